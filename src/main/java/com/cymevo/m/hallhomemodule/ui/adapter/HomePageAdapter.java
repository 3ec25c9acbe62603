/*
 * Shows the home page as a list of HomePageRow items, and the constructor registers fifteen view
 * delegates that each choose rows by cardType, showType and fields of the row's first content
 * item. A chosen delegate inflates its own row layout and, on bind, passes the row's content
 * items, the context and fromStr to custom card views. Binding also records state that later
 * public calls act on: download callbacks feed updateDownloadStatus, animatables feed startGif and
 * stopGif, and the last bound my-game card receives changeMyGameMode and hideGameTips. fromStr is
 * read only at bind time, so set it before rows bind.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.homepageview.ClassificationCard;
import com.cymevo.m.hallhomemodule.homepageview.CompleteCard;
import com.cymevo.m.hallhomemodule.homepageview.DividerView;
import com.cymevo.m.hallhomemodule.homepageview.DownloadTopCard;
import com.cymevo.m.hallhomemodule.homepageview.FourGameCard;
import com.cymevo.m.hallhomemodule.homepageview.HalfCard;
import com.cymevo.m.hallhomemodule.homepageview.MyGameCard;
import com.cymevo.m.hallhomemodule.homepageview.MygameHorizontalCard;
import com.cymevo.m.hallhomemodule.homepageview.NewsLetterCard;
import com.cymevo.m.hallhomemodule.homepageview.OneThirdCard;
import com.cymevo.m.hallhomemodule.homepageview.SwitcherCard;
import com.cymevo.m.hallhomemodule.homepageview.ThreeGameCard;
import com.cymevo.m.hallhomemodule.homepageview.TwoThirdsCard;
import com.cymevo.m.hallhomemodule.homepageview.WebviewCard;
import com.cymevo.m.hallhomemodule.homepageview.listener.DownLoadCallback;
import com.cymevo.m.hallhomemodule.homepageview.listener.MyGameModeChangeListener;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页adapter
 */
public class HomePageAdapter extends MultiItemTypeAdapter<HomePageRow> implements AdapterView.OnItemClickListener {

    /**
     * Source tag handed to each card through setFromStr during binding; changing it later affects
     * only rows bound afterwards, not rows already on screen.
     */
    private String fromStr;
    /**
     * Minimum item count for the two-card layouts, which read indexes 0 and 1; rows with fewer
     * items are left unbound.
     */
    private static final int HALFCARD_SIZE = 2;
    /**
     * Minimum item count for the three-card layout, which reads indexes 0, 1 and 2.
     */
    private static final int ONETHIRDSCARD_SIZE = 3;
    /**
     * Cards registered during binding so updateDownloadStatus can reach them; being a set, binding
     * the same card object again adds no second entry. Entries are added on bind and nothing in
     * this class removes them.
     */
    private Set<DownLoadCallback> downloadSet = new HashSet<>();
    /**
     * Animatables taken from bound cards for startGif and stopGif; a card's mAnimatable may be
     * null, which the set can hold once, so both loops check for null.
     */
    private Set<Animatable> baseCards = new HashSet<>();
    /**
     * Holds whichever my-game card, vertical or horizontal, was bound most recently; stays null
     * until such a row binds, which the forwarding methods guard against.
     */
    private MyGameModeChangeListener myGameModeChangeListener;

    private SwipeRefreshRecyclerView recyclerView;

