/*
 * Declares HapiServices, an interface that declares no methods.
 */
package com.zennorel.passenger.api

interface HapiServices {
}
