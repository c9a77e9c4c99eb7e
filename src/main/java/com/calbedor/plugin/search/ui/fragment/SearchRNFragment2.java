/*
 * Runs a search screen: a native search bar with a suggestion list sits above a React Native page
 * that shows the results. dumpParams reads the arguments in onCreate. onActivityCreated either
 * marks the page failed when offline or starts an asynchronous RN build, whose outcome reaches
 * MiddlePageReactViewBuildListener and sets the per-page flags that showSearchRNView,
 * onErrorReload and onPause consult. Typing requests suggestions. A submit, a voice result or a
 * suggestion tap writes mSearchKeyword through setTextWithoutWatcher and pushes an event to the RN
 * module, unless the keyword starts with "scheme:", in which case it goes to SchemaParser.
 * onDestroyView releases the RN instance, and onDestroy releases the managers, the receiver and
 * the views.
 */
package com.calbedor.plugin.search.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.reactnative.base.core.AHRNBaseFragment;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.business.voicesdk.input.callback.IVoiceCallBack;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.search.R;
import com.calbedor.plugin.search.bean.OperationWordEntity;
import com.calbedor.plugin.search.bean.SuggestWordsEntity;
import com.calbedor.plugin.search.constant.AHUMSContants;
import com.calbedor.plugin.search.pv.AHUMSpv;
import com.calbedor.plugin.search.pv.SearchUmsParam;
import com.calbedor.plugin.search.rn.CustomReactInstanceBuilderListener;
import com.calbedor.plugin.search.rn.SearchReactInstanceManager;
import com.calbedor.plugin.search.servant.SearchOperationWordServant;
import com.calbedor.plugin.search.ui.activity.SearchActivity;
import com.calbedor.plugin.search.ui.adapter.SearchTipAdapter;
import com.calbedor.plugin.search.util.ChannelConvertHelper;
import com.calbedor.plugin.search.util.RelatedWordManager;
import com.calbedor.plugin.search.util.RequestManager;
import com.calbedor.plugin.search.util.SchemaInvokeUtil;
import com.calbedor.plugin.search.util.SchemaParser;
import com.calbedor.plugin.search.util.SoftKeyBoardListener;
import com.calbedor.plugin.search.view.MyAHReactRootView;
import com.facebook.react.ReactInstanceManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * appendArguments must run before onCreateView, because initView reads wordtype and remmcondeWord,
 * and before onActivityCreated, which reads animationType; dumpParams fills the remaining inputs
 * from the arguments bundle.
 */
public class SearchRNFragment2 extends AHRNBaseFragment {
    View rootView = null;
    /**
     * Tag for most LogUtil calls in this class, including those made from the build listener.
     */
    public static final String TAG = SearchFragment.class.getSimpleName() + "-dev";
    /**
     * Kept in a field so setTextWithoutWatcher and setSearchText can detach and re-attach the same
     * instance; it is null until setListeners runs and again after onDestroy.
     */
    private TextWatcher mTextWatcher;
    /**
     * Typing changes only this view's text, not mSearchKeyword; the two are brought into step by
     * setTextWithoutWatcher, setSearchText and the editor action.
     */
    public EditText mSearchKeyWordAutoView;
    /**
     * A disabled twin of the search box, with the same hint; moveAnimation shows it and slides it
     * into place while the real box is invisible, then hides it again.
     */
    private EditText animationView;
    private LinearLayout mSearchKeywordClickRegion;
    private AHErrorLayout mErrorView;
    private Activity mActivity;
    private RelatedWordManager relatedWordManager;
    private RequestManager requestManager;
    /**
     * Set from the operation-word response, which is requested only when animationType is 0 and
     * the network is up; while it is null, the editor action falls back to the hint text.
     */
    private OperationWordEntity operationWordEntity;
    private TextView mCancelButton;
    private ListView mSearchSuggestionListView;
    private SearchTipAdapter mSearchSuggestAdapter;
    /**
     * Shows a camera icon when the box is empty and a clear icon otherwise; showClearOrPhoto picks
     * the image, and the click region decides what a tap does.
     */
    private ImageView vSearchbar_takephoto_or_clear;
    /**
     * Focus sink: hideSoftInput moves focus here so the text box loses it, and showSoftInputDelay
     * posts its delayed task on this view.
     */
    private View mFocusView;
    /**
     * Weak self-reference read by the adapter's suggest-word callback.
     */
    private WeakReference<SearchRNFragment2> wfFragment;
    //语音输入键盘只调起一次
    private boolean mFlagExeOnce = false;
    /**
     * These values are written into pvType and pvFrom, or passed directly, and reach RN both in
     * the event JSON and in the launch properties.
     */
    private final String PV_TYPE = "0";
    private final String PV_FROM_FOR_SEARCH_BY_HAND = "2";

    private final String PV_FROM_FOR_SEARCH_BY_VOICE = "5";
    private final String PV_FROM_FOR_SUGGEST_WORD = "4";
    /**
     * Handed to the instance-manager params, and told about resume, pause and the first content
     * appearance of the root view.
     */
    private AHRNSurfaceStatusNotifier rnSurfaceStatusNotifier = new AHRNSurfaceStatusNotifier();
    /**
     * Per page: one page's build or load result says nothing about the next page's. onPause,
     * showSearchRNView, syncParamToRNPage and onErrorReload all read them.
     */
    private boolean isRNPageLoaded = false;
    private boolean isRNCreateContextError = false;
    private boolean isRNLoadRNError = false;

    /**
     * Channel code as a string. It selects the hint text, the analytics labels, the
     * suggestion-request channel and the operation-word putsite; dumpParams and changeType fall
     * back to "0".
     */
    public String mSearchChannel = "0";
    /**
     * A value beginning with "scheme:" is treated as a link for SchemaParser rather than as a
     * search term, in both handleClick and executeSearch.
     */
    public String mSearchKeyword = "";
    public String mClubBBSId = "";
    boolean isActive = false;

    public EditText getSearchKeyWordAutoView() {
        return mSearchKeyWordAutoView;
    }

    /**
     * Returns the same view as getSearchKeyWordAutoView.
     */
    public EditText getEditView() {
        return mSearchKeyWordAutoView;


    }

