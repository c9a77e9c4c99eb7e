package com.calbedor.ahcrashanalysis.tracer;

import android.util.Log;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host app's visit-path tracer aspect (stubs/, not the real library): records each
 * join point it is handed in the public static list joinPoints and logs it.
 */
public class VisitPathTracer {
    private static final VisitPathTracer INSTANCE = new VisitPathTracer();

    public static final List<JoinPoint> joinPoints = Collections.synchronizedList(new ArrayList<JoinPoint>());

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public void onActivityCreateBefore(JoinPoint joinPoint) {
        joinPoints.add(joinPoint);
        Log.i("VisitPathTracer", "onActivityCreateBefore " + joinPoint);
    }
}
