/*
 * Search screen opened from a URI whose query parameters set the channel, keyword, club id, source
 * flag and React Native page. On first creation onCreate builds one fragment and puts it in the
 * container. The fragment is SearchRNFragment2 when the SDK A/B value is "B"; otherwise it is
 * SearchFragment. In the RN case it also registers one listener for three RN notifications. The
 * listener holds the activity weakly and forwards each event to the RN fragment on the UI thread.
 * removeEventListener undoes the registration with the same bean and names.
 */
package com.calbedor.plugin.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.plugin.search.R;
import com.calbedor.plugin.search.pv.AHUMSpv;
import com.calbedor.plugin.search.ui.fragment.SearchFragment;
import com.calbedor.plugin.search.ui.fragment.SearchRNFragment2;
import com.facebook.react.listeners.JSBundleLoadObserver;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Activity
 */
public class SearchActivity extends SearchBaseActivity {


    /**
     * When this parameter is absent or "0", pv records a page view for the search channel.
     */
    public static final String SEARCH_DISABLE_PV = "disablepv";

    public static final String SEARCH_CLUB_ID = "searchclubid";
    /**
     * Newer club id parameter; when non-empty it overrides searchclubid.
     */
    public static final String SEARCH_CLUB_ID_NEW = "bbsid";
    public static final String SEARCH_CLUB_SOURCE = "searchclubsource";
    public static final String SEARCH_TYPE = "searchtype";
    public static final String SEARCH_KEYWORD = "searchkeyword";

    /**
     * 新的关键字参数,非空时优先于searchkeyword
     */
    public static final String SEARCH_KEYWORD_NEW = "keyword";

    /**
     * 进入动画
     */
    public static final String ANIMATION_TYPE = "animationtype";

    /**
     * 默认提示词
     */
    public static final String RECOMMENDWORD = "recommendword";

    //关键字来源
    public static final String SEARCH_WORDTYPE = "wordtype";

    //关键字列表
    public static final String SEARCH_SEARCHWORDS = "searchwords";

    //图片ocr
    public static final String SEARCH_IMGOCRTYPE = "imgocrtype";

    /**
     * RN bundle URL, passed only to SearchRNFragment2.
     */
    public static final String RNURL = "rnUrl";

    //RN 跳转页面
    public static final String PAGECOMPONENTNAME = "pagecomponentname";
    public static final String PAGEMODULENAME = "pagemodulename";
    /**
     * Default module and component names, used when the URI leaves pagemodulename or
     * pagecomponentname empty.
     */
    private String rnPageModuleName  = "BigData_Search";
    private String rnPageComponentName = "App" ;

    /**
     * These names are both the registration keys and the values the listener compares events
     * against.
     */
    private static final String AHSEARCHRN_CHANGEKEYWORD_NOTIFICATION = "AHSearchRN_ChangeKeyword_Notification";
    private static final String AHSEARCHRN_CHANGETYPE_NOTIFICATION = "AHSearchRN_ChangeType_Notification";
    private static final String AHSEARCHRN_HIDEKEYBOARD_NOTIFICATION = "AHSearchRN_CloseKeyBoard_Notification";
    JSBundleLoadObserver.JSBundleLoadListener jsBundleLoadListener;

    /**
     * One bean shared by all three registrations; it stays null unless the RN branch ran.
     */
    private DispatcherBean mChangeTypeDispatcherBean;

