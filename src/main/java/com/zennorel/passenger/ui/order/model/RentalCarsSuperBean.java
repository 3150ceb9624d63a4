/*
 * Pairs a starting mileage and a starting time with a list of RentalCarsBean entries and a
 * selection flag of its own. The getter returns the stored list itself, not a copy. Nothing here
 * keeps this isSelect in step with the isSelect flags of the cars inside the list.
 */
package com.zennorel.passenger.ui.order.model;

import java.util.List;

/**
 * 车种
 */
public class RentalCarsSuperBean {
    private String basics_mileage;
    private String basics_time;
    private boolean isSelect;
    private List<RentalCarsBean> mCarsBeanList;

    public String getBasics_mileage() {
        return basics_mileage;
    }

    public String getBasics_time() {
        return basics_time;
    }

    public List<RentalCarsBean> getCarsBeanList() {
        return mCarsBeanList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBasics_mileage(String basics_mileage) {
        this.basics_mileage = basics_mileage;
    }

    public void setBasics_time(String basics_time) {
        this.basics_time = basics_time;
    }

    public void setCarsBeanList(List<RentalCarsBean> carsBeanList) {
        mCarsBeanList = carsBeanList;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
