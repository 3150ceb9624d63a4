/*
 * Constants named for title and detail item types, with values 0 and 1.
 */
@file:JvmName("EnpMemberExpendBeanKt")

package com.zennorel.passenger.ui.home.model

const val TYPE_TITLE = 0

const val TYPE_DETAIL = 1
