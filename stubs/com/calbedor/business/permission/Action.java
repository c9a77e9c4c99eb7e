package com.calbedor.business.permission;

/** Stand-in for the host app's permission result action (stubs/, not the real library). */
public interface Action<T> {
    void onAction(T data);
}
