/*
 * Runs the local star screen. onCreate wires the card panel callbacks and calls getData, whose
 * single answer fills the swipe cards and then builds the two tab fragments exactly once. As cards
 * are shown, loadMore pages in more recommendations, and mLoadingMore keeps it to one page request
 * at a time. Each card that leaves is reported through filterUser, and a tapped card opens a
 * profile screen. mStarRecommends is the shared list behind every card index the panel reports, so
 * it is only ever appended to. The public methods let cards and tabs scroll the header or move the
 * panel, and onActivityResult stores the returned photos in the static list.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.AuthUser;
import com.uc108.mobile.gamecenter.profilemodule.bean.AuthUserModuleUser;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarRecommend;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarTop;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserFilter;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.fragment.LocalCelebrityFragment;
import com.uc108.mobile.gamecenter.profilemodule.ui.fragment.StarTopFragment;
import com.uc108.mobile.gamecenter.profilemodule.widget.CardSlidePanel;
import com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp.BaseScrolltabFragmentActivity;
import com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Local stars (ProfileApi.showLocalstarActivity): swipe cards of recommended users on top (send a
 * flower to like one, swipe to pass), and under them two tabs, the star ranking and the local
 * celebrities. Its fragments send the user to IdentifyActivity (request 111), whose photo list
 * comes back here.
 */
public class LocalStarActivity extends BaseScrolltabFragmentActivity {

    /**
     * onActivityResult takes photos back only for this request code.
     */
    public static final int CODE_IDENTIFY = 111;
    /**
     * Size of the first batch that getData asks for; later batches use PAGE_SIZE.
     */
    private static final int RECOMMEND_COUNT = 20;
    /**
     * Page size for loadMore; because mPage starts at 1, the first extra request asks for page 2.
     */
    private static final int PAGE_SIZE = 20;

    /** Screen width, for the grids of the tabs and the drag distances of the cards. */
    public static int width;
    /** The photos last handed to or back from IdentifyActivity. */
    public static List<PortraitInfo> mPortraitInfoList = new ArrayList<PortraitInfo>();

