package com.norraren.sdk.httpurlconnectionutil.callback;

/**
 * Result of a POST whose body is read as raw bytes; both methods are called on the main thread.
 */
public interface HttpCallbackBytesListener {
    /** The request failed: no connection, an I/O error or a status other than 200. */
    void a(Exception e);

    /** The server answered 200 with this body. */
    void b(byte[] response);
}
