/*
 * Lays out a vertical stack of card views above a bottom panel and lets the user drag or throw the
 * top card off to the left or right. ViewDragHelper moves the top card. Each position change
 * rescales and shifts the cards below it, and a release either settles the card back or flings it
 * off screen into releasedViewList. computeScroll advances the settle animation. Once the helper
 * is idle, orderViewStack recycles the thrown card to the back of the stack, fills it with the
 * item four positions ahead and advances isShowing. Flower buttons send a request whose result is
 * reported to the hosting activity.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.StarRecommend;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalStarActivity;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtilsWrapper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 卡片滑动类
 */
@SuppressLint({ "HandlerLeak", "NewApi", "ClickableViewAccessibility" })
public class CardSlidePanel extends ViewGroup {
	/** 四个一组缩放和偏移量差值 */
	private static final float SCALE_STEP = 0.08f;
	// Base elevation. onFinishInflate counts down from SHADOW_ORIGIN + count - 2 for the front
	// card, and orderViewStack gives the recycled card exactly this value.
	private static final int SHADOW_ORIGIN = 20;

	/** 手指释放的时候，x轴方向速度阈值，大于此值就飞出去 */
	private static final int X_VEL_THRESHOLD = 900;
	// Horizontal distance in pixels from the start position beyond which a release throws the
	// card, even when the release speed is below X_VEL_THRESHOLD.
	private static final int X_DISTANCE_THRESHOLD = 300;

	// Direction codes passed to CardSwitchListener.onCardVanish and accepted by vanishOnBtnClick.
	public static final int VANISH_TYPE_LEFT = 0;
	public static final int VANISH_TYPE_RIGHT = 1;

	/**拖动联动的最大距离*/
	private static final int MAX_SLIDE_DISTANCE_LINKAGE = 400;

	/**
	 * 滑动监听器
	 */
	private CardSwitchListener cardSwitchListener;

	/**
	 * 拖动辅助类
	 */
	private final ViewDragHelper mDragHelper;

	// Looked up inside the bottom layout by initBottomLayout and handed out through
	// getCustomViewPager and getTabPageIndicator.
	protected CustomViewPager pager;
	protected TabPageIndicator indicator;

	// Cast to LocalStarActivity in drag and request callbacks, so the panel has to be created with
	// that activity as its context.
	private Context mContext;

	/**
	 * 卡片集合
	 */
	private List<CardItemView> viewList = new ArrayList<CardItemView>();
	// Cards that were thrown and are still sliding off; orderViewStack consumes the head once the
	// drag helper is idle.
	private List<View> releasedViewList = new ArrayList<View>();
	// Children at inflate indices 1 to 4, used only by hideAllCard and showAllCard.
	private CardItemView oneCard;
	private CardItemView twoCard;
	private CardItemView threeCard;
	private CardItemView fourCard;
	/**第一张卡片的初始位置*/
	private int initCenterViewX = 0, initCenterViewY = 0;
	/**整个父view的宽高*/
	private int allWidth = 0, allHeight = 0;
	/**子view的宽度*/
	private int childWith = 0;
	/**卡片点击监听*/
	private View.OnClickListener btnListener;
	// Child with id ll_bottom; tryCaptureView never captures it, and onLayout places it below the
	// front card.
	private View bottomLayout;
	// Reports whether finger movement passed the touch slop; onInterceptTouchEvent intercepts only
	// when this and the drag helper agree.
	private GestureDetectorCompat moveDetector;
	private int mTouchSlop = 5;
	// Set by fillData; isShowing and the recycle step in orderViewStack index into it.
	private List<StarRecommend> dataList;

	// 第一张卡片的topmargin
	private int itemMarginTop = 10;
	// 卡片与底部layout 的topmargin
	private int bottomMarginTop = 40;
	// 卡片需要偏移值
	private int yOffsetStep = 20;
	// Guards the reordering of viewList and releasedViewList in orderViewStack and
	// vanishOnBtnClick.
	private Object lock = new Object();
	// Index in dataList of the item on the front card. orderViewStack advances it only while
	// another item exists, so it stops at the last index.
	private int isShowing = 0;

