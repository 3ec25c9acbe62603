/*
 * Inflates the card layout into itself and keeps its child views in fields. fillData loads one
 * recommendation into those views and resets the card's state, so a card can be filled again for
 * another user. Of the two drag marks, at most one is visible, because each show method hides the
 * other first. The public fields give the panel direct access to the portrait, mask, like button
 * and flower views.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarRecommend;

/**
 * One card of the local star panel (CardSlidePanel): a recommended user's portrait, name and
 * charm, a flower ("like") button, and the "not interested" / "next" marks that show while the card
 * is dragged to the left or the right.
 */
public class CardItemView extends FrameLayout {

    /**
     * The user ID from the last fillData; it stays 0 until fillData runs.
     */
    public int userid;
    public View likeIgb;
    public ImageView floweranimaIgv;
    public CtSimpleDraweView imageView;
    public ImageView maskView;
    public View maskRl;
    private TextView nameTv;
    private TextView charmTv;
    private TextView notlikeTv;
    private TextView nextTv;
    private CardSlidePanel parentView;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as parent and attached, so the layout's root sits inside this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.profile_item_card, this);
        imageView = (CtSimpleDraweView) findViewById(R.id.card_image_view);
        maskRl = findViewById(R.id.rl_card_mask);
        maskView = (ImageView) findViewById(R.id.igv_card_mask);
        likeIgb = findViewById(R.id.igb_card_like);
        floweranimaIgv = (ImageView) findViewById(R.id.igv_card_floweranima);
        nameTv = (TextView) findViewById(R.id.tv_card_name);
        charmTv = (TextView) findViewById(R.id.tv_card_charm);
        notlikeTv = (TextView) findViewById(R.id.tv_card_notlike);
        nextTv = (TextView) findViewById(R.id.tv_card_next);
    }

    public void fillData(StarRecommend recommend) {
        userid = recommend.getUserID();
        // Example: age 25 shows as the name, two spaces, then 25 followed by the age suffix.
        nameTv.setText(recommend.getUserName() + "  " + recommend.getAge() + "岁");
        charmTv.setText("魅力 " + recommend.getCharm());
        // Filling again re-enables the like button, hides the flower and clears any drag mark, so
        // nothing from the previous user stays on the card.
        likeIgb.setEnabled(true);
        floweranimaIgv.setVisibility(View.INVISIBLE);
        hideIgv();
        DefaultPortraitUtils.loadPortrait(imageView, recommend.getPortraitUrl(), recommend.getSex());
    }

    /** A drag starts: the marks start hidden. */
    public void onStartDragging() {
        hideIgv();
    }

    /** Dragged to the left: "not interested" shows, alpha growing with the distance. */
    public void showNotlikeIgv(float alpha) {
        nextTv.setVisibility(View.INVISIBLE);
        notlikeTv.setVisibility(View.VISIBLE);
        // Alpha is capped at 1, so a value such as 1.4 becomes 1 and the mark stays fully opaque;
        // no lower bound is applied.
        notlikeTv.setAlpha(Math.min(1f, alpha));
    }

    /** Dragged to the right: "next" shows, alpha growing with the distance. */
    public void showNextIgv(float alpha) {
        notlikeTv.setVisibility(View.INVISIBLE);
        nextTv.setVisibility(View.VISIBLE);
        nextTv.setAlpha(Math.min(1f, alpha));
    }

    /**
     * Hides both marks but leaves their alpha, which the next show call sets again.
     */
    public void hideIgv() {
        notlikeTv.setVisibility(View.INVISIBLE);
        nextTv.setVisibility(View.INVISIBLE);
    }

    public void setParentView(CardSlidePanel parentView) {
        // The constructor does not set this, so it stays null until this method is called.
        this.parentView = parentView;
    }

    public void setCardElevation(int elevation) {
        // ViewCompat applies the elevation only where the platform supports it; on older versions
        // the call does nothing.
        ViewCompat.setElevation(this, elevation);
    }
}
