// Stand-in for Matisse (com.zhihu.matisse), written from the app's calls.
package com.zhihu.matisse.listener;

/** Implemented by the host of a preview page to hear about taps on the image. */
public interface OnFragmentInteractionListener {
    void onClick();
}
