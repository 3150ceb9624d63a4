/*
 * Pairs a text content with its tran_content for one uuid and driver_id, using private fields
 * behind getters and setters.
 */
package com.zennorel.business.api.model;

public class TranBean {

    private String uuid;
    private int driver_id;
    private String content;
    /**
     * tran_content is set independently of content; nothing here produces one from the other.
     */
    private String tran_content;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTran_content() {
        return tran_content;
    }

    public void setTran_content(String tran_content) {
        this.tran_content = tran_content;
    }

    /**
     * All four fields appear in the string, so null values print as "null".
     */
    @Override
    public String toString() {
        return "TranBean{" +
                "uuid='" + uuid + '\'' +
                ", driver_id=" + driver_id +
                ", content='" + content + '\'' +
                ", tran_content='" + tran_content + '\'' +
                '}';
    }
}
