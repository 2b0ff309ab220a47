/*
 * Single no-argument callback that implementers use to retry.
 */
package com.melmemex.widget.recycler;

public interface OnRetryListener {
    void onRetry();
}
