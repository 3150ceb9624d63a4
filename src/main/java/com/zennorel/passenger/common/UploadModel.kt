/*
 * Maps an upload response: code, message, timestamp and the uploaded file's names and link.
 */
package com.zennorel.passenger.common

import com.zennorel.business.base.BaseModel

data class UploadModel(val code: Int, val msg: String, val timestamp: Long, val data: Data) : BaseModel() {
    data class Data(val realname: String, val filename: String, val filelink: String)
}
