package com.zennorel.business.base;

/**
 * A plain throwable that only carries a message, used to end an Rx chain on purpose.
 */
public class RxSimpleThrowable extends Throwable {

    public RxSimpleThrowable(String message) {
        super(message);
    }

    public static RxSimpleThrowable create(String message) {
        return new RxSimpleThrowable(message);
    }
}
