/*
 * Response model whose data holds the im_user and im_pass strings.
 */
package com.zennorel.passenger.common;

import com.zennorel.business.base.BaseModel;

public class ImLoginInfo extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public String im_pass;
        public String im_user;
    }
}
