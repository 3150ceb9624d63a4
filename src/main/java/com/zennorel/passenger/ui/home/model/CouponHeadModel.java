/*
 * Holder pairing a MemberBean with a BaseListBean of DiscountCouponBean, exposed through plain
 * getters and setters; both fields stay null until set and nothing is validated.
 */
package com.zennorel.passenger.ui.home.model;

import com.zennorel.business.api.model.BaseListBean;

public class CouponHeadModel {

    private MemberBean memberCard;
    private BaseListBean<DiscountCouponBean> couponList;

    public BaseListBean<DiscountCouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(BaseListBean<DiscountCouponBean> couponList) {
        this.couponList = couponList;
    }

    public MemberBean getMemberCard() {
        return memberCard;
    }

    public void setMemberCard(MemberBean memberCard) {
        this.memberCard = memberCard;
    }
}
