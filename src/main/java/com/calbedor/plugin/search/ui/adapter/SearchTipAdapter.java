/*
 * Binds suggestion entries to rows of a search-suggestion list and turns taps on parts of a row
 * into callbacks, navigation and PV events. getView reuses rows through a ViewHolder and tags each
 * clickable part with the row position, so listeners read the current entry from mList at click
 * time. When an entry has exts, getView builds a strip of port views and trims them after layout
 * to what fits. Port taps go through addPortClickListener, which saves the match word with the
 * channel set by setSearchChannel, then either opens an http URL in the browser activity or jumps
 * to any other URL as a scheme. It posts a PV and notifies OnPortClickCallBack only in that second
 * case.
 */
package com.calbedor.plugin.search.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.util.LogUtil;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.search.R;
import com.calbedor.plugin.search.bean.SuggestWordsEntity;
import com.calbedor.plugin.search.constant.AHUMSContants;
import com.calbedor.plugin.search.pv.AHUMSpv;
import com.calbedor.plugin.search.storage.SearchDBCache;
import com.calbedor.plugin.search.util.ChannelConvertHelper;

import org.json.JSONObject;

/**
 * Rows come from mList, which is inherited from ArrayListAdapter rather than declared here.
 */
public class SearchTipAdapter extends ArrayListAdapter<SuggestWordsEntity.SuggestWordResult.DataBean> {
    /**
     * Used for image display options, dp-to-pixel conversion and starting activities from port
     * taps.
     */
    private Context mContext;

    /**
     * The channel is turned by ChannelConvertHelper into the "type" of the keyword saved on port
     * taps; until this is called it is null.
     */
    public void setSearchChannel(String searchChannel) {
        this.mSearchChannel = searchChannel;
    }

    private String mSearchChannel;
    /**
     * Receives taps on the icon, on the port strip and on the text of rows that have ports; each
     * listener checks for null, so it may stay unset.
     */
    private ItemClickCallBack mItemClickCallBack;
    /**
     * Receives the key of the entry whose arrow was tapped.
     */
    private SuggestWordCallback mSuggestWordCallback;
    /**
     * Called only after a port with a non-http URL has been opened as a scheme.
     */
    private OnPortClickCallBack mOnPortClickCallBack;

    public void setItemClickCallBack(ItemClickCallBack callBack) {
        this.mItemClickCallBack = callBack;
    }

    public void setSuggestWordCallback(SuggestWordCallback callback) {
        this.mSuggestWordCallback = callback;
    }

    public void setOnPortClickCallBack(OnPortClickCallBack callBack) {
        this.mOnPortClickCallBack = callBack;
    }

