/*
 * Runs a search screen: a keyword box, a suggestion list, a history web view and a result web
 * view, with only one of the last three visible at a time through showHistoryWebView and
 * showSearchWebView. Typing goes through a TextWatcher that asks RelatedWordManager for
 * suggestions. Submitting goes through setTextWithoutWatcher, which stores mSearchKeyword, and
 * then executeSearch, which builds a URL from mSearchKeyword, mSearchChannel and mClubBBSId and
 * loads it into the result view. Submits come from the keyboard action, suggestion taps, voice
 * input and page callbacks. The page calls back into the fragment through the protocol,
 * load-status and login methods to change the keyword, channel or board id, clear history or start
 * login. Arguments are read in onCreate before the views are built in onCreateView.
 * onActivityCreated then starts the first search, keyboard, animation and receiver, and onDestroy
 * releases them.
 */
package com.calbedor.plugin.search.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.voicesdk.input.callback.IVoiceCallBack;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.search.R;
import com.calbedor.plugin.search.bean.OperationWordEntity;
import com.calbedor.plugin.search.bean.SuggestWordsEntity;
import com.calbedor.plugin.search.constant.AHUMSContants;
import com.calbedor.plugin.search.constant.SearchConstant;
import com.calbedor.plugin.search.pv.AHUMSpv;
import com.calbedor.plugin.search.pv.SearchUmsParam;
import com.calbedor.plugin.search.servant.SearchOperationWordServant;
import com.calbedor.plugin.search.storage.SearchDBCache;
import com.calbedor.plugin.search.ui.adapter.SearchTipAdapter;
import com.calbedor.plugin.search.util.ChannelConvertHelper;
import com.calbedor.plugin.search.util.RelatedWordManager;
import com.calbedor.plugin.search.util.RequestManager;
import com.calbedor.plugin.search.util.SchemaInvokeUtil;
import com.calbedor.plugin.search.util.SchemaParser;
import com.calbedor.plugin.search.util.SearchWebLoginListener;
import com.calbedor.plugin.search.util.SoftKeyBoardListener;
import com.calbedor.plugin.search.view.SearchWebView;
import com.calbedor.plugin.search.web.IProtocolMethod;
import com.calbedor.plugin.search.web.IWebViewLoadStatus;
import com.calbedor.plugin.search.web.SearchWebConfig;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用法说明
 * 参数：
 * searchtype：搜索频道类型
 * searchkeyword：搜索关键词
 * searchclubid：搜索论坛id 搜索频道是论坛时，需要传递
 */
public class SearchFragment extends BaseFragment implements IWebViewLoadStatus, IProtocolMethod,SearchWebLoginListener {
    /**
     * One config instance is shared by both web views; onCreateView passes it to each init call.
     */
    private SearchWebConfig mWebConfig = new SearchWebConfig();
    /**
     * Sent as the type URL parameter for suggestion, typed-on-open and voice searches; keyboard
     * searches may instead use the operation word's type.
     */
    private final String PV_TYPE = "0";
    //手动点击键盘搜索
    private final String PV_FROM_FOR_SEARCH_BY_HAND = "2";
    //语音搜索
    private final String PV_FROM_FOR_SEARCH_BY_VOICE = "5";
    //联想词点击
    private final String PV_FROM_FOR_SUGGEST_WORD = "4";
    /**
     * Channel code, "0" by default. It picks the hint text, the suggestion channel and the
     * operation-word site, and ChannelConvertHelper turns it into the path segment of the result
     * URL.
     */
    public String mSearchChannel = "0";
    /**
     * Keyword the next search uses. Only dumpParams and setTextWithoutWatcher write it, so text
     * typed but not submitted does not change it, and executeSearch always reads this field, not
     * the box.
     */
    public String mSearchKeyword = "";
    /**
     * Appended unencoded as the bbsid URL parameter; empty unless given in arguments or by
     * changeBBSID.
     */
    public String mClubBBSId = "";
    /**
     * Set only by appendArguments; when non-empty it replaces the channel hint in initView.
     */
    String remmcondeWord = "";
    /**
     * Handed to the history web view in initView, together with wordtype, which is set next to it.
     */
    String searchwords;
    String wordtype;
    /**
     * Passed to the photo search from the click region; the first tap with an empty value sets it
     * to "car" for good.
     */
    String imageocrtype;
    /**
     * Used by the suggestion adapter callback, which reaches the box through the weak reference.
     */
    public EditText getSearchKeyWordAutoView() {
        return mSearchKeyWordAutoView;
    }

    public EditText mSearchKeyWordAutoView;
    private AHErrorLayout mErrorView;
    private TextWatcher mTextWatcher;
    private LinearLayout mSearchKeywordClickRegion;
    private TextView mCancelButton;
    private ListView mSearchSuggestionListView;
    private SearchTipAdapter mSearchSuggestAdapter;
    private SearchWebView mSearchResultWebView;
    private SearchWebView mSearchHistoryWebView;
    /**
     * Fetches suggestions for the typed text; results arrive through the listener set in
     * setListeners, and cancelAll drops pending ones whenever another view is shown.
     */
    private RelatedWordManager relatedWordManager;
    private SoftKeyBoardListener softKeyBoardListener;
    /**
     * Holds the operation-word servant while its request is in flight; it is removed on response
     * or failure.
     */
    private RequestManager requestManager;
    /**
     * Null until the operation-word request returns. Once set, its word overrides the hint in
     * updateHint and can stand in for an empty keyword on a keyboard search.
     */
    private OperationWordEntity operationWordEntity;
    /**
     * Shows the photo icon when the box is empty and the clear icon otherwise, kept in step by
     * showClearOrPhoto; the click region acts on the same condition.
     */
    private ImageView vSearchbar_takephoto_or_clear;
    private View mSearchContainer;
    private Activity mActivity;
    /**
     * Divider that takes focus so the keyword box loses it; hideSoftInput relies on this before
     * closing the keyboard.
     */
    private View mFocusView;
    /**
     * Lets the suggestion adapter callback reach the fragment without a strong reference from the
     * adapter.
     */
    private WeakReference<SearchFragment> wfFragment;
    boolean isActive = false;
    /**
     * Created lazily by callVoiceInput; when non-null, onDestroyView closes the voice popup.
     */
    private IVoiceCallBack mVoiceCallBack; //声音给的回调
    /**
     * Base of the history page URL built in makeMiddleUrl.
     */
    public static final String SEARCH_WORLD_IP = "https://sou.m.calbedor.com.cn/aisle/1.0/";
    /**
     * Placeholder hint. A keyboard search whose keyword came from a hint equal to this is dropped,
     * and on channel "1" an operation word does not replace this hint.
     */
    String adDefaultWorld ="搜你想搜的";
    /**
     * Last visibility reported by the receiver; the cancel button sends it back in its broadcast.
     */
    private boolean mIsShowAassistant = false;
    /**
     * Read from the arguments; when true, updateHint always shows the post-title hint whatever the
     * channel.
     */
    public boolean mIsSourceFromClub;
    /**
     * Registered at the end of onActivityCreated and unregistered in onDestroy.
     */
    private AssistantNoticeReceiver assistantNoticeReceiver;

