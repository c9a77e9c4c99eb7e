/*
 * Callback that receives a SearchWebView so the implementer can carry out a login step for it.
 */
package com.calbedor.plugin.search.util;

import com.calbedor.plugin.search.view.SearchWebView;

public interface SearchWebLoginListener {
    void loginOperate(SearchWebView searchWebView);
}
