/*
 * Debounces search-suggestion requests and delivers only current results to one listener.
 * requestSuggestion posts a message that fires after 100 ms, and a newer call replaces any message
 * still pending. When the handler runs, it sends a request tagged with a rising sequence number
 * and records it in the inherited allRequest table. A successful reply cancels every older request
 * still in flight. The isCanceled flag, set by cancelAll and cleared by the next
 * requestSuggestion, stops results from reaching the listener in between.
 */
package com.calbedor.plugin.search.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.search.bean.SuggestWordsEntity;
import com.calbedor.plugin.search.servant.SearchSuggestWordsServant;

import java.util.List;

public class RelatedWordManager extends RequestManager {
    /**
     * Once true, replies are dropped before reaching the listener. Replies already in flight are
     * covered too.
     */
    private boolean isCanceled;
    private final int MESSAGE_WHAT_START_SUGGEST_TASK = 100;
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so this object
     * must be created on a thread that has one, such as the main thread.
     */
    private SuggestHandler mSuggestChangeHandler = new SuggestHandler();
    private ResponseListener<List<SuggestWordsEntity.SuggestWordResult.DataBean>> mResponseListener;
    /**
     * Starts at 0 and is used both as the request's tag and as its key in allRequest.
     */
    private int requestSequence;
    public RelatedWordManager() {

    }

    public void requestSuggestion(String key, String channel) {
        // This is cleared before the guard, so even a call that returns early allows delivery
        // again.
        isCanceled = false;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(channel) || mSuggestChangeHandler == null) {
            return;
        }
        // Removing the pending message means that only the last call within 100 ms is sent. For
        // example, "a" then "ab" typed 50 ms apart sends only "ab".
        mSuggestChangeHandler.removeMessages(MESSAGE_WHAT_START_SUGGEST_TASK);
        Message msg = mSuggestChangeHandler.obtainMessage();
        msg.what = MESSAGE_WHAT_START_SUGGEST_TASK;
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("channel", channel);
        msg.setData(bundle);
        mSuggestChangeHandler.sendMessageDelayed(msg, 100);
    }

    private class SuggestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_START_SUGGEST_TASK:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String key = bundle.getString("key");
                        String channel = bundle.getString("channel");
                        // This runs on the handler's thread, so requests are built and recorded
                        // there.
                        sendSuggestionRequest(key, channel);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void sendSuggestionRequest(String key, String channel) {
        SearchSuggestWordsServant servant = new SearchSuggestWordsServant();
        // The tag is set and the request is recorded before the counter moves on, so the reply's
        // tag matches its key in allRequest.
        servant.setTag(requestSequence);
        holdOneRequest(requestSequence, servant);
        requestSequence++;
        servant.getSearchSuggrestWordsList(key, channel, new ResponseListener<List<SuggestWordsEntity.SuggestWordResult.DataBean>>() {
            @Override
            public void onReceiveData(List<SuggestWordsEntity.SuggestWordResult.DataBean> dataList, EDataFrom eDataFrom, Object tag) {
                int sequence = (int) tag;
                removeOneRequest(sequence);
                // For example, with requests 3, 4 and 5 held, a reply to 4 removes 4 and cancels
                // 3, but leaves 5 running.
                cancelRequestSmallThan(sequence);
                if (mResponseListener != null && !isCanceled) {
                    mResponseListener.onReceiveData(dataList, eDataFrom, tag);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // A failure removes only its own entry. Older requests are not cancelled on this
                // path.
                super.onFailure(error, tag);
                removeOneRequest((int) tag);
                if (mResponseListener != null && !isCanceled) {
                    mResponseListener.onFailure(error,tag);
                }
            }
        });
    }

    /**
     * Uses a strict comparison, so the request numbered smallThan is never cancelled here.
     */
    private void cancelRequestSmallThan(int smallThan) {
        // iterate backwards so removing entries does not skip any
        for (int i = allRequest.size() - 1; i >= 0; i--) {
            int key = allRequest.keyAt(i);
            if (key < smallThan) {
                BaseServant servant = allRequest.get(key);
                if (servant != null) {
                    servant.cancel();
                }
                allRequest.remove(key);
            }
        }
    }

    public void setResponseListener(ResponseListener<List<SuggestWordsEntity.SuggestWordResult.DataBean>> listener) {
        this.mResponseListener = listener;
    }

    @Override
    public void cancelAll() {
        // The flag is set before super cancels and clears allRequest.
        isCanceled = true;
        super.cancelAll();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy calls cancelAll, which sets isCanceled.
        super.onDestroy();
        // A queued request is dropped, and nulling the handler makes later requestSuggestion
        // calls return early.
        mSuggestChangeHandler.removeMessages(MESSAGE_WHAT_START_SUGGEST_TASK);
        mResponseListener = null;
        mSuggestChangeHandler = null;
    }
}
