/*
 * Declares emergency contact add, edit and delete calls, with a distinct view callback for each
 * success. Adding takes an id plus email, name and phone. Editing takes the same fields without an
 * id, and deleting takes only the id.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

class EmergencyContactContract private constructor() {

    /**
     * View 接口 - 添加紧急联系人页面
     */
    interface View : BaseMvpView {

        /**
         * 新增紧急联系人成功
         */
        fun showAddSuccess()

        /**
         * 编辑紧急联系人成功
         */
        fun showEditSuccess()

        /**
         * 删除紧急联系人成功
         */
        fun showDeleteSuccess()
    }

    /**
     * Presenter 接口 - 紧急联系人
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 删除紧急联系人
         */
        fun deleteEmergencyContact(id:Int)

        /**
         * 新增联系人
         */
        fun addEmergencyContact(id:Int, email:String, name:String, phoneNumber:String)

        /**
         * 编辑联系人
         */
        fun updateEmergencyContact(email:String, name:String, phoneNumber:String)
    }
}