	// User ids for which a flower send was started; idHave and the animation end handler look them
	// up.
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	// While true, tryCaptureView refuses every drag; computeScroll clears it once the drag helper
	// is idle.
	private boolean btnLock = false;
	// Set by onViewPositionChanged to 1 while the front card is under 30 px from its start
	// horizontally, and 0 otherwise; onLayout does nothing while it is 1.
	public int mTag = 0;
	// User ids whose flower send succeeded; appendData disables the flower button when the front
	// card shows one of them.
	private ArrayList<Integer> hadSendFlowerList = new ArrayList<Integer>();
	private ArrayList<Integer> hadClickFowerList = new ArrayList<Integer>();

	public CardSlidePanel(Context context) {
		this(context, null);
		mContext = context;
	}

	public CardSlidePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		// Dimensions from the card styleable override the pixel defaults above.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.card);
		itemMarginTop = (int) a.getDimension(R.styleable.card_itemMarginTop, itemMarginTop);
		bottomMarginTop = (int) a.getDimension(R.styleable.card_bottomMarginTop, bottomMarginTop);
		yOffsetStep = (int) a.getDimension(R.styleable.card_yOffsetStep, yOffsetStep);

		// A sensitivity of 0.8 makes ViewDragHelper divide its touch slop by 0.8, so a drag must
		// move 25 percent further before it starts.
		mDragHelper = ViewDragHelper.create(this, 0.8f, new DragHelperCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		a.recycle();

		// Each branch fires only when the clicked view's own horizontal scale exceeds 0.92. Mask
		// clicks report the front card's image view rather than the mask itself.
		btnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.card_image_view) {
					float sx = v.getScaleX();
					if (cardSwitchListener != null && sx > 0.92f){
						cardSwitchListener.onItemClick(v, isShowing);
					}
				} else if (v.getId() == R.id.igv_card_mask) {
					float sx = v.getScaleX();
					if (cardSwitchListener != null && sx > 0.92f){
						cardSwitchListener.onItemClick(viewList.get(0).imageView, isShowing);
					}
				} else if (v.getId() == R.id.rl_card_mask) {
					float sx = v.getScaleX();
					if (cardSwitchListener != null && sx > 0.92f){
						cardSwitchListener.onItemClick(viewList.get(0).imageView, isShowing);
					}
				}
			}

		};

		// Replaces the default slop of 5 with the device's scaled value used by MoveDetector.
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		// With long press off, a finger held still is not consumed as a long press and keeps
		// producing scroll callbacks.
		moveDetector = new GestureDetectorCompat(context, new MoveDetector());
		moveDetector.setIsLongpressEnabled(false);

	}

	// Looks up the pager and indicator on the panel itself, while initBottomLayout searches only
	// inside the bottom layout.
	private void initUi() {
		pager = (CustomViewPager) findViewById(R.id.tab_pager);
		indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
	}
	
	// Walks the children from last to first, so viewList index 0 is the last child. Each card gets
	// the next lower elevation, for example 23, 22, 21, 20 with five children, and a tag of its
	// child index plus one.
	protected void onFinishInflate() {
		super.onFinishInflate();
		viewList.clear();
		int count = getChildCount();
		int elevation = SHADOW_ORIGIN + count - 2;
		for (int i = count - 1; i >= 0; i--) {
			View childView = getChildAt(i);

			if (childView.getId() == R.id.ll_bottom) {
				bottomLayout = childView;
				initBottomLayout();
			} else {
				CardItemView viewItem = (CardItemView) childView;
				if (i == 1) {
					oneCard = viewItem;
				} else if (i == 2) {
					twoCard = viewItem;
				} else if (i == 3) {
					threeCard = viewItem;
				} else if (i == 4) {
					fourCard = viewItem;
				}
				viewItem.setCardElevation(elevation--);
				viewItem.setParentView(this);
				viewItem.setTag(i + 1);

				viewItem.imageView.setOnClickListener(btnListener);
				viewItem.maskRl.setOnClickListener(btnListener);
				viewItem.maskView.setOnClickListener(btnListener);

				viewList.add(viewItem);
			}
		}
		// The backmost card starts transparent; processLinkageView fades it in as the front card
		// is dragged.
		viewList.get(viewList.size() - 1).setAlpha(0f);
	}
	
	private void initBottomLayout() {
		pager = (CustomViewPager) bottomLayout.findViewById(R.id.tab_pager);
		indicator = (TabPageIndicator) bottomLayout.findViewById(R.id.tab_indicator);
	}

	/**
	 * 每个item位置改变的时候调用
	 * changedView
	 */
	public void onViewPosChanged(CardItemView changedView) {
		// The test passes when at least one card follows changedView; indexOf returns -1 for a
		// view not in the list, which also passes.
		int index = viewList.indexOf(changedView);
		if (index + 2 <= viewList.size()) {
			processLinkageView(changedView);
		}
	}

	/**
	 * 把卡片放到初始位置
	 * 
	 */
	private void orderViewStack() {
		// Returns without restacking when nothing was thrown. A released card already back at its
		// start position is just dropped from the queue.
		synchronized (lock) {
			if (CollectionUtils.isEmpty(releasedViewList)) {
				return;
			}
			// 被释放掉的item
			CardItemView releasedView = (CardItemView) releasedViewList.get(0);
			if (releasedView.getLeft() == initCenterViewX) {
				releasedViewList.remove(0);
				return;
			}
			// 还原被释放item位置
			releasedView.offsetLeftAndRight(initCenterViewX - releasedView.getLeft());
            // Returns the card to the start column, with its top at initCenterViewY plus two
            // offset steps.
            releasedView.offsetTopAndBottom(initCenterViewY - releasedView.getTop() + yOffsetStep * 2);
			// 重置size
			float scale = 1 - 2 * SCALE_STEP;
			releasedView.setScaleX(scale);
			releasedView.setScaleY(scale);

			// The recycled card takes the lowest elevation. The loop below raises the remaining
			// cards from back to front (21, 22, ...), and bringToFront leaves viewList index 1 on
			// top.
			int elevation = SHADOW_ORIGIN;
			releasedView.setCardElevation(elevation++);
			releasedView.setAlpha(0f);
			//解决当卡片回弹时产生旋转的问题
            releasedView.setRotation(0);

			// 把其他卡片重新排列显示
			int len = viewList.size();

			for (int i = len - 1; i > 0; i--) {
				CardItemView tempView = viewList.get(i);
				tempView.setAlpha(1.0f);
				tempView.bringToFront();
				tempView.setCardElevation(elevation++);
			}
			// With four cards, the recycled card shows the item four after the one just thrown.
			// From isShowing 0, cards hold items 0 to 3, and the recycled card gets item 4; past
			// the end of dataList it is hidden instead.
			int willAppearIndex = isShowing + 4;
			if (willAppearIndex < dataList.size()) {
				StarRecommend gifuser = dataList.get(willAppearIndex);
				releasedView.fillData(gifuser);
			} else {
				releasedView.setVisibility(View.INVISIBLE);
			}
			// Moving the card to the end makes the former second card index 0, the new front card.
			viewList.remove(releasedView);
			viewList.add(releasedView);

			releasedViewList.remove(0);

			if (isShowing + 1 < dataList.size()) {
				isShowing++;
			}
			if (cardSwitchListener != null) {
				cardSwitchListener.onShow(isShowing);
			}
		}
		// Reached only after a full restack; the new front card drops any hint icon and tilt it
		// carried.
		viewList.get(0).hideIgv();
		viewList.get(0).setRotation(0.0f);
	}

	/**
	 * 设置拖动或者跟随第一张移动的item属性
	 * 
	 * @param changedView
	 */
	private void processLinkageView(View changedView) {
		int changeViewLeft = changedView.getLeft();
		int changeViewTop = changedView.getTop();

		// Uses Manhattan distance from the start, with rate capped at 1 and rate_y trailing by
		// 0.2. Dragging 200 px right and 40 px down gives 240, so rate is 0.6 and rate_y is 0.4.
		// The next card moves 60 percent toward the front slot, the one after moves 40 percent,
		// and the last card's alpha becomes 0.4.
		int distance = Math.abs((changeViewTop - initCenterViewY)) + Math.abs((changeViewLeft - initCenterViewX));
		float rate = distance / (float) MAX_SLIDE_DISTANCE_LINKAGE;
		float rate_y = rate - 0.2f;
		if (rate > 1) {
			rate = 1;
		}
		if (rate_y < 0) {
			rate_y = 0;
		} else if (rate_y > 1) {
			rate_y = 1;
		}
		ajustLinkageViewItem(changedView, rate, 1);
		ajustLinkageViewItem(changedView, rate_y, 2);
		CardItemView bottomCardView = viewList.get(viewList.size() - 1);
		bottomCardView.setAlpha(rate_y);
	}

	/**
	 * 调整联动item.
	 *
	 * @param changedview
	 *            the changedview
	 * @param rate
	 *            the rate
	 * @param index
	 *            the index
	 */
	private void ajustLinkageViewItem(View changedview, float rate, int index) {
		// Interpolates the card index slots behind changedview from its resting slot toward the
		// slot in front of it. With index 1, rate 0.5 and a step of 20, the offset goes from 20
		// toward 0, giving 10, and the scale from 0.92 toward 1, giving 0.96.
		int changeIndex = viewList.indexOf(changedview);

		int initPosY = yOffsetStep * index;
		float initScale = 1f - SCALE_STEP * index;

		int nextPosY = yOffsetStep * (index - 1);
		float nextScale = 1f - SCALE_STEP * (index - 1);

		int offset = (int) (initPosY + (nextPosY - initPosY) * rate);
		float scale = initScale + (nextScale - initScale) * rate;

		View ajustView = viewList.get(changeIndex + index);
		// Sets the top to initCenterViewY - offset, whatever the card's current top is.
		ajustView.offsetTopAndBottom(-offset - ajustView.getTop() + initCenterViewY);
		ajustView.setScaleX(scale);
		ajustView.setScaleY(scale);
	}

	// ViewDragHelper callbacks that let only the front card be dragged, freely in both axes, and
	// throw or settle it on release.
	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// A card is captured only if it is not the bottom layout, is visible, has scale above
			// 0.92 and data is loaded; index 0 passes, and so does -1 for a view not in viewList.
			if (child != bottomLayout && child.getVisibility() == View.VISIBLE && !CollectionUtils.isEmpty(dataList) && !(child.getScaleX() <= 0.92f) && !btnLock) {
				int index = viewList.indexOf(child);
				if (index <= 0) {
					((CardItemView) child).onStartDragging();
					return true;
				}
			}
			return false;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets ViewDragHelper capture a clickable child after horizontal
			// slop, and it also scales the settle duration.
			return 220;
		}

		/**
		 * Returning the proposed position unchanged means the card follows the finger without
		 * limits.
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return top;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Effects go on the front card from viewList. alpha reaches 1 at a quarter of the
			// activity width: with width 1080, x = 135 gives 0.5, a 10 degree tilt and card alpha
			// 1 - 135/1080/1.5 ≈ 0.92.
			CardItemView cardItemView = viewList.get(0);
			if (changedView.getLeft() < initCenterViewX) {
				int x = initCenterViewX - changedView.getLeft();
				float alpha = (float) x / (LocalStarActivity.width / 4);
				cardItemView.showNotlikeIgv(alpha);
				ViewCompat.setAlpha(cardItemView, (1.0f - (float) x / LocalStarActivity.width / 1.5f));
				cardItemView.setRotation(-alpha * 20);
				// Within 30 px of the start, mTag makes onLayout skip, so the activity's updataUi
				// relayout does not snap the card back while it moves.
				if (x < 30) {
					mTag = 1;
				} else {
					mTag = 0;
				}
				((LocalStarActivity) mContext).updataUi();
			} else if (changedView.getLeft() > initCenterViewX) {
				int x = changedView.getLeft() - initCenterViewX;
				float alpha = (float) x / (LocalStarActivity.width / 4);
				cardItemView.showNextIgv(alpha);
				ViewCompat.setAlpha(cardItemView,  (1.0f - (float) x / LocalStarActivity.width / 1.5f));
				cardItemView.setRotation(alpha * 20);
				LogUtil.e("cdh alpha: "+ alpha);
				if (x < 30) {
					mTag = 1;
				} else {
					mTag = 0;
				}
				((LocalStarActivity) mContext).updataUi();
			} else {
				// Exactly at the start column, tilt, transparency and hint icons are reset.
				cardItemView.setRotation(0);
				cardItemView.setAlpha(1.0f);
				cardItemView.hideIgv();
			}
			onViewPosChanged((CardItemView) changedView);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Hands the release velocity to animToSide, which decides between throwing and
			// settling back.
			animToSide((CardItemView) releasedChild, xvel);
		}

	}

	// Chooses between throwing the card and returning it, using release speed or distance, then
	// starts the matching settle animation.
	private void animToSide(CardItemView changedView, float xvel) {

		// 卡片最终要滑到的坐标
		int finalX = initCenterViewX;
		int finalY = initCenterViewY;
		int flyType = -1;

		// View当前位置与初始位置的横竖直距离
		int dx = changedView.getLeft() - initCenterViewX;
		int dy = changedView.getTop() - initCenterViewY;
		// A zero dx would divide by zero in the finalY formulas below.
		if (dx == 0) {
			dx = 1; // 保证分母不为0
		}

		// 滑动速度达到横向最低要求 或者 横向距离达到阀值 ，都可以飞出去
		if (xvel > X_VEL_THRESHOLD || dx > X_DISTANCE_THRESHOLD) {
			// finalY extends the drag line to the side edge. With initCenterViewX 60, childWith
			// 960, dx 400 and dy 100, it is 1020 * 100 / 400 = 255 below the start.
			finalX = allWidth;
			finalY = (childWith + initCenterViewX) * dy / dx + initCenterViewY;
			flyType = VANISH_TYPE_RIGHT;
		} else if (xvel < -X_VEL_THRESHOLD || dx < -X_DISTANCE_THRESHOLD) {
			finalX = -childWith;
			finalY = (childWith + initCenterViewX) * dy / (-dx) + initCenterViewY + dy;
			flyType = VANISH_TYPE_LEFT;
		}

		// Keeps the target between half a panel height above the top and the panel's bottom edge.
		if (finalY > allHeight) {
			finalY = allHeight;
		} else if (finalY < -allHeight / 2) {
			finalY = -allHeight / 2;
		}

		// Not thrown: the card slides back to its recorded start and nothing is queued for
		// restacking.
		if (finalX == initCenterViewX) { // 不能飞出去，回到初始位置
			if (mDragHelper.smoothSlideViewTo(changedView, finalX, finalY)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}

		} else { // 要飞出去
			// An extra 200 px carries the tilted card fully past the edge.
			if (finalX > 0) {
				finalX = finalX + 200;
			} else if (finalX < 0) {
				finalX = finalX - 200;
			}

			// 加入释放view list
			releasedViewList.add(changedView);

			if (mDragHelper.smoothSlideViewTo(changedView, finalX, finalY)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
			if (flyType >= 0 && cardSwitchListener != null) {
				cardSwitchListener.onCardVanish(isShowing, flyType);
			}
		}

		viewList.get(0).hideIgv();
	}

	/**
	 * 左右按钮开始的动画
	 * 
	 * @param type
	 */
	public void vanishOnBtnClick(int type) {
		// Throws the front card without a drag. It is ignored when that card is hidden or already
		// queued, and it drops by a full panel height as it leaves.
		synchronized (lock) {
			View animateView = viewList.get(0);
			if (animateView.getVisibility() == View.VISIBLE && !releasedViewList.contains(animateView)) {
				/** 卡片最终要滑到的坐标 */
				int finalX = 0;
				int finalY = initCenterViewY;

				if (type == VANISH_TYPE_LEFT) {
					finalX = -childWith;
				} else if (type == VANISH_TYPE_RIGHT) {
					finalX = allWidth;
				}

				// An unknown type leaves finalX at 0, so nothing moves, though the listener below
				// is still told for any non-negative type.
				if (finalX != 0) {
					finalY += allHeight;

					// 加入释放view list
					releasedViewList.add(animateView);
					if (mDragHelper.smoothSlideViewTo(animateView, finalX, finalY)) {
						ViewCompat.postInvalidateOnAnimation(this);
					}
				}
				if (type >= 0 && cardSwitchListener != null) {
					cardSwitchListener.onCardVanish(isShowing, type);
				}
			}
		}
	}

	@Override
	public void computeScroll() {
		// Advances the settle animation each frame; when it ends and the helper is idle, the stack
		// is reordered and btnLock cleared.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			synchronized (this) {
				if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
					orderViewStack();
					btnLock = false;
				}
			}

		}

	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both are called on every event so the drag helper and the gesture detector each see the
        // whole stream.
        final boolean interceptForDrag = mDragHelper.shouldInterceptTouchEvent(ev);
        final boolean moveFlag = moveDetector.onTouchEvent(ev);
        final int action = ev.getActionMasked();
        switch (action) {
        // On a new touch, a restack still pending from a throw is done first, and the down event
        // is fed to the helper so it can capture on later moves.
        case MotionEvent.ACTION_DOWN:
        	orderViewStack();
			mDragHelper.processTouchEvent(ev);
            break;
        }
        // Intercepts only when the helper wants the gesture and the finger moved past the slop.
        return interceptForDrag && moveFlag ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Exceptions from the helper are printed instead of thrown. Returning true keeps the rest
		// of the gesture coming to this view.
		try {
			mDragHelper.processTouchEvent(e);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always takes the full spec size and records it as allWidth and allHeight, the targets
		// for throws.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
				resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
		allWidth = getMeasuredWidth();
		allHeight = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each card is centred at itemMarginTop, then lifted by yOffsetStep * i and scaled 1 -
		// 0.08 * i, with positions past 2 sharing position 2. With a step of 20: 0/1.0, -20/0.92,
		// -40/0.84, -40/0.84.
		if (mTag == 1) {
			return;
		}
		int num = viewList.size();
		for (int i = 0; i < num; i++) {
			View viewItem = viewList.get(i);
			int height = viewItem.getMeasuredHeight();
			int left = (getWidth() - viewItem.getMeasuredWidth()) / 2;
			viewItem.layout(left, itemMarginTop, left + viewItem.getMeasuredWidth(), itemMarginTop + height);

			int offset = yOffsetStep * i;
			float scale = 1 - SCALE_STEP * i;

			if (i > 2) {
				offset = yOffsetStep * 2;
				scale = 1 - SCALE_STEP * 2;
			}
			viewItem.offsetTopAndBottom(-offset);
			viewItem.setScaleX(scale);
			viewItem.setScaleY(scale);

		}

		if (bottomLayout != null) {
			int top = viewList.get(0).getBottom() + bottomMarginTop;
			// The bottom layout gets a fixed height of 6000 px starting bottomMarginTop below the
			// front card.
			bottomLayout.layout(l, top, r, top + 6000);
		}

		// The front card's laid-out origin is the reference for every drag distance, throw target
		// and restack position.
		initCenterViewX = viewList.get(0).getLeft();
		initCenterViewY = viewList.get(0).getTop();

		childWith = viewList.get(0).getMeasuredWidth();
	}

	// AT_MOST returns the smaller of size and spec, flagging MEASURED_STATE_TOO_SMALL when
	// clipped; EXACTLY returns the spec and UNSPECIFIED returns size. The child state bits are
	// merged in.
	public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);
		final int result;
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			if (specSize < size) {
				result = specSize | MEASURED_STATE_TOO_SMALL;
			} else {
				result = size;
			}
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			result = size;
		}
		return result | (childMeasuredState & MEASURED_STATE_MASK);
	}

	/************************************* Public Interface *****************************************************************/

	public void fillData(List<StarRecommend> dataList) {
		// Keeps the caller's list. Cards beyond its size are hidden, and only the front card is
		// forced opaque.
		this.dataList = dataList;
		int num = viewList.size();
		for (int i = 0; i < num; i++) {
			final CardItemView itemView = viewList.get(i);
			if (i < dataList.size()) {
				itemView.fillData(dataList.get(i));
				if (i == 0) {
					itemView.setAlpha(1.0f);

				}
				itemView.setVisibility(View.VISIBLE);
				// The flower button re-enables itself when the stored flower count is zero;
				// otherwise it records the user id and sends the request. adjustCard runs either
				// way.
				itemView.likeIgb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EventUtil.onEvent("event_localstar_click_sendflower");
						itemView.likeIgb.setEnabled(false);
						if (ProfileConfigUtils.getInstance()
								.getFlowerNumber(ProfileManager.getInstance().getUserProfile()
										.getUserId()) == 0) {
							Toast.makeText(mContext, "鲜花不足", Toast.LENGTH_SHORT).show();
							itemView.likeIgb.setEnabled(true);
						} else {
							ids.add(itemView.userid);
							addFriendWithFlower(1, itemView.userid, itemView);
						}
						((LocalStarActivity) mContext).adjustCard();
					}
				});
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		}
		
		// isShowing is not changed here; listeners are simply told the first item is showing.
		if (cardSwitchListener != null) {
			cardSwitchListener.onShow(0);
		}
	}

	public void appendData(List<StarRecommend> appendList) {
		// Refills cards from dataList starting at isShowing; appendList is only tested for null at
		// the end. With isShowing 8 and ten items, cards 0 and 1 are filled, tag becomes 2, and
		// cards 2 and 3 are left as they were.
		int i = isShowing;
		int num = viewList.size();
		int tag = 0;
		for (int j = 0; j < num; j++) {
			if (dataList == null || dataList.isEmpty() || i > dataList.size() - 1) {
				continue;
			}
			tag++;
			final CardItemView itemView = viewList.get(j);
			itemView.setVisibility(View.VISIBLE);
			itemView.fillData(dataList.get(i));
			
			if (j == 0) {
				itemView.setAlpha(1.0f);
				// A front card for a user already sent a flower gets its button disabled and its
				// flower image removed.
				if (hadSendFlowerList.contains(dataList.get(i).getUserID())) {
					itemView.likeIgb.setEnabled(false);
					itemView.floweranimaIgv.setVisibility(View.GONE);
				}
			}
			i++;
			itemView.likeIgb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventUtil.onEvent("event_localstar_click_sendflower");
					itemView.likeIgb.setEnabled(false);
					if (ProfileConfigUtils.getInstance()
							.getFlowerNumber(ProfileManager.getInstance().getUserProfile()
									.getUserId()) == 0) {
						Toast.makeText(mContext, "鲜花不足", Toast.LENGTH_SHORT).show();
						itemView.likeIgb.setEnabled(true);
					} else {
						ids.add(itemView.userid);
						addFriendWithFlower(1, itemView.userid, itemView);
					}
					((LocalStarActivity) mContext).adjustCard();
				}
			});
		}
		// Once hideAllCard has run, every later append hides the cards again, because showAllCard
		// does not clear showCard.
		if (showCard) {
			hideAllCard();
		}
		// When exactly one card was filled and null was passed, the front card slides back to its
		// start position.
		if (tag == 1 && appendList == null) {
			final CardItemView itemView = viewList.get(0);
			if (itemView != null) {
				if (mDragHelper.smoothSlideViewTo(itemView, initCenterViewX, initCenterViewY)) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
			}
		}
	}

	public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
		this.cardSwitchListener = cardSwitchListener;
	}

	public static interface CardSwitchListener {
		public void onShow(int index);

		public void onCardVanish(int index, int type);

		public void onItemClick(View cardview, int index);
	}

	class MoveDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            // distanceX and distanceY are the change since the previous scroll callback, so each
            // step is tested on its own.
            return Math.abs(distanceY) + Math.abs(distanceX) > mTouchSlop;
        }
    }

	// First card in viewList whose userid matches, or null; unlike getCardItemById it does not
	// search thrown cards.
	public CardItemView getCardItemView(int userid) {
		for (CardItemView itemView : viewList) {
			if (itemView.userid == userid) {
				return itemView;
			}
		}
		return null;
	}

	// Sends one flower with the message "我是" plus the user's nickname, and the label "本地明星", under
	// the activity's request tag.
	private void addFriendWithFlower(int sendFlowerCount, final int userid, final CardItemView itemView) {
		ProfileRequestManager.addFriendWithFlower(sendFlowerCount, userid + "", "我是"
				+ ProfileManager.getInstance().getUserProfile().getNickName(), "本地明星",
				new ProfileRequestManager.AddFriendListener() {

					@Override
					public void onResult(boolean isSuccess, String reason, UserGoods userGoods) {
						// The stored flower count is replaced with the amount returned, whenever
						// goods come back, whether or not the send succeeded.
						if (userGoods != null) {
							// 更新本地保存的鲜花数
							ProfileConfigUtilsWrapper.setFlowerNumber(ProfileManager.getInstance()
									.getUserProfile().getUserId(), (int) userGoods.getNumber());
						}
						// Users recorded in ids get the button re-enabled on failure; on success a
						// 500 ms flower rise of 100 px runs before the activity moves on.
						if (idHave(itemView.userid)) {
							if (!isSuccess) {
								itemView.likeIgb.setEnabled(true);
								EventUtil.onEvent("add_friend_fail");
								((LocalStarActivity) mContext).nextCardError();
								return;
							} else {
								TranslateAnimation animation = new TranslateAnimation(
										itemView.floweranimaIgv.getTranslationX(),
										itemView.floweranimaIgv.getTranslationY(),
										itemView.floweranimaIgv.getTranslationX(),
										itemView.floweranimaIgv.getTranslationY() - 100);
								animation.setDuration(500);
								animation.setFillAfter(false);
								animation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									// The activity advances and the user is recorded only after
									// the animation ends, so a card recycled meanwhile keeps its
									// new state unless its user is in ids.
									@Override
									public void onAnimationEnd(Animation animation) {
										if (ids.contains(itemView.userid)) {
											itemView.floweranimaIgv.setVisibility(View.INVISIBLE);
											itemView.likeIgb.setEnabled(false);
										}
										((LocalStarActivity) mContext).nextCard(userid);
										hadSendFlowerList.add(userid);
										((LocalStarActivity) mContext).setTag();
									}
								});
								itemView.floweranimaIgv.startAnimation(animation);
								EventUtil.onEvent("add_friend_success");
							}
						} else {
							// Without a recorded id there is no animation; the activity is told
							// directly.
							if (!isSuccess) {
								EventUtil.onEvent("add_friend_fail");
								((LocalStarActivity) mContext).nextCardError();
								return;
							} else {
								((LocalStarActivity) mContext).nextCard(userid);
								hadSendFlowerList.add(userid);
							}
						}
						
					}

					@Override
					public void onError() {
						// getCardItemById always returns a card, so re-enabling runs on a detached
						// new card when the user is no longer shown.
						CardItemView itemView = getCardItemById(userid);
						((LocalStarActivity) mContext).nextCardError();
						itemView.likeIgb.setEnabled(true);
					}
				}, ((LocalStarActivity) mContext).getRequestTag());
	}

	// Linear scan over ids; true if any element equals userid.
	private boolean idHave(int userid) {
		boolean flag = false;
		for (int i : ids) {
			if (i == userid) {
				flag = true;
			}
		}
		return flag;
	}

	// Searches the stacked cards first, then thrown ones, and falls back to a new unattached card
	// rather than null.
	public CardItemView getCardItemById(int userid) {
		for (CardItemView cardItemView : viewList) {
			if (cardItemView.userid == userid) {
				return cardItemView;
			}
		}
		for (int i = 0; i < releasedViewList.size(); i++) {
			CardItemView itemView = (CardItemView) releasedViewList.get(i);
			if (itemView.userid == userid) {
				return itemView;
			}
		}
		return new CardItemView(mContext);
	}

	public CustomViewPager getCustomViewPager() {
		return pager;
	}

	public TabPageIndicator getTabPageIndicator() {
		return indicator;
	}

	private boolean showCard = false;
	// Sets showCard for good, so later appendData calls hide the cards again.
	public void hideAllCard() {
		showCard = true;
		oneCard.setVisibility(View.GONE);
		twoCard.setVisibility(View.GONE);
		threeCard.setVisibility(View.GONE);
		fourCard.setVisibility(View.GONE);
	}
	// Makes the four inflated cards visible but leaves showCard set.
	public void showAllCard() {
		oneCard.setVisibility(View.VISIBLE);
		twoCard.setVisibility(View.VISIBLE);
		threeCard.setVisibility(View.VISIBLE);
		fourCard.setVisibility(View.VISIBLE);
	}

    
}
