/*
 * Single-field holder for today's sign-in flag; the Int is not range-checked, so values other than
 * 0 and 1 are kept as given.
 */
package com.zennorel.passenger.ui.home.model

class SecondBean(var today_is_signed //0没有1有
                 : Int)
