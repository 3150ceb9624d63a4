/*
 * A ResultBean whose data is a list of LimousineBean, plus a public selsetedData list that can be
 * used directly or through its accessors.
 */
package com.zennorel.passenger.ui.order.model;

import com.zennorel.business.api.model.ResultBean;

import java.util.ArrayList;
import java.util.List;

public class LimousineResultBean extends ResultBean<List<LimousineBean>> {
    public ArrayList<LimousineBean> getSelsetedData() {
        return selsetedData;
    }

    public void setSelsetedData(ArrayList<LimousineBean> selsetedData) {
        this.selsetedData = selsetedData;
    }

    public ArrayList<LimousineBean> selsetedData;
}
