/*
 * Holds a label group whose Son children each carry a mutable selection flag, false unless set.
 */
package com.zennorel.passenger.ui.order.model

data class EvaluateStartsLabelBean(
    val comment: String,
    val id: Int,
    val name: String,
    val sons: List<Son>

){
    data class Son(
        val id: String,
        val name: String,
        val pid: String,
        var isSelected:Boolean=false
    )
}
