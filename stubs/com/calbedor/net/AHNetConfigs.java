package com.calbedor.net;

import android.content.Context;

/**
 * Stand-in for the host network library's global switches (stubs/, not the real library): it only
 * keeps each switch and the registered context in public fields so a test can see them.
 */
public class AHNetConfigs {
    private static final AHNetConfigs INSTANCE = new AHNetConfigs();

    public boolean debugLog;
    public boolean runtimeLog;
    public boolean fileLog;
    public Context context;
    public boolean httpDNSEnable = true;
    public boolean reverseProxyEnable = true;
    public boolean antiHijackEnable = true;

    public static AHNetConfigs getInstance() {
        return INSTANCE;
    }

    public void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void enableRuntimeLog(boolean enable) {
        runtimeLog = enable;
    }

    public void enableFileLog(boolean enable) {
        fileLog = enable;
    }

    public void regist(Context context) {
        this.context = context;
    }

    public void setHttpDNSEnable(boolean enable) {
        httpDNSEnable = enable;
    }

    public void setReverseProxyEnable(boolean enable) {
        reverseProxyEnable = enable;
    }

    public void setAntiHijackEnable(boolean enable) {
        antiHijackEnable = enable;
    }
}
