package com.norraren.sdk.httpurlconnectionutil.callback;

/**
 * Result of a POST whose body is read as text; both methods are called on the main thread.
 */
public interface HttpCallbackStringListener {
    /** The request failed: no connection, an I/O error or a status other than 200. */
    void a(Exception e);

    /** The server answered 200 with this body. */
    void b(String response);
}
