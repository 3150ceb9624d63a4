package com.zennorel.passenger.ui.home.model

/**
 * The wallet part of the home index data; nothing reads its fields yet.
 */
class WalletBean
