/*
 * Declares ApiSettings, which has a private constructor and no members.
 */
package com.zennorel.passenger.api

class ApiSettings private constructor() {
}
