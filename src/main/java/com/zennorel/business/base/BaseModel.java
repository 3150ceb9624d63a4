package com.zennorel.business.base;

/**
 * Reply of the older endpoints: {"code": 200, "state": 1, "message": "..."} on success.
 */
public class BaseModel {

    public int code;

    public int state;

    public String message;
}
