package com.calbedor.mainlib.business.memory;

import android.util.Log;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host app's memory-analysis UI injector aspect (stubs/, not the real library): records each
 * join point it is handed in the public static list joinPoints and logs it.
 */
public class AHUIInjector {
    private static final AHUIInjector INSTANCE = new AHUIInjector();

    public static final List<JoinPoint> joinPoints = Collections.synchronizedList(new ArrayList<JoinPoint>());

    public static AHUIInjector aspectOf() {
        return INSTANCE;
    }

    public void onOtherActivityOnCreateBefore(JoinPoint joinPoint) {
        joinPoints.add(joinPoint);
        Log.i("AHUIInjector", "onOtherActivityOnCreateBefore " + joinPoint);
    }
}
