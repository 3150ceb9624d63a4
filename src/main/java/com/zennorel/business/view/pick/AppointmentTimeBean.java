/*
 * Declares an empty class with no fields or methods.
 */
package com.zennorel.business.view.pick;

public class AppointmentTimeBean {
}
