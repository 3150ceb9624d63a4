// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk.client.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.common.basic.bean.OriginalData;
import com.xuhao.android.common.interfacies.IReaderProtocol;
import com.xuhao.android.common.interfacies.client.msg.ISendable;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP connection on java.net.Socket: a connect thread, a reader thread that cuts frames with the
 * options' reader protocol, and a writer thread draining the send queue. Events are posted to the
 * main thread.
 */
public class ConnectionManagerImpl implements IConnectionManager {
    private final Context mContext;
    private final ConnectionInfo mInfo;
    private final List<SocketActionAdapter> mAdapters = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PulseManager mPulseManager = new PulseManager(this);
    private volatile OkSocketOptions mOptions = OkSocketOptions.getDefault();
    private volatile Socket mSocket;
    private volatile LinkedBlockingQueue<ISendable> mQueue;
    private volatile boolean mConnecting;

    public ConnectionManagerImpl(Context context, ConnectionInfo info) {
        mContext = context;
        mInfo = info;
    }

    @Override
    public synchronized void connect() {
        if (mConnecting || isConnect()) {
            return;
        }
        mConnecting = true;
        final OkSocketOptions options = mOptions;
        new Thread(() -> {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()),
                        options.getConnectTimeoutSecond() * 1000);
            } catch (IOException e) {
                mConnecting = false;
                closeQuietly(socket);
                post(a -> a.onSocketConnectionFailed(mContext, mInfo, SocketActionAdapter.ACTION_CONNECTION_FAILED, e));
                return;
            }
            LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
            synchronized (this) {
                mSocket = socket;
                mQueue = queue;
                mConnecting = false;
            }
            startReader(socket, options);
            startWriter(socket, queue);
            post(a -> a.onSocketConnectionSuccess(mContext, mInfo, SocketActionAdapter.ACTION_CONNECTION_SUCCESS));
        }, "OkSocket-connect").start();
    }

    @Override
    public void disconnect() {
        disconnect(null);
    }

    /** Closes the socket once; e is the cause, or null for a deliberate close. */
    void disconnect(Exception e) {
        Socket socket;
        synchronized (this) {
            socket = mSocket;
            if (socket == null) {
                return;
            }
            mSocket = null;
            mQueue = null;
        }
        mPulseManager.stop();
        closeQuietly(socket);
        post(a -> a.onSocketDisconnection(mContext, mInfo, SocketActionAdapter.ACTION_DISCONNECTION, e));
    }

    @Override
    public boolean isConnect() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        LinkedBlockingQueue<ISendable> queue = mQueue;
        if (queue != null && sendable != null) {
            queue.offer(sendable);
        }
        return this;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return mInfo;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter adapter) {
        if (adapter != null && !mAdapters.contains(adapter)) {
            mAdapters.add(adapter);
        }
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(SocketActionAdapter adapter) {
        mAdapters.remove(adapter);
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        if (options != null) {
            mOptions = options;
        }
        return this;
    }

    @Override
    public OkSocketOptions getOption() {
        return mOptions;
    }

    private void startReader(Socket socket, OkSocketOptions options) {
        new Thread(() -> {
            IReaderProtocol protocol = options.getReaderProtocol();
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (!socket.isClosed()) {
                    byte[] head = new byte[protocol.getHeaderLength()];
                    in.readFully(head);
                    int length = protocol.getBodyLength(head, options.getReadByteOrder());
                    // OkSocket also fails a frame whose body is larger than the options' maximum
                    // read size; this stub has no such limit, so it allocates and reads any
                    // non-negative length in full.
                    if (length < 0) {
                        throw new IOException("bad body length " + length);
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    OriginalData data = new OriginalData();
                    data.setHeadBytes(head);
                    data.setBodyBytes(body);
                    post(a -> a.onSocketReadResponse(mContext, mInfo, SocketActionAdapter.ACTION_READ_RESPONSE, data));
                }
            } catch (IOException e) {
                // OkSocket's default reconnection manager tries again after a disconnection caused
                // by an error; this stub never reconnects on its own, so the app must call
                // connect() again.
                if (mSocket == socket) {
                    disconnect(e);
                }
            }
        }, "OkSocket-read").start();
    }

    private void startWriter(Socket socket, LinkedBlockingQueue<ISendable> queue) {
        new Thread(() -> {
            try {
                OutputStream out = socket.getOutputStream();
                while (!socket.isClosed()) {
                    ISendable sendable = queue.take();
                    byte[] bytes = sendable.parse();
                    if (bytes == null) {
                        continue;
                    }
                    out.write(bytes);
                    out.flush();
                    if (sendable instanceof IPulseSendable) {
                        post(a -> a.onPulseSend(mContext, mInfo, (IPulseSendable) sendable));
                    } else {
                        post(a -> a.onSocketWriteResponse(mContext, mInfo, SocketActionAdapter.ACTION_WRITE_RESPONSE, sendable));
                    }
                }
            } catch (IOException e) {
                if (mSocket == socket) {
                    disconnect(e);
                }
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }, "OkSocket-write").start();
    }

    private interface Event {
        void deliver(SocketActionAdapter adapter);
    }

    private void post(Event event) {
        mMainHandler.post(() -> {
            for (SocketActionAdapter adapter : mAdapters) {
                event.deliver(adapter);
            }
        });
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
