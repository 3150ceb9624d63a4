package com.zennorel.business.api.model;

/**
 * The common API reply: {"code": 0, "msg": "...", "data": ...}; code 0 means success.
 */
public class ResultBean<T> {

    public int code;

    public String msg;

    public T data;

    /** Server time of the reply, in seconds. */
    public long timestamp;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