    /**
     * Context passed to most cards' setData calls; the layouts themselves are inflated with the
     * parent view's context instead.
     */
    private   Context mContext;
    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }

    /**
     * Delegates must exist before the first bind, so they are registered here right after the base
     * adapter receives the row list.
     */
    public HomePageAdapter(List<HomePageRow> rowList,Context context) {
        super(rowList);
        mContext = context;
        initDelegate();
    }

    /**
     * Replaces the whole row list and requests a full refresh, so every visible row is rebound and
     * re-registers its cards in the sets.
     */
    public void setData(List<HomePageRow> rowList) {
        setDataList(rowList);
        notifyDataSetChanged();
    }

    /**
     * Wraps a ready-made view as a header whose bind does nothing, so the view is shown exactly as
     * passed in and never filled from row data.
     */
    public void addHeader(View view) {
        addHeaderViewHolder(new BaseViewHolder(view) {
            @Override
            public void onBindViewHolder(Object data) {
            }
        });
    }

    /**
     * Registers every row type; each predicate below reads the row, and the ones that call get(0)
     * first make sure the content list is not empty so that call cannot go out of range.
     */
    private void initDelegate() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // Vertical my-game layout covers interaction 0 and 1; interaction 2 goes to the
                // horizontal delegate below, and any other value matches neither my-game delegate.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_MYGAME && CollectionUtils.isNotEmpty(item.cardContentList)
                        && (item.cardContentList.get(0).interaction == 1 || item.cardContentList.get(0).interaction == 0);
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_onecard_mygame, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        // Guards the get(0) below, since a recycled holder can be bound to a row
                        // whose list is empty.
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        MyGameCard myGameCard = getConvertView().findViewById(R.id.myGameCard);
                        // The card gets the whole row view as well as its own view, so it can act
                        // on the row container.
                        myGameCard.setConvertView(getConvertView());
                        myGameCard.setData(data.cardContentList.get(0),mContext);
                        // Registers the card for download updates and makes it the target for
                        // my-game mode and tip calls; a second my-game row would replace that
                        // target.
                        downloadSet.add(myGameCard);
                        myGameModeChangeListener = myGameCard;
                    }
                };
            }
        });


        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // For example a MYGAME row whose first item has interaction 2 is drawn with the
                // horizontal layout instead of the vertical one.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_MYGAME && CollectionUtils.isNotEmpty(item.cardContentList)
                        && item.cardContentList.get(0).interaction == 2;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_onecard_mygame_horizontal, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        LogUtil.d("cdh homepageadapter  mygamecard start");
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        MygameHorizontalCard myGameCard = getConvertView().findViewById(R.id.myGameCard);
                        myGameCard.setConvertView(getConvertView());
                        myGameCard.setData(data.cardContentList.get(0),mContext);
                        downloadSet.add(myGameCard);
                        myGameModeChangeListener = myGameCard;
                        LogUtil.d("cdh homepageadapter  mygame end");
                    }
                };
            }
        });

        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // Matches every newsletter row regardless of its content, so the bind step checks
                // the list itself before reading the first item.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_NEWSLETTER ;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_newslettercard, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        // Only the first content item is shown; when the list is empty the card
                        // keeps whatever it showed before.
                        if (!CollectionUtils.isEmpty(data.cardContentList)) {
                            NewsLetterCard newsLetterCard = getConvertView().findViewById(R.id.newslettercard);
                            newsLetterCard.setData(data.cardContentList.get(0));
                        }
                    }
                };
            }
        });



        /**
         * 排版样式的注册修改区域
         */
        //两张小卡片
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // Two equal half-width cards; the left-large and right-large delegates below share
                // CARD_TYPE_TWO and differ only by showType.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_TWO && item.showType == HomePageRow.SHOW_TYPE_TYPE_RIGHT_LEFT;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_twocard_similar, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        // A two-card row with one item is skipped entirely; a row with three items
                        // shows only items 0 and 1.
                        if (data.cardContentList.size() < HALFCARD_SIZE) {
                            return;
                        }
                        // Binding stops at the first card whose setData returns false, so the
                        // second card is not bound in that pass.
                        if (!onBindOneGameCard(getConvertView(), R.id.onegamecard_one, 0, data)) {
                            return;
                        }
                        if (!onBindOneGameCard(getConvertView(), R.id.onegamecard_two, 1, data)) {
                            return;
                        }
                    }
                };
            }
        });

        //左侧大卡卡片
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // Left-large layout puts a TwoThirdsCard for item 0 beside a OneThirdCard for item
                // 1.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_TWO && item.showType == HomePageRow.SHOW_TYPE_TYPE_LEFT_LARGE;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_towcard_left_large, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if (data.cardContentList.size() < HALFCARD_SIZE) {
                            return;
                        }
                        // The two-thirds card binds first; if it fails, the picture card on the
                        // right is left unbound.
                        if (!onBindTwoGameCard(getConvertView(), R.id.twogamecard_one, 0, data)) {
                            return;
                        }
                        // false for isOneCard marks this picture card as part of a multi-card row
                        // rather than a full-width row.
                        if (!onBindPictureCard(getConvertView(), R.id.picturecard_two, 1, data, false)) {
                            return;
                        }

                    }
                };
            }
        });

        //右侧大卡卡片
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // Right-large layout mirrors the left one: OneThirdCard for item 0 on the left,
                // TwoThirdsCard for item 1 on the right.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_TWO && item.showType == HomePageRow.SHOW_TYPE_TYPE_RIGHT_LARGE;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_twocard_right_large, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if (data.cardContentList.size() < HALFCARD_SIZE) {
                            return;
                        }
                        if (!onBindPictureCard(getConvertView(), R.id.picturecard_one, 0, data, false)) {
                            return;
                        }
                        if (!onBindTwoGameCard(getConvertView(), R.id.twogamecard_two, 1, data)) {
                            return;
                        }
                    }
                };
            }
        });



        //三张小卡片
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // Any CARD_TYPE_THREE row matches, whatever its showType, and is drawn as three
                // equal picture cards.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_THREE;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_threecard, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        // Needs at least three items; for example a row with two items binds
                        // nothing, and a row with four ignores the fourth.
                        if (data.cardContentList.size() < ONETHIRDSCARD_SIZE) {
                            return;
                        }
                        if (!onBindPictureCard(getConvertView(), R.id.picturecard_one, 0, data, false)) {
                            return;
                        }
                        if (!onBindPictureCard(getConvertView(), R.id.picturecard_two, 1, data, false)) {
                            return;
                        }
                        if (!onBindPictureCard(getConvertView(), R.id.picturecard_three, 2, data, false)) {
                            return;
                        }
                    }
                };
            }
        });


        //下载前置
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                // Checked before get(0) below; an empty list would make that call throw
                // IndexOutOfBoundsException.
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // Single-card rows are split by the first item's contentType here and in the
                // webview delegate, and by iconCount and showType in the later ones.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_ONE && item.cardContentList.get(0).contentType == HomePageCardItem.CONTENT_TYPE_DOWNLOAD_TOP;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_downloadtop, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        DownloadTopCard downloadTopCard = getConvertView().findViewById(R.id.downloadtopcard);
                        // fromStr must be set before setData so the card has it while it fills
                        // itself.
                        downloadTopCard.setFromStr(fromStr);
                        downloadTopCard.setConvertView(getConvertView());
                        downloadTopCard.setData(data.cardContentList.get(0));
                        // Download-top cards get download updates but add no animatable to
                        // baseCards.
                        downloadSet.add(downloadTopCard);
                    }
                };
            }
        });

        //webview
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // Webview rows are chosen only by contentType; their cards are neither registered
                // for download updates nor added to baseCards.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_ONE && item.cardContentList.get(0).contentType == HomePageCardItem.CONTENT_TYPE_WEBVIEW_ACTIVITY ;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_webview_card, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        LogUtil.d("cdh homepageadapter  webview start");
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        WebviewCard webviewCard = getConvertView().findViewById(R.id.webviewcard);
                        webviewCard.setConvertView(getConvertView());
                        webviewCard.setData(data.cardContentList.get(0));
                        LogUtil.d("cdh homepageadapter  webview end");
                    }
                };
            }
        });

        //轮播
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // Rotating banner: a single-icon, one-picture row whose first item is an
                // advertisement; the next delegate takes the same rows when contentType is
                // anything else, so the two never overlap.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_ONE && item.cardContentList.get(0).iconCount == 1 && item.showType == HomePageRow.SHOW_TYPE_TYPE_ONE_PICTURE && item.cardContentList.get(0).contentType == HomePageCardItem.CONTENT_TYPE_ADVERTMENT;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_switchcard, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        SwitcherCard switcherCard = getConvertView().findViewById(R.id.switchercard);
                        switcherCard.setConvertView(getConvertView());
                        // Only the first content item is passed; the switcher card takes
                        // everything it rotates through from that single item.
                        switcherCard.setData(data.cardContentList.get(0));
                    }
                };
            }
        });

        //单张大卡片
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // For example iconCount 1, showType ONE_PICTURE and a non-advertisement
                // contentType gives one full-width CompleteCard.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_ONE && item.cardContentList.get(0).iconCount == 1 && item.showType == HomePageRow.SHOW_TYPE_TYPE_ONE_PICTURE && item.cardContentList.get(0).contentType != HomePageCardItem.CONTENT_TYPE_ADVERTMENT;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_onecard_picture, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        // true for isOneCard tells the CompleteCard it fills the whole row; the
                        // early return adds nothing, since this is the last step.
                        if (!onBindCompleteCard(getConvertView(), R.id.picturecard_one, 0, data, true)) {
                            return;
                        }
                    }
                };
            }
        });

        //4个子游戏图标
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // Matches by iconCount alone within single-card rows, without checking showType or
                // contentType.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_ONE && item.cardContentList.get(0).iconCount == 4;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_onecard_fourcard, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        LogUtil.d("cdh homepageadapter  fourgame start");
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        FourGameCard downloadTopCard = getConvertView().findViewById(R.id.fourgamecard_one);
                        downloadTopCard.setFromStr(fromStr);
                        downloadTopCard.setConvertView(getConvertView());
                        downloadTopCard.setData(data.cardContentList.get(0),mContext);
                        // The card keeps the row's cardId and position 0, since the whole row is
                        // this one content item.
                        downloadTopCard.cardId = data.cardId;
                        downloadTopCard.position = 0;
                        downloadSet.add(downloadTopCard);
                        // This card is registered for both download updates and GIF control;
                        // mAnimatable is read after setData, so the value set up by binding is
                        // stored.
                        baseCards.add(downloadTopCard.mAnimatable);
                        LogUtil.d("cdh homepageadapter  fourgame end");
                    }
                };
            }
        });
        //3个子游戏图标
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // Three-icon variant of the row above, matched by iconCount 3.
                return item.cardType == HomePageRow.CARD_TYPE_TYPE_ONE && item.cardContentList.get(0).iconCount == 3;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_onecard_threeicon, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        ThreeGameCard downloadTopCard = getConvertView().findViewById(R.id.threegamecard_one);
                        downloadTopCard.setFromStr(fromStr);
                        downloadTopCard.setConvertView(getConvertView());
                        downloadTopCard.setData(data.cardContentList.get(0),mContext);
                        downloadTopCard.cardId = data.cardId;
                        downloadTopCard.position = 0;
                        // Unlike the four-icon card, this card is added for GIF control only and
                        // gets no download updates.
                        baseCards.add(downloadTopCard.mAnimatable);
                    }
                };
            }
        });

        //分隔栏
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // Matches divider rows with at least one content item; the early return above
                // already excludes empty lists.
                return item.cardContentList.size() != 0 && item.cardType == HomePageRow.CARD_TYPE_TYPE_DIVIDER;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_dividercard, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        DividerView divierView = getConvertView().findViewById(R.id.dividercard_one);
                        // The divider's look comes from the first content item; no shared state is
                        // touched.
                        divierView.setData(data.cardContentList.get(0),mContext);
                    }
                };
            }
        });

        //棋牌分类
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HomePageRow>() {
            @Override
            public boolean isViewTypeMatch(HomePageRow item, int position) {
                if(item.cardContentList.size() == 0){
                    return false;
                }
                // Classification rows are matched only by cardType once the list is known to be
                // non-empty.
                return item.cardContentList.size() != 0 && item.cardType == HomePageRow.CARD_TYPE_TYPE_CLASSIFICATION;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_classificationcard, parent, false);
                return new BaseViewHolder<HomePageRow>(convertView) {

                    @Override
                    public void onBindViewHolder(HomePageRow data) {
                        if(data.cardContentList.size() == 0){
                            return;
                        }
                        ClassificationCard classificationCard = getConvertView().findViewById(R.id.cfc_one);
                        classificationCard.setData(data.cardContentList.get(0),mContext);
                    }
                };
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Sends one package's download state to every card registered during binding: my-game,
     * download-top, four-game, half and one-third cards; three-game, two-thirds, complete and
     * webview cards never receive it.
     */
    public void updateDownloadStatus(String packageName, boolean status) {
        for (DownLoadCallback d : downloadSet) {
            d.updateDownload(packageName, status);
        }
    }

    /**
     * Starts every non-null animatable collected during binding, including ones from cards that
     * may have scrolled off screen.
     */
    public void startGif() {
        for (Animatable a : baseCards) {
            if (a != null)
                a.start();
        }
    }

    /**
     * Stops the same animatables startGif starts; the loop skips the null entries some cards add.
     */
    public void stopGif() {
        for (Animatable a : baseCards) {
            if (a != null)
                a.stop();
        }
    }

    //改变我的游戏样式
    public void changeMyGameMode() {
        // Forwards to the most recently bound my-game card; does nothing if no my-game row has
        // been bound yet.
        if (myGameModeChangeListener != null) {
            myGameModeChangeListener.changeMyGameMode();
        }
    }

    //隐藏我的游戏的气泡
    public void hideGameTips() {
        // Same target and null rule as changeMyGameMode, asking that card to hide its tips.
        if (myGameModeChangeListener != null) {
            myGameModeChangeListener.hideGameTips();
        }
    }

    /**
     * Fills one half-width card from the item at position; the caller's size check keeps position
     * in range. Returns false when the card's setData rejects the item, before cardId, position or
     * any registration happen.
     */
    private boolean onBindOneGameCard(final View convertView, int id, int position, final HomePageRow data) {
        HalfCard oneGameCard = convertView.findViewById(id);
        oneGameCard.setFromStr(fromStr);
        oneGameCard.setConvertView(convertView);
        // A rejected item leaves the card unregistered in both sets for this bind.
        if (!oneGameCard.setData(data.cardContentList.get(position),mContext)) {
            return false;
        }
        oneGameCard.cardId = data.cardId;
        oneGameCard.position = position;
        // Half cards are the only card here that register for both download updates and GIF
        // control after a successful bind.
        downloadSet.add(oneGameCard);
        baseCards.add(oneGameCard.mAnimatable);
        return true;
    }

    /**
     * Same steps as onBindOneGameCard for a TwoThirdsCard, but a successful bind adds the card
     * only to baseCards, not to downloadSet.
     */
    private boolean onBindTwoGameCard(final View convertView, int id, int position, final HomePageRow data) {
        TwoThirdsCard twoGameCard = convertView.findViewById(id);
        twoGameCard.setFromStr(fromStr);
        twoGameCard.setConvertView(convertView);
        if (!twoGameCard.setData(data.cardContentList.get(position),mContext)) {
            return false;
        }
        twoGameCard.cardId = data.cardId;
        twoGameCard.position = position;
        // Reaches GIF control but not updateDownloadStatus, since nothing here adds this card to
        // downloadSet.
        baseCards.add(twoGameCard.mAnimatable);
        return true;
    }

    /**
     * Binds a OneThirdCard; isOneCard is set before setData so the card knows its width while it
     * lays itself out. Returns false when setData rejects the item.
     */
    private boolean onBindPictureCard(final View convertView, int id, int position, final HomePageRow data, boolean isOneCard) {
        OneThirdCard carouselCard = convertView.findViewById(id);
        carouselCard.setFromStr(fromStr);
        carouselCard.setConvertView(convertView);
        // Every current caller of this method passes false.
        carouselCard.isOneCard = isOneCard;
        if (!carouselCard.setData(data.cardContentList.get(position),mContext)) {
            return false;
        }
        carouselCard.cardId = data.cardId;
        carouselCard.position = position;
        downloadSet.add(carouselCard);
        baseCards.add(carouselCard.mAnimatable);
        return true;
    }

    /**
     * Same flow as onBindPictureCard for a CompleteCard, used by the single large card row with
     * isOneCard true; on success it joins baseCards only.
     */
    private boolean onBindCompleteCard(final View convertView, int id, int position, final HomePageRow data, boolean isOneCard) {
        CompleteCard carouselCard = convertView.findViewById(id);
        carouselCard.setFromStr(fromStr);
        carouselCard.setConvertView(convertView);
        carouselCard.isOneCard = isOneCard;
        if (!carouselCard.setData(data.cardContentList.get(position),mContext)) {
            return false;
        }
        carouselCard.cardId = data.cardId;
        carouselCard.position = position;
        // Added after setData so the animatable created by binding, or null, is what gets stored.
        baseCards.add(carouselCard.mAnimatable);
        return true;
    }
}
