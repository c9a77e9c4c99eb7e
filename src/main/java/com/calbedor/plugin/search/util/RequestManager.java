/*
 * Keeps in-flight network servants under integer keys, so that they can be cancelled and forgotten
 * together.
 */
package com.calbedor.plugin.search.util;

import android.util.SparseArray;

import com.calbedor.mainlib.common.net.BaseServant;

public class RequestManager {
    /**
     * A SparseArray keeps one servant per key, so holding a second servant under a used key
     * replaces the first one without cancelling it.
     */
    protected SparseArray<BaseServant> allRequest = new SparseArray<>();

    /**
     * This overload keys by hashCode, so the servant must be removed with the matching overload or
     * by the same key.
     */
    public void holdOneRequest(BaseServant servant) {
        holdOneRequest(servant.hashCode(), servant);
    }

    public void holdOneRequest(int requestCode, BaseServant servant) {
        allRequest.put(requestCode, servant);
    }

    public void removeOneRequest(BaseServant servant) {
        removeOneRequest(servant.hashCode());
    }

    public void removeOneRequest(int requestCode) {
        allRequest.remove(requestCode);
    }

    public void cancelAll() {
        // The loop only cancels and removes nothing, so forward iteration is fine. The table is
        // emptied afterwards in one step.
        for (int i = 0; i < allRequest.size(); i++) {
            int key = allRequest.keyAt(i);
            BaseServant servant = allRequest.get(key);
            if (servant != null) {
                servant.cancel();
            }
        }
        allRequest.clear();
    }

    public void onDestroy() {
        cancelAll();
    }
}
