/**
 * Stand-in for the host app's RN event bus (stubs/, not the real library). sendMessage delivers, on
 * the caller's thread, to every bean registered for the event whose moduleNameList holds the module,
 * and records the message in SENT.
 */
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AHRNEventManger {

    public static class SentMessage {
        public final String event;
        public final String moduleName;
        public final Bundle bundle;

        SentMessage(String event, String moduleName, Bundle bundle) {
            this.event = event;
            this.moduleName = moduleName;
            this.bundle = bundle;
        }
    }

    /** Every message sent, oldest first (tests read and clear it). */
    public static final List<SentMessage> SENT = new CopyOnWriteArrayList<>();

    private static final AHRNEventManger INSTANCE = new AHRNEventManger();

    /** Registered beans per event name. */
    public final Map<String, List<DispatcherBean>> registrations = new HashMap<>();

    public static AHRNEventManger getInstance() {
        return INSTANCE;
    }

    public synchronized void registerMessage(String event, DispatcherBean bean) {
        if (event == null || bean == null) {
            return;
        }
        List<DispatcherBean> beans = registrations.get(event);
        if (beans == null) {
            beans = new ArrayList<>();
            registrations.put(event, beans);
        }
        if (!beans.contains(bean)) {
            beans.add(bean);
        }
    }

    public synchronized void unRegisterMessage(String event, DispatcherBean bean) {
        List<DispatcherBean> beans = registrations.get(event);
        if (beans != null) {
            beans.remove(bean);
            if (beans.isEmpty()) {
                registrations.remove(event);
            }
        }
    }

    public void sendMessage(String event, String moduleName, Bundle bundle) {
        SENT.add(new SentMessage(event, moduleName, bundle));
        List<DispatcherBean> targets = new ArrayList<>();
        synchronized (this) {
            List<DispatcherBean> beans = registrations.get(event);
            if (beans != null) {
                targets.addAll(beans);
            }
        }
        for (DispatcherBean bean : targets) {
            if (bean.eventListener != null && bean.moduleNameList != null && bean.moduleNameList.contains(moduleName)) {
                bean.eventListener.onReceiveEvent(event, bundle);
            }
        }
    }
}
