package com.zennorel.passenger.ui.welcome.event

/**
 * 账号类型。
 */
class AccountType private constructor()
