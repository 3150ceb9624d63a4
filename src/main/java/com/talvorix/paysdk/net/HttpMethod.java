package com.talvorix.paysdk.net;

/** HTTP methods of the SDK's requests; GET sends the params in the query, POST as a form. */
public enum HttpMethod {
    GET, POST;

    public String getName() {
        return name();
    }
}
