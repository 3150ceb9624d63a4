package com.norredor.mpay.sdk;

import com.norredor.mpay.bean.MpayResponse;

/**
 * Told the outcome of a payment request, a success or a failure with its code and message.
 */
public interface IMpayListener {
    void onMpayResponse(MpayResponse response);
}
