package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.EnterpriseBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.SecondBean

/**
 * @Description：首页侧边栏菜单
 */
object HomeMenuContract {
    /**
     * 首页View
     */
    interface View : BaseMvpView {
        /**
         *  退出成功
         */
        fun onLogout()


        /*查询二级菜单成功*/
        fun onQuerySecondMenuSuccess(bean: SecondBean)

        /*查询企业信息成功*/
        fun onQueryEnterpriseSuccess(bean: EnterpriseBean?)

        /*获取会员卡信息错误*/
        fun showMemberCardError(message: String)

        /*获取会员卡信息成功*/
        fun getMemberCardSuccess(bean: MemberBean?)

        /*加载菜单信息错误*/
        fun showMenuError(message: String)

    }

    /**
     * 首页Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 查询二级菜单数据
         */
        fun loadSecondMenu()

        /*查询企业资料*/
        fun loadEnterprise()

        /*查询会员卡信息*/
        fun getMemberCard(cardNo: String = "")

        /**
         * 加载本地菜单
         */
        fun loadMenuData()

    }
}
