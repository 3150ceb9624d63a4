/*
 * Declares a class with only a private constructor, so no outside code can create it.
 */
package com.zennorel.passenger.ui.contact.view

class AtPersonType private constructor()
