// Stand-in for OkSocket 1.x (com.xuhao.android), written from the app's calls.
package com.xuhao.android.libsocket.sdk.client;

import com.xuhao.android.common.interfacies.IReaderProtocol;

import java.nio.ByteOrder;

/** Connection settings; build with {@link Builder}. */
public class OkSocketOptions {
    private IReaderProtocol mReaderProtocol;
    private ByteOrder mReadByteOrder;
    private long mPulseFrequency;
    private int mPulseFeedLoseTimes;
    private int mConnectTimeoutSecond;

    private OkSocketOptions() {
    }

    public static OkSocketOptions getDefault() {
        return new Builder().build();
    }

    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    public ByteOrder getReadByteOrder() {
        return mReadByteOrder;
    }

    /** Milliseconds between heartbeats. */
    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    /** Heartbeats that may go unanswered (not fed) before the connection is dropped. */
    public int getPulseFeedLoseTimes() {
        return mPulseFeedLoseTimes;
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public static class Builder {
        private final OkSocketOptions mOptions = new OkSocketOptions();

        public Builder() {
            // By default a frame is a 4-byte length header followed by that many body bytes.
            mOptions.mReaderProtocol = new IReaderProtocol() {
                @Override
                public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                    return java.nio.ByteBuffer.wrap(header).order(byteOrder).getInt();
                }

                @Override
                public int getHeaderLength() {
                    return 4;
                }
            };
            mOptions.mReadByteOrder = ByteOrder.BIG_ENDIAN;
            mOptions.mPulseFrequency = 5000;
            mOptions.mPulseFeedLoseTimes = 5;
            mOptions.mConnectTimeoutSecond = 3;
        }

        public Builder(OkSocketOptions from) {
            mOptions.mReaderProtocol = from.mReaderProtocol;
            mOptions.mReadByteOrder = from.mReadByteOrder;
            mOptions.mPulseFrequency = from.mPulseFrequency;
            mOptions.mPulseFeedLoseTimes = from.mPulseFeedLoseTimes;
            mOptions.mConnectTimeoutSecond = from.mConnectTimeoutSecond;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            mOptions.mReaderProtocol = protocol;
            return this;
        }

        public Builder setReadByteOrder(ByteOrder order) {
            mOptions.mReadByteOrder = order;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            mOptions.mPulseFrequency = millis;
            return this;
        }

        public Builder setPulseFeedLoseTimes(int times) {
            mOptions.mPulseFeedLoseTimes = times;
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            mOptions.mConnectTimeoutSecond = seconds;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions copy = new OkSocketOptions();
            copy.mReaderProtocol = mOptions.mReaderProtocol;
            copy.mReadByteOrder = mOptions.mReadByteOrder;
            copy.mPulseFrequency = mOptions.mPulseFrequency;
            copy.mPulseFeedLoseTimes = mOptions.mPulseFeedLoseTimes;
            copy.mConnectTimeoutSecond = mOptions.mConnectTimeoutSecond;
            return copy;
        }
    }
}
