/*
 * Holds a contact record type inside a class that cannot be instantiated; every field defaults to
 * an empty string.
 */
package com.zennorel.core.util

/**
 * 通讯录工具
 */
public class ContactUtil private constructor() {

    data class Contact(
        private val name: String = "",
        private val company: String = "",
        private val email: String = "",
        private val phone: String = "",
        private val secondary_phone: String = "",
        private val tertiary_phone: String = "",
        private val job_title: String = "",
    )

}
