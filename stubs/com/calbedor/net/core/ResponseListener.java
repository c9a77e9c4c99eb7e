package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

/**
 * Stand-in for the host network library's response callback (stubs/, not the real library).
 * A class, so callers may implement only onReceiveData and call super.onFailure.
 */
public abstract class ResponseListener<T> {

    public void onReceiveData(T data, EDataFrom from, Object tag) {
    }

    public void onFailure(AHError error, Object tag) {
    }
}
