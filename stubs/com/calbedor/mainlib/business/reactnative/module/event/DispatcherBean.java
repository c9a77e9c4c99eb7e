/** Stand-in for the host app's RN event registration (stubs/, not the real library): a listener and the RN modules it hears. */
package com.calbedor.mainlib.business.reactnative.module.event;

import java.util.List;

public class DispatcherBean {
    public IRNEventListener eventListener;
    public List<String> moduleNameList;
}
