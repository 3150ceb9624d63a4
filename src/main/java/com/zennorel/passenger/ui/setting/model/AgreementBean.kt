/*
 * Plain holder for an agreement's title, url and version.
 */
package com.zennorel.passenger.ui.setting.model

class AgreementBean(
        var title: String,
        var url: String,
        var version: String
)