    /**
     * Packs the four arguments under the keys dumpParams reads, so the key strings in both places
     * must match.
     */
    public static final SearchFragment newInstance(String channel, String keyword, String BBSId, boolean isSourceFromClub) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchtype", channel);
        bundle.putString("searchkeyword", keyword);
        bundle.putString("searchclubid", BBSId);
        bundle.putBoolean("searchclubsource", isSourceFromClub);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets plain fields rather than arguments, so the values are not in the argument Bundle. It
     * must run before onCreateView, where initView reads wordtype, searchwords and remmcondeWord,
     * and before onActivityCreated, which reads animationType.
     */
    public void appendArguments(String remmcondeWord, int animationType, String wordtype, String searchwords, String imageocrtype) {
        this.remmcondeWord = remmcondeWord;
        this.animationType = animationType;
        this.wordtype = wordtype;
        this.searchwords = searchwords;
        this.imageocrtype = imageocrtype;
    }

    // 读取传入的参数，缺省时使用默认值
    public void dumpParams() {
        // With no Bundle every field keeps its initial default; with a Bundle each null value is
        // mapped to "0" or "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            String searchChannel = bundle.getString("searchtype");
            mSearchChannel = searchChannel == null ? "0" : searchChannel;
            String searchKeyword = bundle.getString("searchkeyword");
            mSearchKeyword = searchKeyword == null ? "" : searchKeyword;
            String bbsId = bundle.getString("searchclubid");
            mClubBBSId = bbsId == null ? "" : bbsId;
            // Sets the field and the static SchemeUtil flag in one chain; onDestroy resets the
            // static flag to false.
            SchemeUtil.isSourceFromClub = mIsSourceFromClub = bundle.getBoolean("searchclubsource", false);
            LogUtil.d("searchh5", "receive params:" + bundle.toString());
        }
    }

    @Override
    public void onAttach(Context activity) {
        // The host context must be an Activity, or the cast throws ClassCastException; it is
        // stored before super runs.
        mActivity = (Activity) activity;
        super.onAttach(activity);
    }

    @Override
    public void changeSearchChannel(WebView webView, String searchChannel) {
        // Page callbacks can arrive after detach, so nothing changes unless the fragment is added.
        if (isAdded()) {
            mSearchChannel = TextUtils.isEmpty(searchChannel)? "0": searchChannel;
            if (mSearchSuggestAdapter != null) {
                mSearchSuggestAdapter.setSearchChannel(mSearchChannel);
            }
            // updateHint gets the raw value; a null or empty value matches no branch there and
            // keeps the same default hint as "0".
            updateHint(searchChannel);
        }
    }

    @Override
    public void changeKeyword(WebView webView, String keyword, String pvType, String pvFromType) {
        // An empty keyword is ignored. Otherwise the box and mSearchKeyword are updated and
        // history reloads, but a search runs only when the call came from the history web view,
        // not from the result view.
        if (!TextUtils.isEmpty(keyword) && isAdded()) {
            setTextWithoutWatcher(keyword);
            refreshHistoryData();
            if (webView.getId() == R.id.fragment_search_history_web_view) {
                searchForH5Invoke(pvType, pvFromType);
            }
        }
    }

    @Override
    public void changeKeywordWithArgs(WebView webView, String keyword, String pvType, String pvFromType, HashMap<String, String> args) {
        // Same path as changeKeyword, except the extra args are appended to the result URL by
        // executeSearchWithArgs.
        if (!TextUtils.isEmpty(keyword) && isAdded()) {

            setTextWithoutWatcher(keyword);
            refreshHistoryData();
            if (webView.getId() == R.id.fragment_search_history_web_view) {
                executeSearchWithArgs(pvType, pvFromType, args);
            }
        }
    }

    @Override
    public void clearHistory(WebView webView,final AHJsBridgeWebViewClient.Callback callback) {
        // History is cleared only when OK is pressed in the confirm dialog, and only then is the
        // callback run with an empty string; on cancel the callback is never called.
        if(isAdded()) {
            hideSoftInput();
            AHCustomDialog.showOKAndCancelDialog(getActivity(), "", "你确定要清除历史记录吗？", "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SearchDBCache.getInstance().clearHistory();
                            if (callback != null) {
                                callback.execute("");
                            }
                        }
                    }, "取消", null);
        }
    }

    @Override
    public void clearHistoryByKeys(WebView webView, JSONArray keys,AHJsBridgeWebViewClient.Callback callback) {
        if(isAdded()) {
            hideSoftInput();
            // Unlike clearHistory, this deletes the given keys at once without asking, then calls
            // the callback.
            SearchDBCache.getInstance().clearHistoryByKeys(keys);
            if (callback != null) {
                callback.execute("");
            }
        }
    }

    @Override
    public void changeBBSID(WebView webView, String bbsid) {
        // A null id is ignored; an empty id is accepted and sent as an empty bbsid.
        if (bbsid != null) {
            mClubBBSId = bbsid;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initView reads mSearchChannel and mSearchKeyword
        // for the adapter channel, the hint and the icon.
        dumpParams();
        relatedWordManager = new RelatedWordManager();
        requestManager = new RequestManager();
        // Read later by moveAnimation to centre the hint during the entry animation.
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        wfFragment = new WeakReference<SearchFragment>(this);
    }

    /**
     * 织入的 SearchFragment$AjcClosure1 通过它执行 onCreateView
     */
    static View onCreateView_aroundBody0(SearchFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before setListeners attaches handlers to them; the fragment serves as
        // every listener role of both web views.
        View view = initView(inflater);
        setListeners();
        mSearchResultWebView.init(this, this, mWebConfig, this);
        mSearchHistoryWebView.init(this, this, mWebConfig, this);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the keyboard-shown event is logged; hiding does nothing.
        softKeyBoardListener = new SoftKeyBoardListener(getActivity());
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                AHUMSpv.postKeyboardShow();
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
        // Voice input opens at once only when the A/B flag is "B", compared without case.
        String voiceInputFlag = SdkUtil.getSdkABVersionSync("search_voiceinput_control");
        if("B".equalsIgnoreCase(voiceInputFlag)){
            callVoiceInput();
        }
        if (mSearchResultWebView != null) {
            mSearchResultWebView.setAttachActivity(getActivity());
        }
        if (mSearchHistoryWebView != null) {
            mSearchHistoryWebView.setAttachActivity(getActivity());
        }
        // Offline, the error view is shown and the keyboard setup, history load and initial search
        // are all skipped.
        if (!NetUtil.CheckNetState(mActivity)) {
            showError();
        } else {
            adjustSoftKeyBoard();
            refreshHistoryData();
            searchForPageJump();
        }
        // Type 0 requests the operation word when online; type 1 only plays the entry animation,
        // so no operation word is fetched; other values do neither.
        switch (animationType) {
            case 0://无动效
                if (NetUtil.CheckNetState(mActivity)) {
                    makeOperationWordRequest();
                }
                break;
            case 1://转场动效
                // Scales X from 0.93 to 1 with Y fixed at 1, pivoted at the right-bottom corner,
                // so the input bar seems to grow leftward from its right edge.
                ScaleAnimation scaleAnim = new ScaleAnimation(0.93f, 1.0f,
                        1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                        1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
                scaleAnim.setDuration(animationTime);
                mSearchContainer.startAnimation(scaleAnim);
                moveAnimation();
                break;
        }
        // Registered even when offline, so the cancel button can echo back the visibility state
        // the receiver records.
        registerReceiver();
    }
        /**
         * getActivity() is used directly; any exception, including a null activity, is caught and
         * only printed.
         */
        private void registerReceiver () {
            try {
                IntentFilter mainFilter = new IntentFilter();
                mainFilter.addAction("Assistant_Action_Smart_Info_Floater_Receive");
                assistantNoticeReceiver = new AssistantNoticeReceiver();
                getActivity().registerReceiver(assistantNoticeReceiver, mainFilter);
                } catch (Exception e) {
            e.printStackTrace();
            }
        }

        /**
         * Skipped when nothing was registered or the fragment has no activity; exceptions are
         * printed.
         */
        private void unregisterReceiver () {
            try {
                if (assistantNoticeReceiver != null && getActivity() != null)
                getActivity().unregisterReceiver(assistantNoticeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Only broadcasts with fromtype 3 and successed true update mIsShowAassistant; all others
     * leave it unchanged.
     */
    class AssistantNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("fromtype", 0) == 3) {
                boolean successed = intent.getBooleanExtra("successed", false);
                if (successed) {
                    mIsShowAassistant = intent.getBooleanExtra("isshow", false);
                }
            }
        }
    }

    /**
     * Set by appendArguments; stays 0, meaning no animation, when it is never called.
     */
    int animationType;//无动效 = 0   转场动效 = 1
    int screenWidth;
    /**
     * The initial 300 is replaced in moveAnimation by the measured width of the cancel text plus a
     * 20dp margin.
     */
    float cancelButtionWidth = 300.0f;
    /**
     * Duration in milliseconds shared by the scale, cancel-button and edit-box animations.
     */
    int animationTime = 600;
    /**
     * Disabled copy of the keyword box, shown only while it slides; its hint is kept equal to the
     * real box so the swap at the end is not visible.
     */
    private EditText animationView;
    private void moveAnimation () {
        float left = ScreenUtils.dpToPx(getActivity(), 20f);
        String text = "取消";
        // For example, if the text measures 60px and 20dp is 60px, the width is 120. The button is
        // shifted 120px right and animated by -120, so it is drawn at its layout position when the
        // animation ends.
        cancelButtionWidth = mCancelButton.getPaint().measureText(text) + left;
        mCancelButton.setTranslationX(cancelButtionWidth);
        TranslateAnimation cancelButtonAnimation = getTranslationAnimation(-cancelButtionWidth);
        cancelButtonAnimation.setFillAfter(true);
        cancelButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCancelButton.clearAnimation();
                // The animation's fill-after only affects drawing, so clearing it and zeroing the
                // translation property leave the button at its real layout position.
                mCancelButton.setTranslationX(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCancelButton.startAnimation(cancelButtonAnimation);
        //编辑框动画

        animationView.setVisibility(View.VISIBLE);
        animationView.setEnabled(false);
        mSearchKeyWordAutoView.setVisibility(View.INVISIBLE);

        // Worked example: screen 1080, cancel 120, left 60 gives remainWidth 900. A 300px hint
        // plus 50dp (150px) gives 450, so start is 60 + (900 - 450) / 2 = 285 and the box moves by
        // 60 - 285 = -225px.
        float remainWidth = screenWidth - cancelButtionWidth - left;
        float hintwidth = animationView.getPaint().measureText(TextUtils.isEmpty(animationView.getHint()) ? "" : animationView.getHint().toString());
        hintwidth = hintwidth + ScreenUtils.dpToPx(getActivity(), 50f);
        //半个剩下的空间+前面留下的
        float start = left + (remainWidth - hintwidth) / 2;
        TranslateAnimation animation = getTranslationAnimation(left - start);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the real box replaces the copy; on API levels above O it also takes
                // focus so the keyboard can attach.
                mSearchKeyWordAutoView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    mSearchKeyWordAutoView.requestFocus();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationView.startAnimation(animation);
    }

    /**
     * With a keyword from arguments, results are about to show, so the keyboard is hidden; with
     * none, the box is focused and the keyboard opens after a delay.
     */
    private void adjustSoftKeyBoard () {
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            hideSoftInput();
        } else {
            mSearchKeyWordAutoView.requestFocus();
            showSoftInputDelay();
        }
    }

    /**
     * Moves only on X, from the current position by toXValue absolute pixels, over animationTime.
     */
    private TranslateAnimation getTranslationAnimation (float toXValue) {
        TranslateAnimation animation = new TranslateAnimation(0, toXValue, 0, 0);
        animation.setDuration(animationTime);
        return animation;
    }

    private View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.search_fragment_layout, null);
        mSearchKeyWordAutoView = (EditText) rootView.findViewById(R.id.fragment_search_keyword_autocompleteview);
        mSearchKeyWordAutoView.setHintTextColor(getResources().getColor(R.color.color15));

        animationView = (EditText) rootView.findViewById(R.id.fragment_search_keyword_animation_view);
        animationView.setHintTextColor(getResources().getColor(R.color.color15));

        mSearchContainer = rootView.findViewById(R.id.fragment_search_input_layout);
        mCancelButton = (TextView) rootView.findViewById(R.id.fragment_search_action_textview);
        mSearchResultWebView = (SearchWebView) rootView.findViewById(R.id.fragment_search_result_web_view);
        mSearchHistoryWebView = (SearchWebView) rootView.findViewById(R.id.fragment_search_history_web_view);
        mSearchSuggestionListView = (ListView) rootView.findViewById(R.id.fragment_search_suggestion_listview);
        mErrorView = (AHErrorLayout) rootView.findViewById(R.id.fragment_search_loadingLayout);
        mSearchKeywordClickRegion = (LinearLayout) rootView.findViewById(R.id.fragment_search_click_region);
        vSearchbar_takephoto_or_clear = (ImageView) rootView.findViewById(R.id.fragment_searchbar_takephoto_or_clear);
        // Uses mSearchChannel from dumpParams, which is why onCreate must run first.
        mSearchSuggestAdapter = new SearchTipAdapter(mActivity);
        mSearchSuggestAdapter.setSearchChannel(mSearchChannel);
        mSearchSuggestAdapter.setSuggestWordCallback(new SearchTipAdapter.SuggestWordCallback() {
            @Override
            public void onSelectSuggestWord(String key) {

                // Only sets the box text, so the TextWatcher fires and requests suggestions; no
                // search runs from this callback.
                SearchFragment searchFragment = wfFragment.get();
                if(searchFragment != null)
                {
                    EditText search_edit =  searchFragment.getSearchKeyWordAutoView();
                    search_edit.setText(key);
                }
            }
        });
        // Adapter item clicks and list item clicks both end in handleClick, so both behave the
        // same.
        mSearchSuggestAdapter.setItemClickCallBack(new SearchTipAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(SuggestWordsEntity.SuggestWordResult.DataBean dataBean, int position) {

                handleClick(dataBean,position);
            }
        });
        mSearchSuggestAdapter.setOnPortClickCallBack(new SearchTipAdapter.OnPortClickCallBack() {
            @Override
            public void onPortClick(SuggestWordsEntity.SuggestWordResult.DataBean.ExtsBean data) {
                if(mSearchHistoryWebView != null)
                {
                    // Submits through the history web view with 1 and the item name instead of
                    // calling executeSearch.
                    mSearchHistoryWebView.submitsearch(1,data.getName());
                }
            }
        });
        mSearchSuggestionListView.setAdapter(mSearchSuggestAdapter);
        mFocusView = rootView.findViewById(R.id.fragment_search_topcontainer_divider);
        // Taking focus on the divider keeps the keyword box from grabbing focus before
        // adjustSoftKeyBoard or the animation decide.
        mFocusView.requestFocus();
        showHistoryWebView();
        mSearchHistoryWebView.setWordtype(wordtype);
        mSearchHistoryWebView.setSearchwords(searchwords);
        // Three hint cases. With wordtype "1" and a non-empty search-words array, remmcondeWord is
        // the hint and no show event is logged. Otherwise a non-empty remmcondeWord is the hint
        // and the show is logged. Otherwise the channel hint is used.
        if(!TextUtils.isEmpty(wordtype) && wordtype.equals("1") && mSearchHistoryWebView.getSearchwordsJsonArray() != null && mSearchHistoryWebView.getSearchwordsJsonArray().length() > 0) {
            animationView.setHint(remmcondeWord);
            mSearchKeyWordAutoView.setHint(remmcondeWord);
        } else if (!TextUtils.isEmpty(remmcondeWord)) {
            animationView.setHint(remmcondeWord);
            mSearchKeyWordAutoView.setHint(remmcondeWord);
            analyticsWordShow(remmcondeWord);
        } else {
            updateHint(mSearchChannel);
        }
        // Sets the icon for the initial keyword, since the watcher is not attached yet.
        showClearOrPhoto(mSearchKeyword);
        return rootView;
    }

    /**
     * 统计操作词激活展示
     *
     * @param word
     */
    private void analyticsWordShow(String word) {
        // Logs an operation-word show event with the user id at index 1 and the word at index 2.
        SearchUmsParam searchUmsParam = new SearchUmsParam();
        //加PV
        searchUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        searchUmsParam.put("searchword", word, 2);
        AHUMSpv.postShowPv("search_main_operation_word", searchUmsParam);
    }

    /**
     * A null item is ignored. The count event depends on channel "0" to "4", and other channels
     * log none. The search then uses the suggestion's key with the suggestion from-code, followed
     * by a click event carrying the position.
     */
    public void handleClick(SuggestWordsEntity.SuggestWordResult.DataBean dataBean,int position)
    {
        if (dataBean != null) {
            String keyword = dataBean.getKey();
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
            refreshHistoryData();
            executeSearch(PV_TYPE, PV_FROM_FOR_SUGGEST_WORD);
            AHUMSpv.postPortClickPv(AHUMSContants.SEARCHWORLD, 10, dataBean.getKey(), position, dataBean.getWordtype(), "", -1);
        }
    }

    private void setListeners() {
        // A tap on the error view reloads only when it is in the load-error state.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorView.isLoadError()) {
                    onErrorReload();
                }
            }
        });
        mErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                onErrorReload();
            }

            @Override
            public void onNoDataStatusAction(View view) {
            }
        });
        // Sends the stored visibility back to receivers in this package with fromtype 3, then
        // hides the keyboard and finishes the activity; a broadcast failure is caught so finishing
        // still happens.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent assistantIntent = new Intent();
                    assistantIntent.setAction("Assistant_Action_Smart_Info_Floater_Show");
                    assistantIntent.setPackage(AHBaseApplication.getContext().getPackageName());
                    assistantIntent.putExtra("isshow", mIsShowAassistant);
                    assistantIntent.putExtra("fromtype", 3);
                    mActivity.sendBroadcast(assistantIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideSoftInput();
                mActivity.finish();
            }
        });
        mSearchSuggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof check also rejects null, so only suggestion items reach
                // handleClick.
                Object data = parent.getAdapter().getItem(position);
                if(null != data && data instanceof SuggestWordsEntity.SuggestWordResult.DataBean)
                {
                    SuggestWordsEntity.SuggestWordResult.DataBean dataBean = (SuggestWordsEntity.SuggestWordResult.DataBean)data;
                    handleClick(dataBean,position);
                }
            }
        });


        mSearchKeywordClickRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same region does two things: with an empty box it opens photo search, and
                // with text it clears the box.
                String searchWord = mSearchKeyWordAutoView.getText().toString();
                if (TextUtils.isEmpty(searchWord)) {

                    AHUMSpv.postImageOcrClick();
                    AHUMSpv.pvImgocrPictureSearch(mSearchChannel+"");

                    if(TextUtils.isEmpty(imageocrtype)){
                        imageocrtype = "car";
                    }
                    SchemaInvokeUtil.invokeTakePhotoCar(getActivity(), imageocrtype);

                } else {
                    AHUMSpv.postCleanButtonClick();
                    // Clearing through setTextWithoutWatcher also empties mSearchKeyword without
                    // firing the watcher, so showing history and reloading it are done here by
                    // hand.
                    setTextWithoutWatcher("");
                    showHistoryWebView();
                    refreshHistoryData();
                    mSearchKeyWordAutoView.requestFocus();
                    showSoftInput();
                }
            }
        });
        // Reached by user edits and by the adapter's setText, never by setTextWithoutWatcher.
        // Empty text returns to history; non-empty text requests suggestions when online, and the
        // list only appears when the response arrives.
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

                    showHistoryWebView();
                    refreshHistoryData();
                } else {
                    if (NetUtil.CheckNetState(mActivity)) {
                        relatedWordManager.requestSuggestion(mSearchKeyWordAutoView.getText().toString(), mSearchChannel);
                    }
                }
                showClearOrPhoto(s == null ? "" : s.toString());
            }
        };
        mSearchKeyWordAutoView.addTextChangedListener(mTextWatcher);
        // On gaining focus, the result page's cover is closed and suggestions for the current text
        // are requested again, so the list reappears over the results.
        mSearchKeyWordAutoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mSearchResultWebView != null) {
                    mSearchResultWebView.closeCover();
                    String searchKeyword = mSearchKeyWordAutoView.getText().toString();
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        if (NetUtil.CheckNetState(mActivity)) {
                            relatedWordManager.requestSuggestion(mSearchKeyWordAutoView.getText().toString(), mSearchChannel);
                        }
                    }
                }
            }
        });
        mSearchKeyWordAutoView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Stays false on every path except the link case, so the IME's default handling
                // still runs after a search.
                boolean handled = false;
                SearchUmsParam searchUmsParam = new SearchUmsParam();
                // Local flag: true when the keyword is what the user typed, false when it came
                // from a hint or operation word; it picks click event 13 or 14.
                boolean isActive = true;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mSearchKeyWordAutoView.getText().toString().trim();
                    String from = "2";
                    String type = "0";
                    CharSequence hintWord = mSearchKeyWordAutoView.getHint();
                    if (operationWordEntity != null) {
                        String operationword = operationWordEntity.getOperationword();
                        String link = operationWordEntity.getLink();
                        // The typed keyword is used when the operation word is empty or the user
                        // typed something else. Otherwise a link opens in the browser and returns
                        // true. Without a link, the operation word is searched with its own from
                        // and type; for example, with the word "X" and an empty box the keyword
                        // becomes "X" and isActive is false.
                        if (TextUtils.isEmpty(operationword) || (false == TextUtils.isEmpty(keyword) && false == operationword.equals(keyword))) {
                            isActive = true;
                        } else {
                            if (TextUtils.isEmpty(link) == false) {
                                CommBrowserActivity.invoke(mActivity, link);
                                AHUMSpv.postPortClickPv(keyword, 14);
                                return true;
                            } else {
                                isActive = !TextUtils.isEmpty(keyword);
                                from = String.valueOf(operationWordEntity.getFrom());
                                type = String.valueOf(operationWordEntity.getType());
                                keyword = operationword;
                            }
                        }
                    } else {
                        // With no operation word, an empty box falls back to the hint text as the
                        // keyword, marked as not typed.
                        if(TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(hintWord)){
                            isActive = false;
                            keyword = hintWord+"";
                        }
                    }
                    // Reached only when the box and every fallback are empty; a dialog says the
                    // search content can't be empty and nothing is searched.
                    if (TextUtils.isEmpty(keyword)) {
                        hideSoftInput();
                        AHCustomDialog.showOKDialog(getActivity(), "", "搜索内容不能为空", "确定", null);
                    } else {
                        // A keyword taken from the placeholder hint or the generic keyword hint is
                        // not a real search, so it is dropped silently with false.
                        if(false == isActive && !TextUtils.isEmpty(keyword) && (hintWord.equals(adDefaultWorld) || "搜索关键词".equals(hintWord))){
                            return handled;
                        }
                        AHUMSpv.postPortClickPv(keyword, isActive?13:14);
                        // Must come before the broadcast and executeSearch, both of which read
                        // mSearchKeyword rather than the box text.
                        setTextWithoutWatcher(keyword);
                        refreshHistoryData();
                        //分发广播给小助理的浮窗
                        try {
                            if(getActivity() != null && !getActivity().isFinishing()){
                                // URLEncoder turns spaces into "+", so they are rewritten to
                                // "%20"; for example "a b" becomes "a%20b" in the query extra.
                                String query = URLEncoder.encode(mSearchKeyword, "UTF-8");
                                if(query.contains("+")) {
                                    query = query.replace("+", "%20");
                                }
                                Intent assistantIntent = new Intent();
                                assistantIntent.setAction("Assistant_Action_Smart_Info_Floater_Request");
                                assistantIntent.putExtra("fromtype", 3);
                                assistantIntent.putExtra("query", query);
                                assistantIntent.setPackage(AHBaseApplication.getContext().getPackageName());
                                getActivity().sendBroadcast(assistantIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        executeSearch(type, from);
                        AHUMSpv.postSeachDoneClick();
                    }
                }
                return handled;
            }
        });

        // The touch listeners return false, so the touch still reaches the web view or list after
        // focus moves and the keyboard hides.
        mSearchResultWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputOnTouch(v, event);
                return false;
            }
        });
        mSearchHistoryWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputOnTouch(v, event);
                return false;
            }
        });
        mSearchSuggestionListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputOnTouch(v, event);
                return false;
            }
        });
        // Null data is ignored. The list shows only when results are non-empty and the box still
        // has text, so a reply that arrives after the box was cleared is not shown.
        relatedWordManager.setResponseListener(new ResponseListener<List<SuggestWordsEntity.SuggestWordResult.DataBean>>() {
            @Override
            public void onReceiveData(List<SuggestWordsEntity.SuggestWordResult.DataBean> data, EDataFrom eDataFrom, Object o) {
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
        // API levels above O focus the box here; older ones rely on adjustSoftKeyBoard.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            mSearchKeyWordAutoView.requestFocus();
        }
    }

    /**
     * Offline, the error is shown again. If the result view was showing, the search reruns with
     * the box text; otherwise the history page reloads.
     */
    private void onErrorReload() {
        if (NetUtil.CheckNetState(mActivity)) {
            mErrorView.dismiss();
            if (mSearchResultWebView.getVisibility() == View.VISIBLE) {
                String keyword = mSearchKeyWordAutoView.getText().toString().trim();
                // Copies the trimmed box text into mSearchKeyword, because executeSearch reads
                // only that field.
                setTextWithoutWatcher(keyword);
                String from = "2";
                String type = "0";
                if (operationWordEntity != null) {
                    String operationword = operationWordEntity.getOperationword();
                    String link = operationWordEntity.getLink();
                    // The operation word supplies from and type only when it has no link, is
                    // non-empty and equals the trimmed keyword, as on keyboard search. Otherwise
                    // the typed defaults (from "2", type "0") apply.
                    if ((TextUtils.isEmpty(operationword) || false == keyword.equals(operationword))
                            || TextUtils.isEmpty(link) == false) {
                    } else {   //运营的活动词
                        from = String.valueOf(operationWordEntity.getFrom());
                        type = String.valueOf(operationWordEntity.getType());
                    }
                }
                executeSearch(type, from);
            } else {
                hideSoftInput();
                showHistoryWebView();
                refreshHistoryData();
            }
        } else {
            showError();
        }
    }

    /**
     * Runs the search for a keyword passed in arguments as if typed by hand; with no keyword the
     * history page stays.
     */
    private void searchForPageJump() {
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            setTextWithoutWatcher(mSearchKeyword);
            executeSearch(PV_TYPE, PV_FROM_FOR_SEARCH_BY_HAND);
        }
    }

    /**
     * Makes history the only visible panel. Offline with a failed history page, the error view
     * covers it, and pending suggestions are cancelled so late replies can't reopen the list.
     */
    private void showHistoryWebView() {
        mSearchHistoryWebView.setVisibility(View.VISIBLE);
        mSearchResultWebView.setVisibility(View.GONE);
        mSearchSuggestionListView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        if (!NetUtil.CheckNetState(mActivity)){
            if( mSearchHistoryWebView.isLoadError()) {
                showError();
            }
        }
        if (relatedWordManager != null) {
            relatedWordManager.cancelAll();
        }
    }

    /**
     * Makes results the only visible panel and cancels pending suggestions, mirroring
     * showHistoryWebView.
     */
    private void showSearchWebView() {
        mSearchResultWebView.setVisibility(View.VISIBLE);
        mSearchHistoryWebView.setVisibility(View.GONE);
        mSearchSuggestionListView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        if (relatedWordManager != null) {
            relatedWordManager.cancelAll();
        }
    }

    /**
     * The club source wins over the channel, and a non-empty operation word wins over both; for
     * example, channel "4" with an operation word "Y" shows "Y". An unknown channel keeps the
     * default keyword hint.
     */
    public void updateHint(String searchChannel) {
        String hint = "搜索关键词";
        if (mIsSourceFromClub) {
            hint = "搜索帖子标题";
        } else if ("1".equals(searchChannel)) {
            hint = "搜索文章标题";
        } else if ("2".equals(searchChannel)) {
            hint = "搜索视频标题";
        } else if ("3".equals(searchChannel)) {
            hint = "搜索论坛或帖子标题";
        } else if ("4".equals(searchChannel)) {
            hint = "搜索车系";
        } else if ("0".equals(searchChannel)) {
            hint = "搜索关键词";
        } else if ("5".equals(searchChannel)) {
            hint = "搜索车系或服务";
        }
        if (operationWordEntity != null && !TextUtils.isEmpty(operationWordEntity.getOperationword())) {
            hint = operationWordEntity.getOperationword();
        }
        mSearchKeyWordAutoView.setHint(hint);
        animationView.setHint(hint);
    }

    //可以将参数传递到h5端  key&value
    private void executeSearchWithArgs(String type,String from_type,HashMap<String,String> params) {
        //先隐藏键盘
        hideSoftInput();
        //检测网络状态和页面加载状态
        if (!NetUtil.CheckNetState(mActivity)) {
            // Offline, the result panel is shown with the error view over it and a blank page
            // loaded by showError.
            showSearchWebView();
            showError();
        } else {
            // A keyword starting with "scheme:" is not searched; the rest after the 7-character
            // prefix goes to SchemaParser, for example "scheme:abc" gives "abc". Parse errors are
            // printed and the panels stay as they were.
            if (mSearchKeyword != null && mSearchKeyword.startsWith("scheme:")) {
                try {
                    String scheme = mSearchKeyword.substring(7, mSearchKeyword.length());
                    SchemaParser.parse(getActivity(), scheme);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String url = makeSearchURL(mSearchChannel, mSearchKeyword, mClubBBSId, type, from_type);
                // Params are added as "&key=value" pairs without encoding, and the trailing "&" is
                // removed. {a=1, b=2} adds "&a=1&b=2" in HashMap order, while an empty map leaves
                // a single "&".
                StringBuilder paramsB = new StringBuilder();
                if(null != params){
                    paramsB.append("&");
                    Set<String> keys = params.keySet();
                    for(String key : keys){
                       paramsB.append(key).append("=").append(params.get(key)).append("&");
                    }
                    if(paramsB.length()>1){
                        paramsB.deleteCharAt(paramsB.length()-1);
                    }
                }
                url = url + paramsB.toString();
                mSearchResultWebView.search(url);
                showSearchWebView();
            }
        }
    }

    /**
     * Same flow as executeSearchWithArgs without extra parameters; the keyboard is hidden first in
     * every case.
     */
    private void executeSearch(String type, String from_type) {
        //先隐藏键盘
        hideSoftInput();
        //检测网络状态和页面加载状态
        if (!NetUtil.CheckNetState(mActivity)) {
            showSearchWebView();
            showError();
        } else {
            if (mSearchKeyword != null && mSearchKeyword.startsWith("scheme:")) {
                try {
                    String scheme = mSearchKeyword.substring(7, mSearchKeyword.length());
                    SchemaParser.parse(getActivity(), scheme);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String url = makeSearchURL(mSearchChannel, mSearchKeyword, mClubBBSId, type, from_type);
                mSearchResultWebView.search(url);
                showSearchWebView();
            }
        }
    }

    /**
     * Entry point used by changeKeyword for searches the history page asks for.
     */
    private void searchForH5Invoke(String type, String from_type) {
        executeSearch(type, from_type);
    }

    /**
     * History page URL: the base plus a fragment with the converted channel and the current time,
     * so every reload gives a different URL.
     */
    public String makeMiddleUrl() {
        String searchTypeStr = ChannelConvertHelper.channelConvert(mSearchChannel);
        StringBuilder middleUrlBuilder = new StringBuilder();
        middleUrlBuilder.append(SEARCH_WORLD_IP);
        middleUrlBuilder.append("#type=").append(searchTypeStr).append("&t=").append(System.currentTimeMillis());
        return middleUrlBuilder.toString();
    }

    /**
     * The keyword is UTF-8 encoded with "+" turned into "%20"; an empty keyword or an encoding
     * failure leaves q empty. For example, "a b" on channel "0" gives the base, "#/", the
     * converted channel, then "?q=a%20b&night=0&bbsid=" followed by location, type, from_type and
     * time.
     */
    public String makeSearchURL(String searchType, String searchKeyword, String bbsid, String type, String from_type) {
        String keyWord;
        String keyWordDecodeStr = "";
        if(false==TextUtils.isEmpty(searchKeyword)){
            try {
                keyWord = URLEncoder.encode(searchKeyword, "UTF-8"); //需要确认编码是否与webview的编码一致
                if(keyWord.contains("+")) {
                    keyWord = keyWord.replace("+", "%20");
                }
                keyWordDecodeStr = keyWord;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty channel is treated as "0" before conversion.
        if (TextUtils.isEmpty(searchType)) {
            searchType = "0";
        }

        searchType = ChannelConvertHelper.channelConvert(searchType);
        StringBuffer searchUrl = new StringBuffer();
        searchUrl.append(SearchConstant.SEARCH_RESULT_URL);
        searchUrl.append("#/").append(searchType).append("?").append("q=")
                .append(keyWordDecodeStr)
                .append("&night=").append("0")
                .append("&bbsid=").append(bbsid)
                .append("&lng=").append(LocationHelper.getInstance().getCurrentLongitude())
                .append("&lat=").append(LocationHelper.getInstance().getCurrentLatitude())
                .append("&type=").append(type)
                .append("&from_type=").append(from_type)
                .append("&t=").append(System.currentTimeMillis());
        return searchUrl.toString();
    }

    /**
     * Offline this does nothing, so the history page keeps its last content.
     */
    private void refreshHistoryData() {
        if (NetUtil.CheckNetState(mActivity)) {
            mSearchHistoryWebView.search(makeMiddleUrl());
        }
    }

    /**
     * Loads a blank page into the result view; onLoadError and onLoadComplete skip "about:blank",
     * so this load does not trigger them again.
     */
    public void showError() {
        mErrorView.show();
        mErrorView.setErrorType(1);
        mSearchResultWebView.loadBlankPage();
        hideSoftInput();
        if (relatedWordManager != null) {
            relatedWordManager.cancelAll();
        }
    }

    /**
     * Error type 4 is the loading state of the error view, while showError uses type 1.
     */
    private void showProgress() {
        mErrorView.show();
        mErrorView.setErrorType(4);
    }

    public void onSkinChangedFragment() {
    }

    /**
     * Maps channels to sites: "0", "1" and "2" go to 1, "3" to 2, "4" to 3 and "5" to 4, and
     * unknown channels keep 1. The servant is held by requestManager until a reply.
     */
    private void makeOperationWordRequest() {
        String putsite = "1";//1.综合、文章，视频 2，论坛，3 找车，4 服务
        //0.综合 1.文章 2.视频 3.论坛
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
            public void onReceiveData(OperationWordEntity data, EDataFrom eDataFrom, Object o) {
                if (isAdded()) {
                    if (data != null) {
                        operationWordEntity = data;
                        //只有当当前渠道为文章频道且文章的运营词为广告词则不显示广告词
                        if (!"1".equals(mSearchChannel) || !mSearchKeyWordAutoView.getHint().toString().equals(adDefaultWorld)) {
                            if (!TextUtils.isEmpty(operationWordEntity.getOperationword())) {
                                    mSearchKeyWordAutoView.setHint(operationWordEntity.getOperationword());
                                    analyticsWordShow(operationWordEntity.getOperationword());
                            }
                        }
                    }
                    // Removal on success runs only while added; failure removes the servant in
                    // every case.
                    requestManager.removeOneRequest(servant);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                requestManager.removeOneRequest(servant);
            }
        });
    }


    /**
     * Detaching the watcher stops a programmatic set from requesting suggestions or switching to
     * history. The cursor goes to the end, the watcher is re-added, and the icon is updated by
     * hand because the watcher did not run.
     */
    private void setTextWithoutWatcher(String text) {
        mSearchKeyWordAutoView.removeTextChangedListener(mTextWatcher);
        mSearchKeyword = text;
        mSearchKeyWordAutoView.setText(text);
        mSearchKeyWordAutoView.setSelection(mSearchKeyWordAutoView.length());
        mSearchKeyWordAutoView.addTextChangedListener(mTextWatcher);
        showClearOrPhoto(text);
    }

    /**
     * Logs a show event on every call, including each programmatic set through
     * setTextWithoutWatcher.
     */
    private void showClearOrPhoto(String searchWord) {
        if (TextUtils.isEmpty(searchWord)) {
            AHUMSpv.postImageOcrShow();
            vSearchbar_takephoto_or_clear.setImageResource(R.drawable.searchbar_take_photo_selector);
        } else {
            AHUMSpv.postCleanButtonShow();
            vSearchbar_takephoto_or_clear.setImageResource(R.drawable.searchbar_icon_clear);
        }
    }

    @Override
    public void onLoadStart(WebView view, String url) {
        LogUtil.d("searchh5", "加载的URL = " + url);
    }

    @Override
    public void onLoadProgress(WebView view, int progress) {
        LogUtil.d("searchh5", "progress= " + progress);
    }

    @Override
    public void onLoadComplete(WebView view, String url) {
        LogUtil.d("searchh5", "onLoadComplete= "+url);
        // A blank page's completion is ignored so the error view that showError just opened stays
        // visible.
        if (isAdded() && !"about:blank".equals(url)) {
            mErrorView.dismiss();
        }
    }

    @Override
    public void onLoadError(WebView view, String url) {
        LogUtil.d("searchh5", "onLoadError= "+url);
        // Skipping "about:blank" avoids a loop, since showError itself loads that page.
        if (isAdded() && !"about:blank".equals(url)) {
            showError();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSearchResultWebView != null) {
            mSearchResultWebView.onDestroyView();
        }
        if (mSearchHistoryWebView != null) {
            mSearchHistoryWebView.onDestroyView();
        }
        // The voice popup is closed only if voice input was opened in callVoiceInput.
        if(mVoiceCallBack != null) {
            VoiceInputTool.getInstance().closePopupWindow();
        }
    }


    @Override
    public void onDestroy() {
        // Clears the static flag that dumpParams set, so later searches don't inherit the club
        // source.
        SchemeUtil.isSourceFromClub = false; //重置初始化资源
        relatedWordManager.onDestroy();
        requestManager.onDestroy();
        // Assumes onActivityCreated ran, since that is where softKeyBoardListener is created.
        softKeyBoardListener.removeKeyboardListener();
        hideSoftInput();
        mSearchKeyWordAutoView = null;
        mErrorView = null;
        mTextWatcher = null;
        mSearchKeywordClickRegion = null;
        mCancelButton = null;
        mSearchSuggestionListView = null;
        mSearchSuggestAdapter = null;
        mSearchResultWebView = null;
        mSearchHistoryWebView = null;
        relatedWordManager = null;
        requestManager = null;
        vSearchbar_takephoto_or_clear = null;
        // Unregistered last, after the view references are cleared; the call itself checks for a
        // missing receiver or activity.
        unregisterReceiver();
        super.onDestroy();
    }

    private void hideSoftInputOnTouch(View v, MotionEvent event) {
        // On both down and up, focus moves to the touched view, so the box loses it, and then the
        // keyboard is hidden.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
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
     * Moving focus to the divider first makes getCurrentFocus return a view whose window token can
     * close the keyboard.
     */
    private void hideSoftInput() {
        if (mFocusView != null) {
            mFocusView.requestFocus();
        }
        if (null != mActivity && mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard for whatever view has focus, so callers focus the keyword box first.
     */
    private void showSoftInput() {
        if (null != mActivity && mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mActivity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Keeps the voice keyboard from opening more than once per fragment instance.
     */
    private boolean mFlagExeOnce = false;

    private void callVoiceInput() {
        // /语音按钮对应的监听
        if (mVoiceCallBack == null) {
            mVoiceCallBack = new IVoiceCallBack() {
                @Override
                public void callBack(boolean isName, String name) {
                    // An empty result is ignored; otherwise it searches like a typed keyword but
                    // with the voice from-code.
                    if (!TextUtils.isEmpty(name)) {
                        setTextWithoutWatcher(name);
                        refreshHistoryData();
                        executeSearch(PV_TYPE, PV_FROM_FOR_SEARCH_BY_VOICE);
                        AHUMSpv.postVoiceDoneClick();
                        LogUtils.d("jingdq", "isSuccess" + isName + ",,,callBack:" + name);
                    }
                }
            };
        }
        if (!mFlagExeOnce) {
            VoiceInputTool.getInstance().callInputKeyBoard(mVoiceCallBack);
            mFlagExeOnce = true;
        }
    }

    // /在页面初始化的时候需要唤起软键盘
    private void showSoftInputDelay() {
        // The 300 ms delay gives the focus request from adjustSoftKeyBoard time to land before
        // showSoftInput reads the current focus.
        mFocusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 300);
    }


    //登录 登录
    public static final int LOGIN = 1010;

    /**
     * Remembers which web view asked for login so the result goes back to it; it is cleared after
     * a successful reply.
     */
    private SearchWebView currentWebView;

    @Override
    public void loginOperate(SearchWebView searchWebView) {
        String url = "autohome://login/login";
        Uri data = Uri.parse(url);
        // Starts login by viewing a scheme URI, with LOGIN as the request code.
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        currentWebView = searchWebView;
        IntentHelper.invokeActivityForResult(this, intent, LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only LOGIN is handled, and only when the user is now logged in. The user JSON is built
        // by string concatenation; if parsing fails, null goes to loginSuccess. When not logged
        // in, currentWebView is kept.
        switch (requestCode) {
            case LOGIN:
                //登录成功后回调JS方法
                if (UserHelper.isLogin()) {
                    String userinfo = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pcpopclub\": \"" + UserHelper.getUser().getUserToken() + "\",\"userid\": \"" + UserHelper.getUser().getUserId() + "\"}}";
                    JSONObject userInfoJson = null;
                    try {
                        userInfoJson = new JSONObject(userinfo);
                    } catch (JSONException e) {
                        LogUtil.e(getTag(), "login", e);
                    }
                    if (currentWebView != null) {
                        currentWebView.loginSuccess(userInfoJson);
                        currentWebView = null;
                    }
                }
                break;
        }
    }
}