    /**
     * Taking an Activity lets the adapter use that activity's LayoutInflater for rows.
     */
    public SearchTipAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = context.getLayoutInflater();
    }

    private LayoutInflater mInflater;


    /**
     * Empties the backing list and notifies the list so it redraws with no rows.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        View row = view;
        // The entry is read before the row is built, so a position outside mList throws here.
        final SuggestWordsEntity.SuggestWordResult.DataBean entity = mList.get(i);

        // New rows are inflated with the parent for layout params but are not attached, and their
        // child views are cached in a ViewHolder kept as the row tag; recycled rows take the
        // holder back from the tag.
        if (row == null) {
            row = mInflater.inflate(R.layout.search_tip_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) row.findViewById(R.id.searchcontent);
            viewHolder.labelLayout = (LinearLayout) row.findViewById(R.id.label_layout);
            viewHolder.scrollLayout = (HorizontalScrollView) row.findViewById(R.id.hsv_layout);
            viewHolder.hsv_content = (LinearLayout) row.findViewById(R.id.hsv_content);
            viewHolder.tv_lable1 = (TextView) row.findViewById(R.id.tv_lable1);
            viewHolder.tv_lable2 = (TextView) row.findViewById(R.id.tv_lable2);
            viewHolder.arrowLayout = (LinearLayout) row.findViewById(R.id.arrowLayout);
            viewHolder.icon = (AHPictureView) row.findViewById(R.id.icon);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        // The position is rewritten on every bind, so a recycled row reports its current position,
        // not the one it was created for.
        viewHolder.arrowLayout.setTag(i);
        viewHolder.arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getTag() == null) {
                        return;
                    }
                    if (mSuggestWordCallback != null) {
                        // The range check covers a list that was cleared or replaced after this
                        // row was bound.
                        int position = (int) v.getTag();
                        if (mList != null && position < mList.size()) {
                            SuggestWordsEntity.SuggestWordResult.DataBean entity = mList.get(position);
                            String word = entity.getKey();
                            // The word goes to the callback first, then an event-12 PV with the
                            // key, position, word type, an empty url and direcPos -1; neither
                            // happens without a callback or with a stale position.
                            mSuggestWordCallback.onSelectSuggestWord(word);

                            //发送PV
                            AHUMSpv.postPortClickPv(
                                    AHUMSContants.SEARCHWORLD, //page
                                    12, //eventid
                                    entity.getKey(), // sumaryinfo
                                    position, //position
                                    entity.getWordtype(), //type
                                    "", //url
                                    -1 //direcPos
                            );
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a tag that is not an Integer, is printed and
                    // swallowed, so the tap has no effect.
                    e.printStackTrace();
                }
            }
        });
        // The icon shows only when the entry has a logo URL; display options are rebuilt on each
        // bind with FIT_CENTER and a placeholder.
        if (!TextUtils.isEmpty(entity.getFctlogo())) {
            AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.FIT_CENTER);
            displayOptions.setPlaceholderImage(R.drawable.focu_imge_deault);
            viewHolder.icon.setDisplayOptions(displayOptions);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setPictureUrl(entity.getFctlogo());
        } else {
            // GONE on every bind without a logo, so a recycled row never keeps the previous
            // entry's logo.
            viewHolder.icon.setVisibility(View.GONE);
        }
        // Cleared on every bind, including rows without ports, so ports from a recycled row's
        // earlier entry never remain.
        viewHolder.hsv_content.removeAllViews();
        viewHolder.icon.setTag(i);
        // Unlike the arrow listener, this one has no range check: a stale position throws inside
        // the try and the tap is ignored.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                try {
                    Integer position = (Integer) v.getTag();
                    SuggestWordsEntity.SuggestWordResult.DataBean data = mList.get(position);
                    if (mItemClickCallBack != null) {
                        mItemClickCallBack.onItemClick(data, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (entity.getExts() == null || entity.getExts().size() == 0) {
            viewHolder.scrollLayout.setVisibility(View.GONE);
            viewHolder.labelLayout.setVisibility(View.GONE);
            // A recycled row drops the text's click from its previous item, so a tap reaches the
            // list's own item click for this position.
            viewHolder.content.setOnClickListener(null);
            viewHolder.content.setClickable(false);
        } else if (entity.getExts().size() > 0) {
            viewHolder.scrollLayout.setVisibility(View.VISIBLE);
            // A tap on the strip's background and a tap on the text both forward to
            // ItemClickCallBack, just as a tap on the icon does.
            viewHolder.hsv_content.setTag(i);
            viewHolder.hsv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    try {
                        Integer position = (Integer) v.getTag();
                        SuggestWordsEntity.SuggestWordResult.DataBean data = mList.get(position);
                        if (mItemClickCallBack != null) {
                            mItemClickCallBack.onItemClick(data, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.labelLayout.setVisibility(View.GONE);
            viewHolder.content.setTag(i);
            viewHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    try {
                        Integer position = (Integer) v.getTag();
                        SuggestWordsEntity.SuggestWordResult.DataBean data = mList.get(position);
                        if (mItemClickCallBack != null) {
                            mItemClickCallBack.onItemClick(data, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Ports are added in reverse order. With three exts, child 0 is ext 2 (direcPos 3) and
            // child 2 is ext 0 (direcPos 1).
            for (int j = entity.getExts().size() - 1; j >= 0; j--) {
                SuggestWordsEntity.SuggestWordResult.DataBean.ExtsBean item = entity.getExts().get(j);
                // Inflated with no parent, so the XML root's layout params are lost; explicit
                // params with 5dp side margins are passed to addView below.
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_port_item, null);
                textView.setText(item.getName());
                // j + 1 makes direcPos 1-based in data order, while position is the row index.
                textView.setTag(new Pos(i, j + 1));
                addPortClickListener(textView, item);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dpToPxInt(mContext, 5), 0, ScreenUtils.dpToPxInt(mContext, 5), 0);
                viewHolder.hsv_content.addView(textView, params);
            }
            // Captured as finals so the posted Runnable can use them after getView returns.
            final HorizontalScrollView scrollLayout = viewHolder.scrollLayout;
            final LinearLayout hsv_content = viewHolder.hsv_content;

            // Hide the ports that no longer fit into the visible width
            viewHolder.scrollLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // post queues this on the UI thread after the current layout pass, so the
                        // strip and its children have measured widths to read.
                        int width = scrollLayout.getMeasuredWidth();
                        // Stretches the content to at least the viewport width.
                        hsv_content.setMinimumWidth(width);
                        int showCount = 0;
                        int sublayoutWidth = 0;
                        // Walks from the last child, which is the first ext, and adds each child's
                        // width plus both margins, the same space addView gave it.
                        for (int k = hsv_content.getChildCount() - 1; k >= 0; k--) {
                            View view1 = hsv_content.getChildAt(k);
                            LinearLayout.LayoutParams laps = (LinearLayout.LayoutParams) view1.getLayoutParams();
                            sublayoutWidth += view1.getMeasuredWidth() + laps.rightMargin + laps.leftMargin;
                            // With a width of 300 and children of 100, 120 and 110 taken in that
                            // order, the sums are 100, 220 and 330, so two are shown and the third
                            // is hidden.
                            if (sublayoutWidth > width) {
                                view1.setVisibility(View.GONE);
                                // The sum keeps growing past a hidden child, so once it exceeds
                                // the width every remaining child is hidden too; the visible ports
                                // are always the leading exts in data order.
                                continue;
                            }
                            showCount++;
                            view1.setVisibility(View.VISIBLE);
                        }
                        LogUtil.d("scrollLayout ", " width " + width + " ,showCount " + showCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        viewHolder.content.setText(entity.getKey());
        return row;
    }

    /**
     * 添加点击 Port事件
     */
    private void addPortClickListener(final View textView, final SuggestWordsEntity.SuggestWordResult.DataBean.ExtsBean data) {
        // The listener binds the ext item itself, while the Pos tag supplies the row position and
        // direcPos for the PV.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (data == null) {
                        return;
                    }
                    //缓存输入
                    String url = data.getUrl();
                    // A port with no URL does nothing: no keyword is saved, no navigation happens
                    // and no PV is sent.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // 1、先保存输入词 。
                    try {
                        // A separate try, so a failure while saving the keyword is printed and
                        // navigation still goes ahead.
                        JSONObject jsonObject = new JSONObject();
                        String type = ChannelConvertHelper.channelConvert(mSearchChannel);
                        jsonObject.put("type", type);
                        jsonObject.put("value", data.getMatch_word());
                        SearchDBCache.getInstance().saveKeyword(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The "http" prefix also matches https URLs; this branch only opens the
                    // browser and sends neither a PV nor the port callback.
                    if (!TextUtils.isEmpty(data.getUrl()) && data.getUrl().startsWith("http")) {
                        CommBrowserActivity.invoke(mContext, data.getUrl());
                    } else {
                        SchemeUtil.jumpToScheme(mContext, data.getUrl());
                        // Both default to 0 when the view has no Pos tag.
                        int position = 0;
                        int direcPos = 0;
                        if (textView.getTag() != null) {
                            Pos pos = (Pos) textView.getTag();
                            position = pos.getPosition();
                            direcPos = pos.getDirecPos();
                        }

                        // The PV is skipped when the row position is outside the current list.
                        if (mList != null && position < mList.size()) {
                            SuggestWordsEntity.SuggestWordResult.DataBean entity = mList.get(position);

                            // Event 11 carries the ext's name, the row position, the row's word
                            // type, the URL and the 1-based direcPos.
                            AHUMSpv.postPortClickPv(
                                    AHUMSContants.SEARCHWORLD, //page
                                    11, //eventid
                                    data.getName(), // sumaryinfo
                                    position, //position
                                    entity.getWordtype(), //type
                                    data.getUrl(), //url
                                    direcPos
                            );
                        }

                        // The callback runs after both the jump and the PV.
                        if (mOnPortClickCallBack != null) {
                            mOnPortClickCallBack.onPortClick(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Holds the child views found once per inflated row, so rebinding does not repeat
     * findViewById.
     */
    private static class ViewHolder {
        TextView content;
        TextView tv_lable1;
        TextView tv_lable2;
        LinearLayout labelLayout;
        HorizontalScrollView scrollLayout;
        LinearLayout hsv_content;
        LinearLayout arrowLayout;
        AHPictureView icon;
    }

    /**
     * Receives the tapped entry and its row position.
     */
    public interface ItemClickCallBack {
        void onItemClick(SuggestWordsEntity.SuggestWordResult.DataBean data, int position);
    }

    public interface SuggestWordCallback {
        void onSelectSuggestWord(String word);
    }

    /**
     * Receives the ext whose non-http URL was just opened.
     */
    public interface OnPortClickCallBack {
        void onPortClick(SuggestWordsEntity.SuggestWordResult.DataBean.ExtsBean data);
    }

    /**
     * Tag of a port view: the row position plus the ext's 1-based index in that entry's exts list.
     */
    class Pos {

        public Pos(int position, int direcPos) {
            this.position = position;
            this.direcPos = direcPos;
        }

        public int getPosition() {
            return position;
        }

        public int getDirecPos() {
            return direcPos;
        }

        public int position;
        public int direcPos;
    }

}
