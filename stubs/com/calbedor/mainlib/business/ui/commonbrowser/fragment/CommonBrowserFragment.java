package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

/**
 * Stand-in for the host app's in-app browser fragment (stubs/, not the real library): only the
 * page identity enum its callers use.
 */
public class CommonBrowserFragment {

    public enum PAGE_IDENTY {
        HELP_FEED
    }
}
