package com.talvorix.paysdk.net.request;

/**
 * Callbacks of a queued request, on the main thread; what is the number given to
 * RequestQueue.add. onStart comes first and onFinish last, with onSuccess or onError between.
 */
public interface RequestCallback<T> {

    void onStart(int what);

    void onSuccess(int what, Response2<T> response);

    void onError(int what, Response2<T> response);

    void onFinish(int what);
}
