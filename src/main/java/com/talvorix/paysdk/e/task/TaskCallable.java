/*
 * Adapts one request to Callable: call passes the held request to the shared RequestExecutor and
 * returns its response.
 */
package com.talvorix.paysdk.e.task;

import java.util.concurrent.Callable;

public class TaskCallable<T extends Request2<S>, S> implements Callable<Response2<S>> {

    private final T task;

    public TaskCallable(T task) {
        this.task = task;
    }

    public T getTask() {
        return task;
    }

    @Override
    public Response2<S> call() {
        return RequestExecutor.INSTANCE.execute(task);
    }

}