    private BaseFragment currentFragment; //当前的fragment
    private InnerIRNEventListener eventListener;
    /**
     * Set only in the RN branch, so getSearchFragment returns null for the native fragment.
     */
    private SearchRNFragment2 searchFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that activityAnimationStyle is already set when the base
        // class starts its own setup.
        int animationType = checkActivityAnimation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_layout);
        // On recreation the FragmentManager restores the fragment itself, so nothing is rebuilt,
        // searchFragment stays null and no listener is registered.
        if (savedInstanceState == null){
            Intent intent = getIntent();
            Uri data = intent.getData();
            LogUtil.d("searchh5", "search receive scheme: " + data);
            if (data != null) {
                String searchChannel = data.getQueryParameter(SEARCH_TYPE);
                String keyword = data.getQueryParameter(SEARCH_KEYWORD);

                //新的keyword參數
                String newKeyword = data.getQueryParameter(SEARCH_KEYWORD_NEW);

                // With ?searchkeyword=a&keyword=b the keyword used is "b"; an empty keyword
                // parameter leaves "a".
                if (!TextUtils.isEmpty(newKeyword)) {
                    keyword = newKeyword;
                }

                String bbsID = data.getQueryParameter(SEARCH_CLUB_ID);
                String bbsIDNew = data.getQueryParameter(SEARCH_CLUB_ID_NEW);
                if (!TextUtils.isEmpty(bbsIDNew)) {
                    bbsID = bbsIDNew;
                }

                String isFromSource = data.getQueryParameter(SEARCH_CLUB_SOURCE);
                String disablePv = data.getQueryParameter(SEARCH_DISABLE_PV);
                String wordType = data.getQueryParameter(SEARCH_WORDTYPE);
                String searchwords = data.getQueryParameter(SEARCH_SEARCHWORDS);
                String imgocrtype = data.getQueryParameter(SEARCH_IMGOCRTYPE);
                String middlepageType = data.getQueryParameter(PAGEMODULENAME);
                String middlepagecomponentname = data.getQueryParameter(PAGECOMPONENTNAME);

                if(TextUtils.isEmpty(middlepageType)){
                    middlepageType = rnPageModuleName;
                }

                if(TextUtils.isEmpty(middlepagecomponentname)){
                    middlepagecomponentname = rnPageComponentName;
                }

                String rnUrl = data.getQueryParameter(RNURL);
                // The page view is recorded before the fragment is chosen, whichever branch
                // follows.
                pv(searchChannel, disablePv);

                //带参跳转
                String sdkVersion  = SdkUtil.getSdkABVersionSync("search_ container_switch");
                // The comparison ignores case, so "b" also selects RN; null or any other value
                // gives the native fragment.
                if("B".equalsIgnoreCase(sdkVersion)){

                    // Boolean.valueOf(String) is true only for "true" in any case, so a missing
                    // searchclubsource gives false.
                    searchFragment = SearchRNFragment2.newInstance(searchChannel, keyword, bbsID, Boolean.valueOf(isFromSource),middlepageType, middlepagecomponentname, rnUrl);
                    searchFragment.appendArguments(data.getQueryParameter(RECOMMENDWORD), animationType, wordType, searchwords, imgocrtype);
                    currentFragment = searchFragment;
                    // The listener calls SearchRNFragment2 methods, so it is registered only for
                    // this branch.
                    addEventListener();
                } else {
                    SearchFragment fragment = SearchFragment.newInstance(searchChannel, keyword, bbsID, Boolean.valueOf(isFromSource));
                    fragment.appendArguments(data.getQueryParameter(RECOMMENDWORD), animationType, wordType, searchwords, imgocrtype);
                    currentFragment = fragment;
                }
            } else {
                // Without a URI a blank native fragment is shown with no appended arguments.
                SearchFragment fragment = SearchFragment.newInstance(null, null, null, false);
                currentFragment = fragment;
            }
            // replace rather than add, so the container holds only this fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.ah_activity_search_container, currentFragment).commit();
        } else {
            LogUtil.d("searchh5", "onRestoreInstanceState");
        }
    }

    public SearchRNFragment2 getSearchFragment() {
        return searchFragment;
    }

    /**
     * 读取进入动画类型,非0时关闭默认转场动画
     */
    private int checkActivityAnimation() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        int animationType = 0;
        try {
            // A missing parameter or a null URI throws, and the exception is caught, so the type
            // stays 0; "animationtype=1" gives 1 and turns the default transition off.
            animationType = Integer.parseInt(data.getQueryParameter(ANIMATION_TYPE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (animationType != 0) {
            activityAnimationStyle = 0;
        }
        return animationType;
    }

    @Override
    protected void onCreateAnim() {
        // Style 0 means no transition at all, in or out.
        if (activityAnimationStyle == 0) {
            overridePendingTransition(0, 0);
        } else {
            super.onCreateAnim();
        }
    }

    private void pv(String searchChannel, String disablePV) {
        // "disablepv=1" suppresses the page view; an absent value or "0" records it.
        if (disablePV == null || "0".equals(disablePV)) {
            AHUMSpv.pvSearchSource(searchChannel);
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() { }

    @Override
    protected void onDestroy() {
        // The window token comes from the focused view, so the step is skipped when nothing has
        // focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.onDestroy();
    }

    /**
     * Returns the name unchanged; register and unregister both pass through it, so their names
     * always match.
     */
    private String buildEventName(String eventName) {
        return eventName;
    }

    /**
     * All three notifications share one DispatcherBean. removeEventListener must pass that same bean
     * and the same names for unregistering to match. Debug builds also accept events from the
     * "index" module.
     */
    private void addEventListener() {
        eventListener = new InnerIRNEventListener(this);
        List<String> moduleNameList = new ArrayList<>();
        moduleNameList.add("BigData_Search");
        if (AHClientConfig.getInstance().isDebug()) {
            moduleNameList.add("index");
        }
        mChangeTypeDispatcherBean = new DispatcherBean();
        mChangeTypeDispatcherBean.eventListener = eventListener;
        mChangeTypeDispatcherBean.moduleNameList = moduleNameList;
        AHRNEventManger.getInstance().registerMessage(buildEventName(AHSEARCHRN_CHANGETYPE_NOTIFICATION), mChangeTypeDispatcherBean);
        AHRNEventManger.getInstance().registerMessage(buildEventName(AHSEARCHRN_CHANGEKEYWORD_NOTIFICATION), mChangeTypeDispatcherBean);
        AHRNEventManger.getInstance().registerMessage(buildEventName(AHSEARCHRN_HIDEKEYBOARD_NOTIFICATION), mChangeTypeDispatcherBean);
    }

    public void removeEventListener() {
        // Does nothing when the native fragment was chosen and no bean was created.
        if (mChangeTypeDispatcherBean != null) {
            LogUtil.d(SearchRNFragment2.TAG, " removeEventListener >>>>>>> ");
            AHRNEventManger.getInstance().unRegisterMessage(buildEventName(AHSEARCHRN_CHANGETYPE_NOTIFICATION), mChangeTypeDispatcherBean);
            AHRNEventManger.getInstance().unRegisterMessage(buildEventName(AHSEARCHRN_CHANGEKEYWORD_NOTIFICATION), mChangeTypeDispatcherBean);
            AHRNEventManger.getInstance().unRegisterMessage(buildEventName(AHSEARCHRN_HIDEKEYBOARD_NOTIFICATION), mChangeTypeDispatcherBean);
        }
    }

    private static class InnerIRNEventListener implements IRNEventListener {
        /**
         * A weak reference lets the event manager keep this listener without keeping a destroyed
         * activity in memory.
         */
        private WeakReference<SearchActivity> mWeakReference = null;

        public InnerIRNEventListener(SearchActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        public void onReceiveEvent(String event, Bundle bundle) {
            SearchActivity activity = mWeakReference.get();
            // Events are dropped when the name is empty, the activity has been collected or it is
            // finishing.
            if (!TextUtils.isEmpty(event) && activity != null && !activity.isFinishing()) {
                // Read once here, before the work is posted, and captured by the runnables below.
                final SearchRNFragment2 fragment = activity.getSearchFragment();
                if (event.equals(AHSEARCHRN_CHANGEKEYWORD_NOTIFICATION)) {
                    // The keyword is URL-decoded, so "a%20b" and "a+b" both become "a b"; on a
                    // decode error the raw value is kept, and a missing value becomes "".
                    String keyword = bundle.getString("searchkeyword");
                    if (!TextUtils.isEmpty(keyword)) {
                        try {
                            keyword = URLDecoder.decode(keyword, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        keyword = "";
                    }
                    final String searchText = keyword;
                    // The fragment's view methods run on the UI thread; runOnUiThread runs at once
                    // if already there and otherwise posts.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The text is set first, then the RN view is shown, then the
                            // parameters are synced, so the RN page receives the new text.
                            fragment.setSearchText(searchText);
                            fragment.showSearchRNView();
                            fragment.syncParamToRNPage();
                        }
                    });
                }
                // Separate checks rather than else-if; each event name matches at most one of the
                // three.
                if (event.equals(AHSEARCHRN_CHANGETYPE_NOTIFICATION)) {
                    // getInt returns 0 when "type" is missing; the value is passed on as text, so
                    // 2 becomes "2".
                    final int type = bundle.getInt("type");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.changeType(String.valueOf(type));
                        }
                    });
                }
                if (event.equals(AHSEARCHRN_HIDEKEYBOARD_NOTIFICATION)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.hideSoftInput();
                        }
                    });
                }
            }
        }
    }
}
