/*
 * Base Observer that decides whether a request may start and routes both completion and errors
 * through onFinish. Subclasses receive the Disposable in onSubscribeStart and put their own
 * completion handling in onFinish. onFinish runs first on both paths, before any logging.
 */
package com.zennorel.passenger.download;

import cc.shinichi.library.tool.utility.common.NetworkUtil;

import com.zennorel.core.AwesomeQlyApplication;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public abstract class RxSubscriber<R> implements Observer<R> {

    private void logNetworkError(Throwable e) {
        e.printStackTrace();
    }

    private void logUnexpectedError(Throwable e) {
        e.printStackTrace();
    }

    public abstract void onSubscribeStart(Disposable disposable);

    public abstract void onFinish();

    public void onComplete() {
        this.onFinish();
    }

    public void onError(Throwable e) {
        this.onFinish();
        // HTTP, connect, socket-timeout and timeout failures go to one log method and everything
        // else to another; both print the stack trace.
        if (!(e instanceof HttpException) && !(e instanceof ConnectException) && !(e instanceof SocketTimeoutException) && !(e instanceof TimeoutException)) {
            this.logUnexpectedError(e);
        } else {
            this.logNetworkError(e);
        }

    }

    public void onSubscribe(Disposable disposable) {
        // When NetworkUtil.b returns false for the application instance, the subscription is
        // disposed and onError is called with a message instead. In that case onSubscribeStart
        // never runs, and subclasses see the request as failed.
        if (!NetworkUtil.b(AwesomeQlyApplication.requireInstance())) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }

            this.onError(new Throwable("请检查网络连接后重试!"));
        } else {
            this.onSubscribeStart(disposable);
        }

    }
}
