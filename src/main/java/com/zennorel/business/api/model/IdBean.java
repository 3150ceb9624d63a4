package com.zennorel.business.api.model;

/**
 * Reply data holding the id the server gave a new record.
 */
public class IdBean {
    public int id;
}
