package com.calbedor.mainlib.common.permission.rationales;

/**
 * Stand-in for the host app's "why we need this permission" explainer (stubs/, not the real
 * library). The permission stand-in shows no system request, so there is nothing to explain.
 */
public class RuntimeRationale {
}