    private CardSlidePanel mCardSlidePanel;
    /**
     * Every recommendation received, in card order. Indexes from the panel callbacks point into
     * this list, so the code here only appends to it and never clears or reorders it.
     */
    private List<StarRecommend> mStarRecommends = new ArrayList<StarRecommend>();
    /**
     * Last page loaded; the first answer counts as page 1, and the value moves only when a
     * loadMore answer brings cards.
     */
    private int mPage = 1;
    /**
     * True while a loadMore request is out. Both answer paths clear it, so a failed page is tried
     * again at the next onShow.
     */
    private boolean mLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_star);
        // Set before any fragment exists, so the tabs and cards read this screen's width.
        width = getResources().getDisplayMetrics().widthPixels;
        // Tab titles, in the same order as the fragments built in initFragments: the ranking
        // first, then the celebrities.
        titles = new String[]{"明星榜", "本地名人"};
        mCardSlidePanel = (CardSlidePanel) findViewById(R.id.card_slide_panel);
        findViewById(R.id.ibtn_localstar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each callback below indexes into mStarRecommends, so each one checks the index against
        // the list size first.
        mCardSlidePanel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                // Fetches the next page while four cards are still to come.
                if (index + 4 >= mStarRecommends.size()) {
                    // Example: with 20 cards, showing index 16 gives 16 + 4 = 20 >= 20 and asks
                    // for more, while index 15 does not; repeated calls while a page is out return
                    // at once inside loadMore.
                    loadMore();
                }
            }

            @Override
            public void onCardVanish(int index, int type) {
                // An index at or past the list size is ignored rather than reported.
                if (index < mStarRecommends.size()) {
                    filterUser(mStarRecommends.get(index).getUserID(), type);
                }
            }

            @Override
            public void onItemClick(View cardview, int index) {
                if (index < mStarRecommends.size()) {
                    openUser(mStarRecommends.get(index));
                }
            }
        });
        // A single request fetches the first cards and the identification state; the tabs wait for
        // its answer.
        getData();
    }

    private void getData() {
        ProfileRequestManager.getLocalStarListData(new ProfileRequestManager.LocalStarListener() {
            @Override
            public void onError() {
                Toast.makeText(mContext, R.string.network_error_simple, Toast.LENGTH_SHORT).show();
                // The tabs are still built on failure, with isShowBtn false, so the screen always
                // gets them.
                initFragments(false);
            }

            @Override
            public void onResult(String statusCode, List<StarRecommend> starRecommends, List<StarTop> topUsers,
                                 AuthUserModuleUser authUserModule, int authPassNumber, AuthUser authUser) {
                // Cards and tabs are handled apart: an empty first batch hides the cards, but the
                // tabs are still built below.
                if (!CollectionUtils.isEmpty(starRecommends)) {
                    mStarRecommends.addAll(starRecommends);
                    // The panel gets the whole shared list, which at this point holds only this
                    // first batch.
                    mCardSlidePanel.fillData(mStarRecommends);
                } else {
                    mCardSlidePanel.hideAllCard();
                }
                // Users with no identification record yet (none sent, or an empty one when the
                // answer had no AuthUserModule) get the button that leads to the identification.
                initFragments(authUser == null || authUser.getUserID() == 0);
            }
        }, getRequestTag(), RECOMMEND_COUNT);
    }

    private void initFragments(boolean isShowBtn) {
        // Returns when fragments already has entries, so only the first call that finds it empty
        // builds the tabs.
        if (!fragments.isEmpty()) {
            return;
        }
        List<Fragment> tabs = new ArrayList<Fragment>();
        Fragment top = new StarTopFragment();
        Fragment celebrity = new LocalCelebrityFragment();
        // Both fragments get the same isShowBtn flag, each in its own Bundle.
        for (Fragment fragment : new Fragment[]{top, celebrity}) {
            Bundle args = new Bundle();
            args.putBoolean("isShowBtn", isShowBtn);
            fragment.setArguments(args);
            tabs.add(fragment);
        }
        // The pager and tab indicator are taken from the card panel, so the panel must be found
        // before this runs; the scroll view is the screen's sv_localstar.
        initTabs(tabs, mCardSlidePanel.getCustomViewPager(), mCardSlidePanel.getTabPageIndicator(),
                (ObservableScrollView) findViewById(R.id.sv_localstar), mCardSlidePanel, false);
    }

    private void loadMore() {
        // Keeps one page request at a time, because onShow can fire for several cards while one is
        // still out.
        if (mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        ProfileRequestManager.getStarRemData(new ProfileRequestManager.StarRecommendListener() {
            @Override
            public void onError() {
                mLoadingMore = false;
            }

            @Override
            public void onResult(String statusCode, List<StarRecommend> starRecommends) {
                mLoadingMore = false;
                if (!CollectionUtils.isEmpty(starRecommends)) {
                    // mPage moves only on a non-empty page, so an empty or failed answer asks for
                    // the same page again next time.
                    mPage++;
                    mStarRecommends.addAll(starRecommends);
                    // The panel gets only the new batch, and the shared list gets the same batch,
                    // so both keep the same order.
                    mCardSlidePanel.appendData(starRecommends);
                }
            }
        }, getRequestTag(), mPage + 1, PAGE_SIZE);
    }

    /** A card that left is not recommended again; type is the side it flew to. */
    private void filterUser(int userId, int type) {
        // Each card that leaves sends its own one-entry list, and the answer is not read.
        UserFilter filter = new UserFilter();
        filter.setFilterUserId(userId);
        filter.setType(type);
        List<UserFilter> filters = new ArrayList<UserFilter>();
        filters.add(filter);
        ProfileRequestManager.uploadUserFilter(new ProfileRequestManager.UploadUserFilterListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onResult(String status) {
            }
        }, filters);
    }

    private void openUser(StarRecommend recommend) {
        Intent intent;
        // A card of the current user opens NewMyUserinfoActivity with no extras; any other card
        // opens the visitor screen with the card's data.
        if (recommend.getUserID() == ProfileManager.getInstance().getUserProfile().getUserId()) {
            intent = new Intent(mContext, NewMyUserinfoActivity.class);
        } else {
            intent = new Intent(mContext, LocalstarUserinfoActivaity.class);
            // friendid is sent as a string, while age, sex and type are sent as ints, so the
            // receiver must read each one with the matching type.
            intent.putExtra("friendid", recommend.getUserID() + "");
            intent.putExtra("imageview", recommend.getPortraitUrl());
            intent.putExtra("type", 0);
            intent.putExtra("username", recommend.getUserName());
            intent.putExtra("age", recommend.getAge());
            intent.putExtra("sex", recommend.getSex());
        }
        startActivity(intent);
    }

    /** Shows the cards again (a drag down in a tab). */
    public void showTab() {
        // obScrollView may still be null here, and then nothing scrolls.
        if (obScrollView != null) {
            obScrollView.smoothScrollTo(0, 0);
        }
    }

    /** Scrolls the cards away so the tabs take the screen (a drag up in a tab). */
    public void hideTab() {
        if (obScrollView != null) {
            // headerViewHeight is the scroll offset that moves the card header out of view.
            obScrollView.smoothScrollTo(0, headerViewHeight);
        }
    }

    /** A card is dragged: the panel redraws its cards. */
    public void updataUi() {
        mCardSlidePanel.invalidate();
    }

    /** The flower button of the top card was tapped: the cards come into view. */
    public void adjustCard() {
        showTab();
    }

    /** The flower reached the user: the card flies off to the right. */
    public void nextCard(int userid) {
        mCardSlidePanel.vanishOnBtnClick(CardSlidePanel.VANISH_TYPE_RIGHT);
    }

    public void nextCardError() {
        Toast.makeText(mContext, "送花失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /** The flower animation ended: the panel lays its cards out again. */
    public void setTag() {
        // mTag is reset to 0 before requestLayout, so the next layout pass sees the cleared value.
        mCardSlidePanel.mTag = 0;
        mCardSlidePanel.requestLayout();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo list is replaced only for this request code, an OK result and a present extra;
        // in every other case the earlier list stays.
        if (requestCode == CODE_IDENTIFY && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("imagesStr") != null) {
            // The cast is unchecked, so whatever serialisable list was put under imagesStr is
            // taken as PortraitInfo entries.
            mPortraitInfoList = (List<PortraitInfo>) data.getSerializableExtra("imagesStr");
        }
    }
}
