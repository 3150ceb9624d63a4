/*
 * A class whose private constructor blocks construction from outside it.
 */
package com.zennorel.business.global

class Global private constructor()
