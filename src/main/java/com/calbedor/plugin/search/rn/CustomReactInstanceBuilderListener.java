/*
 * Adds two error callbacks to the base builder listener: build or install failures with module,
 * code and message, and load exceptions.
 */
package com.calbedor.plugin.search.rn;

import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;

public interface CustomReactInstanceBuilderListener extends IReactInstanceBuilderListener
{
    void onBuildRNContextError(String moduleName, int code, String msg);

    void onLoadRNError(Exception ex);

}
