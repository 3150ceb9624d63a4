/*
 * One supported app: key and app_name are required, and app_id defaults to empty.
 */
package com.zennorel.passenger.common.config

class SupportAppBean(
    var key: String,
    var app_id: String? = "",
    var app_name: String
)
