// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk.client.connection;

import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Sends the heartbeat frame every pulse frequency. Each heartbeat counts as lost until the app
 * feeds the manager ({@link #feed()}); after too many lost ones the connection is dropped.
 */
public class PulseManager {
    private final ConnectionManagerImpl mManager;
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    private volatile IPulseSendable mPulse;
    private ScheduledFuture<?> mTask;
    private int mLost;

    PulseManager(ConnectionManagerImpl manager) {
        mManager = manager;
    }

    /** Sets the heartbeat frame. */
    public synchronized PulseManager setPulseSendable(IPulseSendable pulse) {
        mPulse = pulse;
        return this;
    }

    /** Starts sending heartbeats, the first one at once. */
    public synchronized void pulse() {
        stop();
        mLost = 0;
        long period = Math.max(1, mManager.getOption().getPulseFrequency());
        mTask = mExecutor.scheduleAtFixedRate(this::beat, 0, period, TimeUnit.MILLISECONDS);
    }

    /** Feeds the manager: the server answered, so no heartbeat counts as lost. */
    public synchronized void feed() {
        mLost = 0;
    }

    synchronized void stop() {
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
    }

    private void beat() {
        IPulseSendable pulse;
        synchronized (this) {
            if (mLost >= mManager.getOption().getPulseFeedLoseTimes()) {
                stop();
                mManager.disconnect(new IOException("heartbeat lost"));
                return;
            }
            mLost++;
            pulse = mPulse;
        }
        if (pulse != null) {
            mManager.send(pulse);
        }
    }
}
