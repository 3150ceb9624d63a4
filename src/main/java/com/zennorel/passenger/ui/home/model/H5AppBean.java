/*
 * Holds eight independent String values, each with a plain getter and setter. No field is computed
 * from another and there are no defaults, so any value never set stays null and the setters can be
 * called in any order.
 */
package com.zennorel.passenger.ui.home.model;

/**
 * Has no constructor of its own, so the implicit no-argument one leaves all eight fields null
 * until set.
 */
public class H5AppBean {

    /**
     * Every field here is stored and returned exactly as given; no trimming, format check or
     * fallback value is applied.
     */
    private String cancel_fee_intro;
    private String chartered_car_intro;
    private String day_sign;
    private String inter_provincial_intro;
    private String invite;
    private String member_card_intro;
    private String score_mall;
    private String terms_of_payment;

    /**
     * Returns null if setCancel_fee_intro was never called; the same holds for each getter in this
     * class.
     */
    public String getCancel_fee_intro() {
        return cancel_fee_intro;
    }

    public void setCancel_fee_intro(String cancel_fee_intro) {
        this.cancel_fee_intro = cancel_fee_intro;
    }

    public String getChartered_car_intro() {
        return chartered_car_intro;
    }

    public void setChartered_car_intro(String chartered_car_intro) {
        this.chartered_car_intro = chartered_car_intro;
    }

    public String getDay_sign() {
        return day_sign;
    }

    public void setDay_sign(String day_sign) {
        this.day_sign = day_sign;
    }

    public String getInter_provincial_intro() {
        return inter_provincial_intro;
    }

    public void setInter_provincial_intro(String inter_provincial_intro) {
        this.inter_provincial_intro = inter_provincial_intro;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getMember_card_intro() {
        return member_card_intro;
    }

    public void setMember_card_intro(String member_card_intro) {
        this.member_card_intro = member_card_intro;
    }

    public String getScore_mall() {
        return score_mall;
    }

    public void setScore_mall(String score_mall) {
        this.score_mall = score_mall;
    }

    public String getTerms_of_payment() {
        return terms_of_payment;
    }

    public void setTerms_of_payment(String terms_of_payment) {
        this.terms_of_payment = terms_of_payment;
    }
}
