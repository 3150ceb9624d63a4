/*
 * Plain record of an id and its text content, with public fields only.
 */
package com.zennorel.business.api.model;

public class CommonSentenceBean {
    public int id;
    public String content;
}
