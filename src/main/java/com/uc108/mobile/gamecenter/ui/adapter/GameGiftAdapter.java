/*
 * Shows a game's gift packages as rows in a multi-type RecyclerView adapter with a single row
 * type. Each row shows a gift's title and content. Tapping the button or the row logs the same
 * click event and opens the gift's details page in a web screen with the AppBean set through
 * setAppBean. mAppBean is read at click time, so setting it after the rows are bound still applies
 * to them.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.GameGiftBean;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class GameGiftAdapter extends MultiItemTypeAdapter<GameGiftBean> {

    private Activity mContext;
    private List<GameGiftBean> mGameGiftList = new ArrayList<>();
    /**
     * Read only when a gift is clicked and passed to the details page; it stays null until
     * setAppBean is called.
     */
    private AppBean mAppBean;


    public GameGiftAdapter(Activity context, List<GameGiftBean> gameGiftBeanList) {
        super(gameGiftBeanList);
        mContext = context;
        // Keeps the same list reference that was handed to the base adapter, so setGameGifts edits
        // that list in place.
        mGameGiftList = gameGiftBeanList;
        initAdapter();
    }

    private void initAdapter() {
        // One delegate whose match test always returns true, so every gift uses the item_game_gift
        // layout.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
            @Override
            public boolean isViewTypeMatch(Object o, int i) {
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup onCreateViewHolder) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_game_gift, onCreateViewHolder, false);
                return new ViewHolder(itemView);
            }
        });
    }


    /**
     * The gifts are copied into the list held by the base adapter, which provides the rows.
     */
    public void setGameGifts(List<GameGiftBean> gameGiftBeanList) {
        // When the caller passes the list this adapter already holds, the clear and copy are
        // skipped; clearing first would empty the very list that addAll is about to copy from. A
        // null argument just clears all gifts.
        if (gameGiftBeanList != mGameGiftList) {
            mGameGiftList.clear();
            if (gameGiftBeanList != null) {
                mGameGiftList.addAll(gameGiftBeanList);
            }
        }
        notifyDataSetChanged();
    }

    public void setAppBean(AppBean appBean) {
        mAppBean = appBean;
    }

    class ViewHolder extends BaseViewHolder<GameGiftBean> {
        TextView gameGiftTitleTV;
        TextView gameGiftContentTV;
        Button getGameGiftBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            getGameGiftBtn = itemView.findViewById(R.id.btn_get_gift);
            gameGiftContentTV = itemView.findViewById(R.id.tv_game_gift_content);
            gameGiftTitleTV = itemView.findViewById(R.id.tv_game_gift_title);
        }

        @Override
        public void onBindViewHolder(final GameGiftBean gameGiftBean) {
            gameGiftContentTV.setText(gameGiftBean.getPackageContent());
            gameGiftTitleTV.setText(gameGiftBean.getPackageName());

            getGameGiftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtil.onEvent("event_click_game_gift_item");
                    UIHelper.showGiftWebActivity(mContext, gameGiftBean.getDetailsUrl(), "礼包详情", mAppBean);
                }
            });
            // The row tap goes through onItemClick, which does the same as the button's listener
            // above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameGiftAdapter.this.onItemClick(gameGiftBean);
                }
            });
        }
    }

    /**
     * Public, so code outside the row holders can trigger the same event and page for a given
     * gift.
     */
    public void onItemClick( GameGiftBean gameGiftBean) {
        EventUtil.onEvent("event_click_game_gift_item");
        UIHelper.showGiftWebActivity(mContext, gameGiftBean.getDetailsUrl(), "礼包详情", mAppBean);
    }
}
