/*
 * Wraps a request as a FutureTask that sorts by priority, then by sequence, and reports its
 * lifecycle to a listener keyed by task id. setLock must be called before run. run holds that lock
 * while executing, so tasks sharing one lock run one at a time. done() reports success or failure,
 * then always finishes the request and calls onFinish.
 */
package com.talvorix.paysdk.e.task;

import com.talvorix.paysdk.network.Priority2;
import com.talvorix.paysdk.network.RequestTask;
import com.talvorix.paysdk.network.cancel.Cancellable;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class PriorityFutureTask<T extends Request2<S>, S> extends FutureTask<Response2<S>> implements Cancellable, Comparable<PriorityFutureTask<? extends Request2<?>, ?>> {

    /**
     * Tie-breaker within one priority; the smaller value runs first.
     */
    private int sequence;

    /**
     * Records whether onStart was reported, so done() sends it only for a task cancelled before
     * running.
     */
    private boolean running;

    private TaskCallable<T, S> callable;
    private final int taskId;
    private final RequestCallback<S> listener;

    public PriorityFutureTask(TaskCallable<T, S> callable, int taskId, RequestCallback<S> listener) {
        super(callable);
        this.callable = callable;
        this.taskId = taskId;
        this.listener = listener;
    }

    @Override
    public void cancelTask() {
        cancel(true);
    }

    @Override
    public int compareTo(PriorityFutureTask<? extends Request2<?>, ?> another) {
        RequestTask task = callable.getTask();
        RequestTask task1 = another.callable.getTask();

        Priority2 priority = task.getPriority();
        Priority2 priority1 = task1.getPriority();

        // A higher ordinal sorts first: for ordinals 2 and 0 this gives 0 - 2 = -2, so this task
        // comes first.
        return priority == priority1 ? sequence - another.sequence : priority1.ordinal() - priority.ordinal();
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    protected void done() {
        Response2<S> response;
        try {
            response = get();
            if (response.isSucceed()) {
                listener.onSucceed(taskId, response);
            } else {
                listener.onFailed(taskId, response);
            }
        } catch (CancellationException e) {
            // Cancelled before it ran, so onStart is sent here to precede the onFinish below.
            if (!running) {
                running = true;
                listener.onStart(taskId);
            }
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (!isCancelled()) {
                // A non-Exception cause, such as an Error, is wrapped so that ResponseError
                // receives an Exception.
                if (cause != null && cause instanceof Exception) {
                    Exception ex = (Exception) cause;
                    response = new ResponseError<>(callable.getTask(), false, null, null, 0L, ex);
                } else {
                    response = new ResponseError<>(callable.getTask(), false, null, null, 0L, new Exception(cause));
                }
                listener.onFailed(taskId, response);
            }
        } catch (Exception e) {
            if (!isCancelled()) { // 被取消时不透传
                response = new ResponseError<>(callable.getTask(), false, null, null, 0L, e);
                listener.onFailed(taskId, response);
            }
        }
        callable.getTask().finish();
        listener.onFinish(taskId);
    }

    /**
     * for synchronized
     */
    private Object lock;

    public void setLock(final Object lock) {
        // The lock can be set only once; a second call throws.
        if (this.lock != null) {
            throw new IllegalStateException("The lock has been set.");
        }
        this.lock = lock;
    }

    @Override
    public void run() {
        if (lock == null) {
            throw new IllegalStateException("The lock is null.");
        }
        synchronized (lock) {
            // A task cancelled while queued has already reported onStart and onFinish from done().
            if (isCancelled()) {
                return;
            }
            callable.getTask().start();
            running = true;
            listener.onStart(taskId);
            super.run();
            // Wakes one thread waiting on the shared lock after super.run() has run the callable
            // and done().
            lock.notify();
        }
    }

}