    @Override
    public void onAttach(Context activity) {
        // The host context is cast to Activity, so a non-Activity context throws
        // ClassCastException here; mActivity is later used for network checks, broadcasts, finish
        // and the input method.
        mActivity = (Activity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed before anything else, so the RN names, channel and keyword are set
        // before initView and initRNViewEnv read them.
        dumpParams();
        relatedWordManager = new RelatedWordManager();
        requestManager = new RequestManager();
        // Captured once, in pixels, for the centering math in moveAnimation.
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        wfFragment = new WeakReference<SearchRNFragment2>(this);
    }

    /**
     * Photo-search type passed to invokeTakePhotoCar; the click region fills in "car" on first use
     * when it is empty.
     */
    String imageocrtype;

    /**
     * 织入的 SearchRNFragment2$AjcClosure1 通过它执行 onCreateView
     */
    static View onCreateView_aroundBody0(SearchRNFragment2 fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * initView must run before setListeners, because the listeners attach to views that initView
     * looks up; the RN environment itself is started later, in onActivityCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView >>>>>>> ");
        View view = initView(inflater);
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cookies are rewritten on every resume from the current province and city, so a location
        // change made elsewhere is picked up on return.
        refreshCookie();
        LogUtil.d(TAG, "onResume >>>>>>>>>>   ");
        rnSurfaceStatusNotifier.notifyOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause >>>>>>>>>>   ");
        // The pause is forwarded only while a page counts as loaded, so no pause is reported for a
        // page that never started.
        if (isRNPageLoaded) {
            rnSurfaceStatusNotifier.notifyOnPause();
        }
    }

    /**
     * Sent to RN as "words" by getRNParams, or as an empty string when null or empty.
     */
    String searchwords;

    /**
     * Only stores the values; nothing is re-rendered, so calling this after the view exists does
     * not change the hint or the animation.
     */
    public void appendArguments(String remmcondeWord, int animationType, String wordtype, String searchwords, String imageocrtype) {
        this.remmcondeWord = remmcondeWord;
        this.animationType = animationType;
        this.wordtype = wordtype;
        this.searchwords = searchwords;
        this.imageocrtype = imageocrtype;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(TAG, "onActivityCreated >>>>>>> ");
        // The keyboard-show callback only posts an analytics event; the listener is removed in
        // onDestroy.
        softKeyBoardListener = new SoftKeyBoardListener(getActivity());
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //键盘显示
                AHUMSpv.postKeyboardShow();
            }

            @Override
            public void keyBoardHide(int height) {
                //键盘隐藏
            }
        });

        // The voice keyboard opens right away only when the AB version for
        // "search_voiceinput_control" is "B" (case ignored); callVoiceInput also limits it to one
        // opening per fragment instance.
        String version= SdkUtil.getSdkABVersionSync("search_voiceinput_control");
        if ("B".equalsIgnoreCase(version)){
            callVoiceInput();
        }
        // Default origin values for the first search; later searches overwrite them.
        pvType = PV_TYPE;
        pvFrom = PV_FROM_FOR_SEARCH_BY_HAND;
        // Offline at start: flagging a context error makes showSearchRNView and showError show the
        // failure state, and lets onErrorReload build the environment once the network returns.
        if (!NetUtil.CheckNetState(mActivity)) {
            isRNCreateContextError = true;
            showError();
        } else {
            // The build is asynchronous, so showSearchRNView still sees isRNPageLoaded as false
            // and shows the loading state. searchForPageJump then only sets the text; RN receives
            // the keyword later through the launch properties built in onInstanceMangerBuilder.
            initRNViewEnv();
            showSearchRNView();
            adjustSoftKeyBoard();
            searchForPageJump();
        }
        // Value 0 requests the operation word (online only), and 1 plays the entry animation but
        // requests no operation word. Any other value does neither.
        switch (animationType) {
            case 0:
                if (NetUtil.CheckNetState(mActivity)) {
                    makeOperationWordRequest();
                }
                break;
            case 1:
                //实现动画效果
                ScaleAnimation anim = new ScaleAnimation(0.93f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                anim.setDuration(animationTime);
                mSearchContainer.startAnimation(anim);
                moveAnimation();
                break;
        }
        registerReceiver();
    }

    /**
     * Replaces the build listener and asks the shared search instance manager to build
     * asynchronously; the results arrive in the MiddlePageReactViewBuildListener callbacks. A null
     * file name together with empty, never null, path strings is what this manager receives when
     * nothing was configured.
     */
    private void initRNViewEnv() {
        if (mReactViewBuildListener != null) {
            mReactViewBuildListener = null;
        }
        mReactViewBuildListener = new MiddlePageReactViewBuildListener(this);
        SearchReactInstanceManager.Params params = new SearchReactInstanceManager.Params();
        params.activity = getActivity();
        params.moduleName = rnModuleName;
        //测试模式使用本地文件启动  fileName 传null
        params.fileName = null;
        params.filePath = TextUtils.isEmpty(rnFilePath) ? "" : rnFilePath;
        params.jSMainModulePath = TextUtils.isEmpty(rnJsMainModulePath) ? "" : rnJsMainModulePath;
        params.builderListener = mReactViewBuildListener;
        params.mStatusNotifier = rnSurfaceStatusNotifier;
        params.isDevEnabled = rnDevEnable;
        SearchReactInstanceManager.getInstance().createAsync(params);
    }


    /**
     * The last "isshow" value from a successful fromtype-3 broadcast; the cancel button sends it
     * back in its own broadcast.
     */
    private boolean mIsShowAassistant = false;

    /**
     * Registered in onActivityCreated and removed in onDestroy; any exception, including a null
     * activity, is only printed.
     */
    private void registerReceiver() {
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("Assistant_Action_Smart_Info_Floater_Receive");
            assistantNoticeReceiver = new AssistantNoticeReceiver();
            getActivity().registerReceiver(assistantNoticeReceiver, iFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            if (assistantNoticeReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(assistantNoticeReceiver);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AssistantNoticeReceiver assistantNoticeReceiver;

    /**
     * Only an intent with fromtype 3 and successed true updates the flag; every other broadcast
     * leaves mIsShowAassistant unchanged.
     */
    class AssistantNoticeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int fromtype = intent.getIntExtra("fromtype", 0);
            if (fromtype == 3) {
                boolean successed = intent.getBooleanExtra("successed", false);
                if (successed) {
                    mIsShowAassistant = intent.getBooleanExtra("isshow", false);
                }
            }
        }
    }

    /**
     * The recommended word, used as the hint in initView; it stays empty unless appendArguments is
     * called.
     */
    String remmcondeWord = "";
    int animationType;
    /**
     * Duration in milliseconds shared by the scale animation and both translations.
     */
    int animationTime = 600;

    int screenWidth;
    /**
     * moveAnimation overwrites this with the measured width of the cancel button's label plus two
     * 20 dp margins before it is used.
     */
    float cancelButtionWidth = 300;

    /**
     * When this is "1", the recommended word becomes the hint without the word-show analytics
     * event.
     */
    String wordtype;

    /**
     * Example at density 3 on a 1080 px screen: the margin is 60 px, and a 84 px label gives
     * cancelButtionWidth 204. A 300 px hint plus 50 dp (150) makes 450. startloc =
     * (1080-204-60-450)/2+60 = 243 and targetloc = 60+30 = 90, so the hint view slides by -153 px.
     */
    private void moveAnimation() {
        float offsetMargin = ScreenUtils.dpToPx(getActivity(), 20f);
        cancelButtionWidth = offsetMargin * 2 + mCancelButton.getPaint().measureText("取消");
        // The button is first pushed off by its own width. The -width animation then draws it back
        // at its resting spot, and onAnimationEnd clears both offsets so the final layout position
        // needs no animation transform.
        mCancelButton.setTranslationX(cancelButtionWidth);
        Animation anim = getTranslationAnimation(-cancelButtionWidth);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCancelButton.clearAnimation();
                mCancelButton.setTranslationX(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mCancelButton.startAnimation(anim);

        // While the twin slides, the real box is invisible but keeps its layout space; the two are
        // swapped back when the slide ends.
        animationView.setVisibility(View.VISIBLE);
        animationView.setEnabled(false);
        mSearchKeyWordAutoView.setVisibility(View.INVISIBLE);
        float measureWidth = animationView.getPaint().measureText(animationView.getHint().toString());
        measureWidth += ScreenUtils.dpToPx(getActivity(), 50f);
        float startloc = (screenWidth - cancelButtionWidth - offsetMargin - measureWidth) / 2 + offsetMargin;

        float targetloc = offsetMargin + ScreenUtils.dpToPx(getActivity(), 10f);

        anim = getTranslationAnimation(targetloc - startloc);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSearchKeyWordAutoView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // Focus is requested only on API levels above O (26); on older levels,
                // adjustSoftKeyBoard and the user's tap provide focus.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
                    mSearchKeyWordAutoView.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationView.startAnimation(anim);
    }

    public boolean mIsSourceFromClub;

    /**
     * Created once and reused, so repeated calls hand the same callback to VoiceInputTool.
     */
    private IVoiceCallBack mVoiceCallBack;

    /**
     * mFlagExeOnce is set and never reset, so the voice keyboard opens at most once per fragment
     * instance, whatever the AB value.
     */
    private void callVoiceInput() {
        if (mVoiceCallBack == null) {
            mVoiceCallBack = new IVoiceCallBack() {
                public void callBack(boolean isSuccess, String content) {
                    if (!TextUtils.isEmpty(content)) {
                        // Setting the text first updates mSearchKeyword, so the event carries the
                        // recognized text. The voice origin values are passed directly, and the
                        // pvType and pvFrom fields stay as they were.
                        setTextWithoutWatcher(content);
                        sendNativeActionNotification(AHSEARCHRN_NATIVEACTION_TYPE_KEYBORDSEARCH, mSearchKeyword, PV_TYPE, PV_FROM_FOR_SEARCH_BY_VOICE);
                        executeSearch();
                        AHUMSpv.postVoiceDoneClick();
                        LogUtils.d("dev", "isSuccess" + isSuccess + ",,,callBack:" + content);
                    }
                }

            };
        }
        if (!mFlagExeOnce) {
            VoiceInputTool.getInstance().callInputKeyBoard(mVoiceCallBack);
            mFlagExeOnce = true;
        }
    }

    /**
     * With a preset keyword, the search runs at once, so the keyboard is hidden; otherwise the box
     * takes focus and the keyboard is shown after a short delay.
     */
    private void adjustSoftKeyBoard() {
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            hideSoftInput();
        } else {
            mSearchKeyWordAutoView.requestFocus();
            showSoftInputDelay();
        }
    }

    public void setSearchKeyword(String mSearchKeyword) {
        this.mSearchKeyword = mSearchKeyword;
    }

    /**
     * Horizontal-only translation from the current position by toX pixels, lasting animationTime.
     */
    private Animation getTranslationAnimation(float toX) {
        TranslateAnimation translationAnim = new TranslateAnimation(0, toX, 0, 0);
        translationAnim.setDuration(animationTime);
        return translationAnim;
    }

    /**
     * The Bundle holds the int type and "params", a URL-encoded JSON object with the keyword and
     * both origin values. URLEncoder turns a space into "+", so "a b" arrives as "a+b" inside the
     * encoded JSON. If encoding throws, the raw JSON string is sent instead.
     */
    private void sendNativeActionNotification(int type, String searchkeyword, String pvType, String pvFrom) {
        LogUtil.d(TAG, String.format("sendNativeActionNotification type %d searchkeyword %s pvType %s pvFrom %s ", type, searchkeyword, pvType, pvFrom));
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", type);
        JSONObject jo = new JSONObject();
        try {
            jo.put("searchkeyword", searchkeyword);
            jo.put("pvtype", pvType);
            jo.put("pvfromtype", pvFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jo.toString();
        try {
            jsonStr = URLEncoder.encode(jo.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        mBundle.putString("params", jsonStr);
        // When a JS main module path came from rnUrl, events are addressed to the module "index",
        // and rnModuleName is overwritten with that value for the rest of the fragment's life.
        if (!TextUtils.isEmpty(rnJsMainModulePath)) {
            rnModuleName = "index";
        }
        AHRNEventManger.getInstance().sendMessage(AHSEARCHRN_NATIVEACTION_NOTIFICATION, rnModuleName, mBundle);
    }

    public View getRootView() {
        return rootView;
    }

    private View mSearchContainer;

    /**
     * Inflated without a parent, so layout params of the root element from the XML are not applied
     * against a container. The hint comes from one of three sources: the recommended word when
     * wordtype is "1" (no analytics), a non-empty recommended word (with a show event), or the
     * channel default via updateHint.
     */
    private View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.search_rnfragment_layout2, null);
        mSearchKeyWordAutoView = (EditText) this.rootView.findViewById(R.id.fragment_search_keyword_autocompleteview);
        mSearchKeyWordAutoView.setHintTextColor(getResources().getColor(R.color.color15));
        animationView = (EditText) this.rootView.findViewById(R.id.fragment_search_keyword_animation_view);
        animationView.setHintTextColor(getResources().getColor(R.color.color15));
        // Returning false lets touches continue to the children after the keyboard is hidden.
        this.rootView.findViewById(R.id.fl_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputOnTouch(v, event);
                return false;
            }
        });
        mSearchContainer = rootView.findViewById(R.id.fragment_search_input_layout);
        mCancelButton = (TextView) rootView.findViewById(R.id.fragment_search_action_textview);
        mSearchSuggestionListView = (ListView) rootView.findViewById(R.id.fragment_search_suggestion_listview);
        mErrorView = (AHErrorLayout) rootView.findViewById(R.id.fragment_search_loadingLayout);
        mSearchKeywordClickRegion = (LinearLayout) rootView.findViewById(R.id.fragment_search_click_region);
        vSearchbar_takephoto_or_clear = (ImageView) rootView.findViewById(R.id.fragment_searchbar_takephoto_or_clear);
        mSearchSuggestAdapter = new SearchTipAdapter(mActivity);
        mSearchSuggestAdapter.setSearchChannel(mSearchChannel);
        // Uses plain setText, so the watcher fires and requests suggestions for the selected word;
        // mSearchKeyword is not updated here.
        mSearchSuggestAdapter.setSuggestWordCallback(new SearchTipAdapter.SuggestWordCallback() {
            @Override
            public void onSelectSuggestWord(String key) {
                SearchRNFragment2 searchFragment = wfFragment.get();
                if (null != searchFragment) {
                    EditText editText = searchFragment.getSearchKeyWordAutoView();
                    editText.setText(key);
                }
            }
        });
        mSearchSuggestAdapter.setItemClickCallBack(new SearchTipAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(SuggestWordsEntity.SuggestWordResult.DataBean dataBean, int position) {
                handleClick(dataBean, position);
            }
        });

        mSearchSuggestAdapter.setOnPortClickCallBack(new SearchTipAdapter.OnPortClickCallBack() {
            @Override
            public void onPortClick(SuggestWordsEntity.SuggestWordResult.DataBean.ExtsBean data) {

            }
        });
        mSearchSuggestionListView.setAdapter(mSearchSuggestAdapter);
        mFocusView = rootView.findViewById(R.id.fragment_search_topcontainer_divider);
        // Focus starts on the divider so the text box does not grab focus until adjustSoftKeyBoard
        // or the animation decides.
        mFocusView.requestFocus();
        if (!TextUtils.isEmpty(wordtype) && wordtype.equals("1")) {
            animationView.setHint(remmcondeWord);
            mSearchKeyWordAutoView.setHint(remmcondeWord);
        } else {
            if (!TextUtils.isEmpty(remmcondeWord)) {
                animationView.setHint(remmcondeWord);
                mSearchKeyWordAutoView.setHint(remmcondeWord);

                analyticsWordShow(remmcondeWord);
            } else {
                updateHint(mSearchChannel);
            }
        }

        // Icon for the argument keyword; no text has been placed in the box yet at this point.
        showClearOrPhoto(mSearchKeyword);

        // The first appearance of content is reported as a boot resume, and any touch on the RN
        // view hides the keyboard.
        rnRootView = (MyAHReactRootView) this.rootView.findViewById(R.id.rn_middle_view);
        rnRootView.setAHRootViewStatusListener(new AHReactRootView.AHRootViewStatusListener() {
            public void isFirstShouldContentAppeared() {
                rnSurfaceStatusNotifier.notifyOnBootResume();
            }
        });
        rnRootView.setBeginListener(new MyAHReactRootView.OnTouchBeginListener() {
            @Override
            public void onTouchBegin(MotionEvent ev) {
                hideSoftInputOnTouch(rnRootView, ev);
            }
        });
        return this.rootView;
    }

    /**
     * Posts a show event for the given word together with the current user id.
     */
    private void analyticsWordShow(String word) {
        SearchUmsParam searchUmsParam = new SearchUmsParam();
        searchUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        searchUmsParam.put("searchword", word, 2);
        AHUMSpv.postShowPv("search_main_operation_word", searchUmsParam);
    }

    /**
     * Shared by the adapter callback and the list's item click. Because setTextWithoutWatcher
     * writes mSearchKeyword, a key such as "scheme:xyz" is parsed as "xyz", the text after the
     * 7-character prefix, and no RN event is sent. The click analytics are posted in both
     * branches.
     */
    public void handleClick(SuggestWordsEntity.SuggestWordResult.DataBean dataBean, int position) {
        if (dataBean != null) {
            String keyword = dataBean.getKey();
            // Channels 0 to 4 each get their own UMeng count; any other channel gets none.
            if ("0".equals(mSearchChannel)) {
                UMengHelper.addUMengCount("v420_multiSearch", "综合搜索-联想词");
            } else if ("1".equals(mSearchChannel)) {
                UMengHelper.addUMengCount("v400_article", "文章-搜索-联想词");
            } else if ("2".equals(mSearchChannel)) {
                UMengHelper.addUMengCount("v430_videoSearch", "视频搜索-联想词");
            } else if ("3".equals(mSearchChannel)) {
                UMengHelper.addUMengCount("v420_clubSearch", "论坛搜索-联想词");
            } else if ("4".equals(mSearchChannel)) {
                UMengHelper.addUMengCount("v400_car", "找车-搜索-联想词");
            }

            setTextWithoutWatcher(keyword);
            pvType = PV_TYPE;
            pvFrom = PV_FROM_FOR_SUGGEST_WORD;
            hideSoftInput();
            if (mSearchKeyword != null && mSearchKeyword.startsWith("scheme:")) {
                try {
                    String keywords = mSearchKeyword.substring(7, mSearchKeyword.length());
                    SchemaParser.parse(getActivity(), keywords);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sendNativeActionNotification(AHSEARCHRN_NATIVEACTION_TYPE_SUGGESTCLICK, mSearchKeyword, pvType, pvFrom);
                showSearchRNView();
            }
            //在ums中是上报联想词
            AHUMSpv.postPortClickPv(AHUMSContants.SEARCHWORLD, 10, dataBean.getKey(), position, dataBean.getWordtype(), "", -1);
        }
    }

    private void setListeners() {
        // A tap on the layout reloads only while it is in the load-error state, whereas the
        // failure action always reloads.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorView.isLoadError()) {
                    onErrorReload();
                }
            }
        });
        mErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            public void onFailStatusAction(View v) {
                onErrorReload();
            }

            public void onNoDataStatusAction(View v) {

            }
        });
        // The broadcast is limited to this app's package and returns the last assistant
        // visibility. The keyboard is hidden before the host activity finishes.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("Assistant_Action_Smart_Info_Floater_Show");
                    intent.setPackage(AHBaseApplication.getContext().getPackageName());
                    intent.putExtra("isshow", mIsShowAassistant);
                    intent.putExtra("fromtype", 3);
                    mActivity.sendBroadcast(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideSoftInput();
                mActivity.finish();
            }
        });
        // Items that are null or not DataBean instances are ignored.
        mSearchSuggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item != null && item instanceof SuggestWordsEntity.SuggestWordResult.DataBean) {
                    SuggestWordsEntity.SuggestWordResult.DataBean dataBean = (SuggestWordsEntity.SuggestWordResult.DataBean) item;
                    handleClick(dataBean, position);
                }
            }
        });
        // An empty box opens the photo search. Otherwise, the text is cleared without the watcher,
        // so the CLEAN event and the RN view have to be triggered explicitly here, followed by
        // refocusing and the keyboard.
        mSearchKeywordClickRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = mSearchKeyWordAutoView.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    AHUMSpv.postImageOcrClick();
                    AHUMSpv.pvImgocrPictureSearch(mSearchChannel);
                    if (TextUtils.isEmpty(imageocrtype)) {
                        imageocrtype = "car";
                    }
                    SchemaInvokeUtil.invokeTakePhotoCar(getActivity(), imageocrtype);
                } else {
                    AHUMSpv.postCleanButtonClick();
                    setTextWithoutWatcher("");
                    sendNativeActionNotification(AHSEARCHRN_NATIVEACTION_TYPE_CLEAN, mSearchKeyword, pvType, pvFrom);
                    showSearchRNView();
                    mSearchKeyWordAutoView.requestFocus();
                    showSoftInput();
                }
            }
        });

        // An empty result, including one caused by the user deleting all text, sends CLEAN with an
        // empty keyword and shows the RN view. Non-empty text requests suggestions only when
        // online. Typing never touches mSearchKeyword.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    sendNativeActionNotification(AHSEARCHRN_NATIVEACTION_TYPE_CLEAN, "", pvType, pvFrom);
                    showSearchRNView();
                } else {
                    if (NetUtil.CheckNetState(mActivity)) {
                        relatedWordManager.requestSuggestion(mSearchKeyWordAutoView.getText().toString(), mSearchChannel);
                    }
                }
                showClearOrPhoto(s == null ? "" : s.toString());
            }
        };
        mSearchKeyWordAutoView.addTextChangedListener(mTextWatcher);
        // Regaining focus with text already in the box asks for suggestions again, for example
        // after returning from the RN view.
        mSearchKeyWordAutoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String keyword = mSearchKeyWordAutoView.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        if (NetUtil.CheckNetState(mActivity)) {
                            relatedWordManager.requestSuggestion(mSearchKeyWordAutoView.getText().toString(), mSearchChannel);
                        }
                    }
                }
            }
        });
        // Handles only DONE and SEARCH. An operation word applies when the box is empty or equals
        // it: with a link, the browser opens and the event is consumed; otherwise the operation
        // word becomes the keyword with its own origin values. Without an operation word, an empty
        // box falls back to the hint. A default hint alone never starts a search.
        mSearchKeyWordAutoView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                SearchUmsParam searchUmsParam = new SearchUmsParam();
                boolean isActive = true;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mSearchKeyWordAutoView.getText().toString().trim();
                    pvType = "2";
                    pvFrom = "0";
                    CharSequence hintWord = mSearchKeyWordAutoView.getHint();
                    if (operationWordEntity != null) {
                        String optWord = operationWordEntity.getOperationword();
                        String optLink = operationWordEntity.getLink();
                        // Example: an operation word "X" with a link, and the box empty or holding
                        // "X", opens the link and reports type 14. With "Y" typed, this branch is
                        // skipped and "Y" is searched as typed.
                        if (!TextUtils.isEmpty(optWord) && (TextUtils.isEmpty(keyword) || optWord.equals(keyword))) {
                            if (!TextUtils.isEmpty(optLink)) {
                                CommBrowserActivity.invoke(mActivity, optLink);
                                if (!TextUtils.isEmpty(keyword)) {
                                    isActive = true;
                                } else {
                                    isActive = false;
                                }
                                AHUMSpv.postPortClickPv(keyword, 14);
                                return true;
                            }
                            if (!TextUtils.isEmpty(keyword)) {
                                isActive = true;
                            } else {
                                isActive = false;
                            }
                            keyword = optWord;

                            pvFrom = String.valueOf(operationWordEntity.getFrom());

                            pvType = String.valueOf(operationWordEntity.getType());
                        }

                    } else {
                        if (!TextUtils.isEmpty(keyword)) {
                            isActive = true;
                        } else if (!TextUtils.isEmpty(hintWord)) {
                            isActive = false;
                            keyword = hintWord + "";
                        }
                    }

                    if (TextUtils.isEmpty(keyword)) {
                        hideSoftInput();
                        AHCustomDialog.showOKDialog(getActivity(), "", "搜索内容不能为空", "确定", null);
                    } else {
                        // Proceeds when the keyword was typed or the hint differs from both
                        // adDefaultWorld and the channel-0 default hint; an untyped search on a
                        // default hint does nothing, not even hiding the keyboard.
                        if (isActive || TextUtils.isEmpty(keyword) || !(hintWord.equals(adDefaultWorld) || "搜索关键词".equals(hintWord))) {

                            AHUMSpv.postPortClickPv(keyword, isActive ? 13 : 14);
                            setTextWithoutWatcher(keyword);
                            try {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    // Example: "a b" encodes to "a+b" and is then rewritten to
                                    // "a%20b". A literal plus is encoded as "%2B" first, so it is
                                    // not affected by the replacement.
                                    String keywordStr = URLEncoder.encode(mSearchKeyword, "UTF-8");
                                    if (keywordStr.contains("+")) {
                                        keywordStr = keywordStr.replace("+", "%20");
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("Assistant_Action_Smart_Info_Floater_Request");
                                    intent.putExtra("fromtype", 3);
                                    intent.putExtra("query", keywordStr);
                                    intent.setPackage(AHBaseApplication.getContext().getPackageName());
                                    getActivity().sendBroadcast(intent);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            sendNativeActionNotification(AHSEARCHRN_NATIVEACTION_TYPE_KEYBORDSEARCH, mSearchKeyword, pvType, pvFrom);
                            executeSearch();
                            AHUMSpv.postSeachDoneClick();
                        }
                    }
                    // Returning false lets the system still apply its default handling for the
                    // action.
                    handled = false;
                }
                return handled;
            }
        });
        mSearchSuggestionListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputOnTouch(v, event);
                return false;
            }
        });
        // Results are dropped once the fragment is detached. They are shown only when the list is
        // non-empty and the box still has text, so a late response after a clear leaves the list
        // hidden.
        relatedWordManager.setResponseListener(new ResponseListener<List<SuggestWordsEntity.SuggestWordResult.DataBean>>() {
            @Override
            public void onReceiveData(List<SuggestWordsEntity.SuggestWordResult.DataBean> data, EDataFrom from, Object tag) {
                if (isAdded() && data != null) {
                    mErrorView.setVisibility(View.GONE);
                    if (data.size() > 0) {
                        if (!TextUtils.isEmpty(mSearchKeyWordAutoView.getText().toString())) {
                            mSearchSuggestAdapter.initData(data);
                            mSearchSuggestionListView.setVisibility(View.VISIBLE);
                        } else {
                            mSearchSuggestionListView.setVisibility(View.GONE);
                        }
                    } else {
                        mSearchSuggestionListView.setVisibility(View.GONE);

                    }
                }
            }
        });

        // Same API-level condition as in moveAnimation; on newer levels, the box takes focus once
        // the listeners are in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
            mSearchKeyWordAutoView.requestFocus();
    }

    private void onErrorReload() {
        // When offline, this only shows the error again. When online, the RN environment is
        // rebuilt only after a context failure. After a load failure, fresh launch properties are
        // set on the existing root view, and the page counts as loaded again.
        if (NetUtil.CheckNetState(mActivity)) {
            if (isRNCreateContextError) {
                initRNViewEnv();
            }
        } else {
            showError();
            return;
        }
        if (isRNLoadRNError) {
            // Built like the first launch, so the reload sees the current keyword, the origin
            // values and a fresh timestamp.
            Bundle mLaunchOptions = getRNParams();
            mLaunchOptions.putBundle("screenConfig", AHRNWindowModule.ScreenConfigHelper.getScreenConfigBundle(getActivity()));
            String rnCompontent = getRnComponentName();
            // With no component name, nothing is set and the error layout stays up.
            if (!TextUtils.isEmpty(rnCompontent)) {
                rnRootView.setAppProperties(mLaunchOptions);
                isRNLoadRNError = false;
                isRNPageLoaded = true;
                mErrorView.dismiss();
            }
        }
    }

    /**
     * Compared against the hint both in the editor action and in the operation-word response; on
     * channel "1", this hint is kept instead of the operation word.
     */
    String adDefaultWorld = "搜你想搜的";

    /**
     * With a preset keyword, the search runs at once with the by-hand origin values; an empty
     * keyword leaves the page idle.
     */
    private void searchForPageJump() {
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            setTextWithoutWatcher(mSearchKeyword);
            pvType = PV_TYPE;
            pvFrom = PV_FROM_FOR_SEARCH_BY_HAND;
            executeSearch();
        }
    }

    /**
     * This shows the RN view and hides the suggestions. Until the RN page has loaded, the error
     * layout stays up: type 4 while loading online, type 1 when offline or after a reported build
     * or load error. Pending suggestion requests are cancelled.
     */
    public void showSearchRNView() {
        rnRootView.setVisibility(View.VISIBLE);
        mSearchSuggestionListView.setVisibility(View.GONE);
        mErrorView.dismiss();
        if (!isRNPageLoaded) {
            mErrorView.show();
            if (NetUtil.CheckNetState(mActivity) && !isRNCreateContextError && !isRNLoadRNError) {
                mErrorView.setErrorType(4);
            } else {
                mErrorView.setErrorType(1);
            }
        }
        // The manager is null after onDestroy.
        if (relatedWordManager != null) {
            relatedWordManager.cancelAll();
        }
    }


    /**
     * Set by the build listener. Being non-null is what makes onDestroyView release the instance.
     */
    private ReactInstanceManager mReactInstanceManager;
    private MyAHReactRootView rnRootView;
    /**
     * Held strongly here and also passed in the params; replaced on each initRNViewEnv call.
     */
    private MiddlePageReactViewBuildListener mReactViewBuildListener;
    /**
     * True only when an rnUrl argument was given.
     */
    private boolean rnDevEnable = false;


    //使用使用主工程内rn页面方式开启时，只需要传入 rnModuleName 和 rnComponentName 。
    //使用loacl.rn.bundle 启动，传入以下参数：
    //  rnModuleName  填写调试机器IP地址 例如ip:port
    //  rnComponentName  无特定要求，统一使用 index 表示加载首页模块
    //  rnJsMainModulePath  填写 index 表示调用index.js。
    //  rnFilePath 填写 index.android.bundle 的本地路径。
    private String rnModuleName = "";
    /**
     * Stays empty unless the arguments supply a component, and then no React application is
     * started.
     */
    private String rnComponentName = "";
    private String rnComponentData = "";
    private String rnJsMainModulePath = "";
    private String rnFilePath = "";
    /**
     * Event name under which every native action is sent to the RN module.
     */
    private final static String AHSEARCHRN_NATIVEACTION_NOTIFICATION = "AHSearchRN_NativeAction_Notification";
    //通知rn端变更部分的数据

    private final static int AHSEARCHRN_NATIVEACTION_TYPE_CLEAN = 1;
    /**
     * Type codes carried in the event Bundle's "type" entry.
     */
    private final static int AHSEARCHRN_NATIVEACTION_TYPE_SUGGESTCLICK = 2;
    private final static int AHSEARCHRN_NATIVEACTION_TYPE_KEYBORDSEARCH = 3;

    public AHReactRootView getRnRootView() {
        return rnRootView;
    }

    public AHErrorLayout getErrorView() {
        return mErrorView;
    }

    /**
     * Launch options from the bundle that createRNBundle derives from rnUrl.
     */
    private Bundle rnBundle;
    private SoftKeyBoardListener softKeyBoardListener;

    /**
     * There are two modes. With rnUrl, createRNBundle supplies the component, the launch options,
     * the JS main module path and the file path, and dev mode is turned on. Without it, the page
     * module and component names are taken only when non-empty. Missing strings default to "0" or
     * "". The club flag is also copied into the static SchemeUtil.isSourceFromClub, which
     * onDestroy resets.
     */
    public void dumpParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String rnUrl = bundle.getString("rnUrl");
            if (!TextUtils.isEmpty(rnUrl)) {
                Bundle b = SearchReactInstanceManager.getInstance().createRNBundle(rnUrl);
                rnComponentName = b.getString("component");
                rnBundle = b.getBundle("launchOptions");
                rnJsMainModulePath = b.getString("jsMainModulePath");
                rnFilePath = b.getString("filePath");
                rnDevEnable = true;
            } else {
                String pagemodulename = bundle.getString("pagemodulename");
                String pagecomponentname = bundle.getString("pagecomponentname");
                if (!TextUtils.isEmpty(pagemodulename)) {
                    rnModuleName = pagemodulename;
                }
                if (!TextUtils.isEmpty(pagecomponentname)) {
                    rnComponentName = pagecomponentname;
                }
            }

            String searchChannel = bundle.getString("searchtype");
            if (searchChannel == null) {
                searchChannel = "0";
            }
            mSearchChannel = searchChannel;
            String searchKeyword = bundle.getString("searchkeyword");
            if (searchKeyword == null) {
                searchKeyword = "";
            }
            mSearchKeyword = searchKeyword;
            String bbsId = bundle.getString("searchclubid");
            if (bbsId == null) {
                bbsId = "";
            }
            mClubBBSId = bbsId;
            mIsSourceFromClub = bundle.getBoolean("searchclubsource", false);
            SchemeUtil.isSourceFromClub = mIsSourceFromClub;
            LogUtil.d("searchh5", "receive params:" + bundle.toString());
        }
    }


    /**
     * Names no RN module or component, so once the instance is built, no React application is
     * started.
     */
    public static final SearchRNFragment2 newInstance(String channel, String keyword, String BBSId, boolean isSourceFromClub) {
        SearchRNFragment2 fragment = new SearchRNFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("searchtype", channel);
        bundle.putString("searchkeyword", keyword);
        bundle.putString("searchclubid", BBSId);
        bundle.putBoolean("searchclubsource", isSourceFromClub);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A non-empty rnUrl takes precedence in dumpParams, and then the page module and component
     * names are ignored.
     */
    public static final SearchRNFragment2 newInstance(String channel, String keyword, String BBSId, boolean isSourceFromClub, String rnPageModuleName, String rnPageComponentName, String rnUrl) {
        SearchRNFragment2 fragment = new SearchRNFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("searchtype", channel);
        bundle.putString("searchkeyword", keyword);
        bundle.putString("searchclubid", BBSId);
        bundle.putBoolean("searchclubsource", isSourceFromClub);
        bundle.putString("pagemodulename", rnPageModuleName);
        bundle.putString("pagecomponentname", rnPageComponentName);
        bundle.putString("rnUrl", rnUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getRnModuleName() {
        return rnModuleName;
    }

    public String getRnComponentName() {
        return rnComponentName;
    }

    public String getRnComponentData() {
        return rnComponentData;
    }

    /**
     * Launch properties for the RN page. The channel is converted through ChannelConvertHelper, a
     * null searchwords becomes "", and "t" carries the current time in milliseconds.
     */
    private Bundle getRNParams() {
        String channel = ChannelConvertHelper.channelConvert(mSearchChannel);
        Bundle prams = new Bundle();
        prams.putString("words", TextUtils.isEmpty(searchwords) ? "" : searchwords);
        prams.putString("channel", channel);
        prams.putString("searchkeyword", mSearchKeyword);
        prams.putString("bbsid", mClubBBSId);
        prams.putString("pvtype", pvType);
        prams.putString("pvfromtype", pvFrom);

        prams.putLong("t", System.currentTimeMillis());
        return prams;
    }


    /**
     * Does nothing until a page is loaded, and nothing after onDestroyView has set the root view
     * to null.
     */
    public void syncParamToRNPage() {
        if (isRNPageLoaded && rnRootView != null) {
            Bundle newBundle = getRNParams();
            rnRootView.setAppProperties(newBundle);
        }
    }

    /**
     * 变换 ui
     */
    public void changeType(String searchChannel) {
        // Empty becomes "0" for the stored channel and the adapter.
        mSearchChannel = TextUtils.isEmpty(searchChannel) ? "0" : searchChannel;
        if (mSearchSuggestAdapter != null) {
            mSearchSuggestAdapter.setSearchChannel(mSearchChannel);
        }
        // updateHint gets the raw argument; null or empty matches no branch and gives the default
        // hint, the same as "0".
        updateHint(searchChannel);
    }

    /**
     * As an inner class, it writes the fragment's flags and mReactInstanceManager directly, while
     * fragment methods are reached through the weak reference.
     */
    private class MiddlePageReactViewBuildListener implements CustomReactInstanceBuilderListener {
        //给内部页面设一个弱引用
        private WeakReference<SearchRNFragment2> mWeakReference = null;

        public MiddlePageReactViewBuildListener(SearchRNFragment2 fragment) {
            mWeakReference = new WeakReference<SearchRNFragment2>(fragment);
        }

        /**
         * When the activity is gone or finishing, the instance is ignored: no flags change and the
         * retain count is not raised. Otherwise, the instance is registered, the page is marked
         * loaded, and the component is started with fresh launch properties.
         */
        @Override
        public void onInstanceMangerBuilder(ReactInstanceManager instanceManager) {
            SearchRNFragment2 searchFragment = mWeakReference.get();
            Activity searchActivity = searchFragment.getActivity();
            if (searchActivity == null || searchActivity.isFinishing()) {
                return;
            }
            mReactInstanceManager = instanceManager;
            // The destroy listener only logs.
            mReactInstanceManager.addReactInstanceDestroyListener(new ReactInstanceManager.ReactInstanceDestroyListener() {
                public void onReactInstanceManagerDestoryed(ReactInstanceManager manager) {
                    LogUtil.d(TAG, "ReactInstanceManager 销毁  ");
                }
            });
            // Registered on the base fragment and undone by removeReactInstanceManger in
            // onDestroyView.
            searchFragment.addReactInstanceManger(mReactInstanceManager);
            // The retain count raised here must be matched by the decrease in onDestroyView. The
            // page's flags record that a context now exists.
            isRNPageLoaded = true;
            isRNCreateContextError = false;
            AHRNInstanceManager.getInstance().increaseInstanceRetainCount(instanceManager);
            Bundle mLaunchOptions = searchFragment.getRNParams();
            mLaunchOptions.putBundle("screenConfig", AHRNWindowModule.ScreenConfigHelper.getScreenConfigBundle(searchActivity));
            // The flags above are already set even when the component name is empty and no
            // application is started.
            String componentName = searchFragment.getRnComponentName();
            if (!TextUtils.isEmpty(componentName)) {
                LogUtil.d(TAG, "开始加载RN页面 " + componentName);
                searchFragment.getRnRootView().startReactApplication(instanceManager, componentName, mLaunchOptions);
            }
            AHErrorLayout errorView = searchFragment.getErrorView();
            if (errorView != null) {
                errorView.dismiss();
            }
        }

        public void onError() {
        }

        @Override
        public void onBuildRNContextError(String moduleName, int errorCode, String msg) {
            LogUtil.e(TAG, " 创建rn上下文环境异常 " + msg);
            isRNCreateContextError = true;
            isRNLoadRNError = false;
            showErrorStatus();
        }

        @Override
        public void onLoadRNError(Exception e) {
            LogUtil.e(TAG, " 加载rn文件错误 " + e.getMessage());
            isRNCreateContextError = false;
            isRNLoadRNError = true;
            isRNPageLoaded = false;
            showErrorStatus();
        }

        /**
         * Reaches showError through the weak reference and does nothing once the fragment has been
         * collected.
         */
        private void showErrorStatus() {
            LogUtil.e(TAG, " 展示错误视图 ");
            SearchRNFragment2 searchFragment = mWeakReference.get();
            if (searchFragment != null) {
                searchFragment.showError();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, " onDestroyView >>>>>>> ");
        if (mReactInstanceManager != null) {
            if (getActivity() != null) {
                ((SearchActivity) getActivity()).removeEventListener();
            }
            if (rnRootView != null) {
                rnRootView.unmountReactApplication();
                rnRootView = null;
            }
            mReactInstanceManager.onHostDestroy(getActivity());
            removeReactInstanceManger(mReactInstanceManager);
            AHRNInstanceManager.getInstance().decreaseInstanceRetainCount(mReactInstanceManager);
            mReactInstanceManager.destroy();
            SearchReactInstanceManager.getInstance().destory();
            mReactInstanceManager = null;
            mReactViewBuildListener = null;
        }
    }

    /**
     * Builds the cookie map from the current province and city ids for the HELP_FEED page
     * identity.
     */
    private void refreshCookie() {
        String currentProvinceId = LocationHelper.getInstance().getCurrentProvinceId();
        String currentCityId = LocationHelper.getInstance().getCurrentCityId();
        Map<String, String> cookie = CommonBrowserUtils.getCookie(currentProvinceId, currentCityId, CommonBrowserFragment.PAGE_IDENTY.HELP_FEED, null, null);
        setCookie(cookie);
    }

    /**
     * Each key is written for two cookie domains. An empty or null value is written as "key=", so
     * that name is blanked rather than skipped. A null map does nothing. createInstance is
     * required on older platform versions before CookieManager is used.
     */
    public void setCookie(Map<String, String> cookie) {
        if (cookie != null) {
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            Iterator<String> cookieKeyIt = cookie.keySet().iterator();
            while (cookieKeyIt.hasNext()) {
                String cookieKey = cookieKeyIt.next();
                String cookieVal = cookie.get(cookieKey);
                if (!TextUtils.isEmpty(cookieVal)) {
                    cookieManager.setCookie(".portal.example", cookieKey + "=" + cookieVal);
                    cookieManager.setCookie(".usedcar.example", cookieKey + "=" + cookieVal);
                } else {
                    cookieManager.setCookie(".portal.example", cookieKey + "=");
                    cookieManager.setCookie(".usedcar.example", cookieKey + "=");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, " onDestroy >>>>>>> ");
        SchemeUtil.isSourceFromClub = false;
        relatedWordManager.onDestroy();
        requestManager.onDestroy();
        softKeyBoardListener.removeKeyboardListener();
        hideSoftInput();
        mSearchKeyWordAutoView = null;
        mErrorView = null;
        mTextWatcher = null;
        mSearchKeywordClickRegion = null;
        mCancelButton = null;
        mSearchSuggestionListView = null;
        mSearchSuggestAdapter = null;
        relatedWordManager = null;
        requestManager = null;
        vSearchbar_takephoto_or_clear = null;
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Only down and up events act: the touched view takes focus if needed and the keyboard is
     * hidden; moves and other actions pass through untouched.
     */
    private void hideSoftInputOnTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                hideSoftInput();
                break;
            default:
                break;
        }
    }

    /**
     * Focus goes to the divider first, so the text box loses focus; the keyboard is then hidden
     * using the window token of whatever view now has focus. With no activity or no focused view,
     * only the focus move happens.
     */
    public void hideSoftInput() {
        if (mFocusView != null)
            mFocusView.requestFocus();
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard implicitly for the view that currently has focus; with no focused view,
     * it does nothing.
     */
    private void showSoftInput() {
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //显示
            imm.showSoftInput(mActivity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Runs 300 ms later on the divider's handler, after the focus request in adjustSoftKeyBoard,
     * so showSoftInput sees the text box as the focused view.
     */
    private void showSoftInputDelay() {
        //获取焦点 判断是否弹起输入法
        mFocusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks the error layout up again from rootView, since onDestroy sets the field to null. It
     * shows error type 1, the same failure state showSearchRNView uses, then hides the keyboard
     * and cancels suggestion requests.
     */
    public void showError() {
        if (rootView != null)
            mErrorView = (AHErrorLayout) rootView.findViewById(R.id.fragment_search_loadingLayout);
        if (mErrorView != null) {
            mErrorView.show();
            mErrorView.setErrorType(1);
        }
        hideSoftInput();
        if (relatedWordManager != null) {
            relatedWordManager.cancelAll();
        }
    }

    /**
     * Public counterpart of setTextWithoutWatcher with the same steps: the watcher is detached, so
     * neither a CLEAN event nor a suggestion request fires.
     */
    public void setSearchText(String keyword) {
        mSearchKeyWordAutoView.removeTextChangedListener(mTextWatcher);
        mSearchKeyword = keyword;
        mSearchKeyWordAutoView.setText(keyword);
        mSearchKeyWordAutoView.setSelection(mSearchKeyWordAutoView.length());
        mSearchKeyWordAutoView.addTextChangedListener(mTextWatcher);
        showClearOrPhoto(keyword);
    }

    /**
     * The club source overrides every channel, and a non-empty operation word overrides both.
     * Example: channel "4" with operation word "X" gives "X". An unknown channel such as "9" with
     * no operation word gives the default. Unlike the operation-word response, this sets the hint
     * on both boxes.
     */
    public void updateHint(String channel) {
        String textHint = "搜索关键词";
        if (mIsSourceFromClub) {
            textHint = "搜索帖子标题";
        } else if ("1".equals(channel)) {
            textHint = "搜索文章标题";
        } else if ("2".equals(channel)) {
            textHint = "搜索视频标题";
        } else if ("3".equals(channel)) {
            textHint = "搜索论坛或帖子标题";
        } else if ("4".equals(channel)) {
            textHint = "搜索车系";
        } else if ("0".equals(channel)) {
            textHint = "搜索关键词";
        } else if ("5".equals(channel)) {
            textHint = "搜索车系或服务";
        }
        if (operationWordEntity != null && !TextUtils.isEmpty(operationWordEntity.getOperationword())) {
            textHint = operationWordEntity.getOperationword();
        }
        mSearchKeyWordAutoView.setHint(textHint);
        animationView.setHint(textHint);
    }

    /**
     * Sends no RN event itself; callers send one beforehand, or, for searchForPageJump, RN reads
     * the keyword from the launch properties. A "scheme:" keyword is parsed after the 7-character
     * prefix, and parse errors are only printed.
     */
    private void executeSearch() {
        hideSoftInput();
        //如果不需要发送宿主区分方式，直接第一个scheme ：方式跳转
        if (mSearchKeyword != null && mSearchKeyword.startsWith("scheme:")) {
            try {
                String keywords = mSearchKeyword.substring(7, mSearchKeyword.length());
                SchemaParser.parse(getActivity(), keywords);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSearchRNView();
        }
    }

    public void onSkinChangedFragment() {

    }

    /**
     * Origin values of the latest search. They are sent in events and launch properties, and the
     * editor action replaces them with "2"/"0" or with the operation word's own values.
     */
    private String pvType = "";
    private String pvFrom = "";

    /**
     * Channel to putsite mapping: 0, 1 and 2 give "1"; 3 gives "2"; 4 gives "3"; 5 gives "4"; any
     * other channel keeps "1". The servant is held by requestManager until its response or
     * failure, so onDestroy can stop it.
     */
    private void makeOperationWordRequest() {
        String putsite = "1";
        if ("0".equals(mSearchChannel) || "1".equals(mSearchChannel) || "2".equals(mSearchChannel)) {
            putsite = "1";
        } else if ("3".equals(mSearchChannel)) {
            putsite = "2";
        } else if ("4".equals(mSearchChannel)) {
            putsite = "3";
        } else if ("5".equals(mSearchChannel)) {
            putsite = "4";
        }
        final SearchOperationWordServant servant = new SearchOperationWordServant();
        requestManager.holdOneRequest(servant);
        servant.getSearchOperationWord(putsite, new ResponseListener<OperationWordEntity>() {
            @Override
            public void onReceiveData(OperationWordEntity data, EDataFrom from, Object tag) {
                if (isAdded()) {
                    if (null != data) {
                        operationWordEntity = data;
                        // Example: on channel "1" with the hint "搜你想搜的", the hint is kept; on any
                        // other channel, a non-empty operation word replaces the hint and a show
                        // event is posted. Only the main box gets the new hint, not animationView.
                        if (!("1".equals(mSearchChannel) && mSearchKeyWordAutoView.getHint().toString().equals(adDefaultWorld))) {
                            if (!TextUtils.isEmpty(operationWordEntity.getOperationword())) {
                                mSearchKeyWordAutoView.setHint(operationWordEntity.getOperationword());
                                analyticsWordShow(operationWordEntity.getOperationword());
                            }
                        }
                    }
                    // The request is released only when the fragment is still added; a response
                    // after detachment leaves it held until requestManager.onDestroy.
                    requestManager.removeOneRequest(servant);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                requestManager.removeOneRequest(servant);
            }
        });
    }


    /**
     * Detaching the watcher stops afterTextChanged from sending CLEAN or requesting suggestions
     * for text set by code. The cursor moves to the end, and the icon is updated here because the
     * watcher that would have done it is skipped.
     */
    private void setTextWithoutWatcher(String keyword) {
        mSearchKeyWordAutoView.removeTextChangedListener(mTextWatcher);
        mSearchKeyword = keyword;
        mSearchKeyWordAutoView.setText(keyword);
        mSearchKeyWordAutoView.setSelection(mSearchKeyWordAutoView.length());
        mSearchKeyWordAutoView.addTextChangedListener(mTextWatcher);
        showClearOrPhoto(keyword);
    }

    /**
     * Posts a show analytics event on every call, which includes each text change made through the
     * watcher, not just a change of icon.
     */
    private void showClearOrPhoto(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            AHUMSpv.postImageOcrShow();
            vSearchbar_takephoto_or_clear.setImageResource(R.drawable.searchbar_take_photo_selector);
        } else {
            AHUMSpv.postCleanButtonShow();
            vSearchbar_takephoto_or_clear.setImageResource(R.drawable.searchbar_icon_clear);
        }
    }

}
