package com.zennorel.business.api.model.sokcet.event;

/**
 * A socket message that no dedicated event handles, posted as it came: its action, code, msg and
 * data (JSON text), server timestamp and the order version known when it arrived.
 */
public class SocketDataEvent {
    public String action;
    public int code;
    public String msg;
    public String data;
    public long timestamp;
    public long order_version;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
