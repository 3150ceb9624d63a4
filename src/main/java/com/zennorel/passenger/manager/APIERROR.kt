/*
 * Declares an empty class whose private constructor blocks outside instantiation.
 */
package com.zennorel.passenger.manager

class APIERROR private constructor() {

}
