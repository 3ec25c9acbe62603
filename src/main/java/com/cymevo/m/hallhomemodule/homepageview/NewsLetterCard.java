/*
 * Shows a news card that, after a one-second delay, rolls through the news lines of the current
 * home-page item. It also shows an icon and opens the news web page when tapped. setData runs
 * dealnewsLetter only when a different item object arrives. dealnewsLetter builds one inflated row
 * per line, wires the click, loads the icon, then hands the rows to the switch view. A missing
 * newsletter or an empty content list stops the roll and hides the whole block. The layouts,
 * default icon and click event differ depending on whether game aggregation is enabled.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.NewsLetter;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.VerticalSwitchView;

import java.util.ArrayList;
import java.util.List;

public class NewsLetterCard extends BaseCard {
    private RelativeLayout messagePlayRL;
    private VerticalSwitchView verticalSwitchView;
    /**
     * Starts the roll when run; dealnewsLetter cancels any pending post of it before scheduling
     * new rows.
     */
    private Runnable newsletterRunnable = new Runnable() {
        @Override
        public void run() {
            verticalSwitchView.startRoll();
        }
    };
    private HomePageCardItem mHomepageCarditem;
    private CtSimpleDraweView messageImageView;

    public NewsLetterCard(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public NewsLetterCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public NewsLetterCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private Context mContext;

    private void initView(Context context) {
        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            LayoutInflater.from(context).inflate(R.layout.layout_newslettercard_aggregation, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_newslettercard, this, true);
        }

        messagePlayRL = (RelativeLayout) findViewById(R.id.message_play_rl);
        verticalSwitchView = (VerticalSwitchView) findViewById(R.id.vertical_switch_view);
        messageImageView = (CtSimpleDraweView) findViewById(R.id.iv_news_img);
    }

    public void setData(final HomePageCardItem homepageCarditem) {
        if (homepageCarditem == null) {
            return;
        }
        // Identity check: passing the same item object again does not rebuild or restart the roll,
        // but a new object with equal content does.
        if (mHomepageCarditem != homepageCarditem) {
            mHomepageCarditem = homepageCarditem;
            dealnewsLetter(mHomepageCarditem.extraContent.newsLetter);
        }
    }

    private void dealnewsLetter(final NewsLetter newsLetter) {
        try {
            if (newsLetter == null) {
                hidePage();
                return;
            }
            final List<String> messageContent = newsLetter.newsContetnList;
            if (CollectionUtils.isNotEmpty(messageContent)) {
                messagePlayRL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap does nothing without a news URL; a missing title is passed as an
                        // empty string.
                        if (TextUtils.isEmpty(newsLetter.newsUrl)) {
                            return;
                        }
                        String title = newsLetter.newsTitle;
                        if (title == null) {
                            title = "";
                        }
                        ApiManager.getHallApi().showEventWebActivity(mContext, newsLetter.newsUrl, title);
                        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                            EventUtil.onEvent("notice_click");
                        } else {
                            CardEventUtils.onCardClickEvent(cardId);
                        }
                    }
                });

                if (!TextUtils.isEmpty(newsLetter.newsIconUrl)) {
                    messageImageView.getHierarchy().setPlaceholderImage(R.drawable.ic_bg_gray);
                    // The icon loader is chosen by URL suffix, so only URLs ending exactly in
                    // ".gif" load as animated.
                    if (newsLetter.newsIconUrl.endsWith(".gif")) {
                        HallFrescoImageLoader.loadGifAuto(messageImageView, newsLetter.newsIconUrl);
                    } else {
                        HallFrescoImageLoader.loadImage(messageImageView, newsLetter.newsIconUrl);
                    }
                } else {
                    if(ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                        // Loading an empty URL leaves the view on its placeholder, which is then
                        // set to the default news icon for the current layout mode.
                        HallFrescoImageLoader.loadImage(messageImageView, "");
                        messageImageView.getHierarchy().setPlaceholderImage(R.drawable.ic_news_default_aggregation);
                    } else {
                        HallFrescoImageLoader.loadImage(messageImageView, "");
                        messageImageView.getHierarchy().setPlaceholderImage(R.drawable.ic_home_news_default);
                    }

                }

                final List<View> viewList = new ArrayList<>();
                // Null lines are skipped, and each remaining line is shown as HTML in its own
                // inflated row.
                for (String s : messageContent) {
                    if (s != null) {
                        RelativeLayout view;
                        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                            view = (RelativeLayout) LayoutInflater.from(mContext).
                                    inflate(R.layout.layout_home_message_content_aggregation, null);
                        } else {
                            view = (RelativeLayout) LayoutInflater.from(mContext).
                                    inflate(R.layout.layout_home_message_content, null);
                        }

                        TextView textView = (TextView) view.findViewById(R.id.tv_home_news);
                        textView.setText(Html.fromHtml(s));
                        viewList.add(view);
                    }
                }

                // The current roll is stopped before new rows replace the old ones. After one
                // second the block becomes visible and the rows are handed to the switch view.
                verticalSwitchView.removeCallbacks(newsletterRunnable);
                verticalSwitchView.stopRoll();
                // 延迟一秒后显示并开始滚动
                verticalSwitchView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messagePlayRL.setVisibility(View.VISIBLE);
                        verticalSwitchView.setViews(viewList);
                    }
                }, 1000);
            } else {
                hidePage();
            }
        } catch (Exception e) {
            // Any failure while building the card is only logged, which can leave the previous
            // content showing.
            e.printStackTrace();
        }
    }

    /**
     * Stops rolling, drops the row views and collapses the block so it takes no space.
     */
    private void hidePage() {
        verticalSwitchView.stopRoll();
        verticalSwitchView.removeAllViews();
        messagePlayRL.setVisibility(View.GONE);
    }
}
