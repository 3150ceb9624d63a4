/*
 * Carries invite and share texts plus a logo and invite link, each defaulting to an empty string;
 * support_app has no default and must be passed.
 */
package com.zennorel.passenger.common.config

class ShareAppBean(
    var invite_name: String? = "",
    var invite_title: String? = "",
    var share_route_title: String? = "",
    var share_logo: String? = "",
    var share_route_name: String? = "",
    var invite_url: String? = "",
    var support_app: List<SupportAppBean>   //[{key, app_id, app_name}]
)
