package com.calbedor.mainlib.business.voicesdk.input.callback;

/** Stand-in for the host app's voice input answer (stubs/, not the real library). */
public interface IVoiceCallBack {
    void callBack(boolean isSuccess, String text);
}
