package com.talvorix.paysdk.net.request;

/** Outcome of a request: the reply body, or the error that ended it. */
public class Response2<T> {

    private final T result;
    private final Exception error;

    public Response2(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** The reply body; null when the request failed before a body was read. */
    public T get() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
