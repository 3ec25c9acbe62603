/*
 * Lets the user give flowers to a friend through three preset rows (1, 11, 99), a number box with
 * add, subtract and all buttons, a close button and a send button. The owned count is read live
 * from the profile API. A TextWatcher on the box clamps input to that count, moves the cursor to
 * the end, relabels the rows and recolours the add and subtract buttons. Rows are chosen through
 * selectItem, show and dismiss. doSendflower tiers the count with check(), updates the shown
 * total, animates a flower image and calls the hall API's giveFlower, then resets the total from
 * the reply.
 */
package com.uc108.mobile.api.hall.widget.flowerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.apimanager.R;

/**
 * 赠送鲜花给好友界面
 */
public class SendFlowerView extends LinearLayout {
	/**
	 * 没有使用的礼物数量
	 */
	public static final int	FALSE						= -1;
	/**
	 * Number of send flowers 1
	 */
	public static final int	SINGLE_FLOWER				= 1;
	/**
	 * Number of send flowers 11
	 */
	public static final int	SMALL_BUNCH_OF_FLOWERS		= 11;
	/**
	 * Number of send flowers 99
	 */
	public static final int	BIG_BUNCH_OF_FLOWERS		= 99;
	/**
	 * number of send flowers 0
	 */
	public static final int	ZERO						= 0;
	/**
	 * Current number didnt select
	 */
	private static final int	NONE_SELECTED				= 1000;
	/**
	 * First option is selected
	 */
	private static final int	FIRST_ITEM					= 1001;
	/**
	 * Second option is selected
	 */
	private static final int	SECOND_ITEM					= 1002;
	/**
	 * Third option is selected
	 */
	private static final int	THIRD_ITEM					= 1003;

	/**
	 * 第一行左边布局
	 */
	private LinearLayout		linearLayout1;
	/**
	 * 第二行布局
	 */
	private LinearLayout		linearLayout11;
	/**
	 * 第三行左边布局
	 */
	private LinearLayout		linearLayout99;

	/**
	 * 第一行右边布局
	 */
	private RelativeLayout		relativeLayout1;
	/**
	 * 第二行右边布局
	 */
	private RelativeLayout		relativeLayout11;
	/**
	 * 第三行右边布局
	 */
	private RelativeLayout		relativeLayout99;

	/**
	 * 第一行顶部文字
	 */
	private TextView			textViewTop1;
	/**
	 * 第一行底部文字
	 */
	private TextView			textViewBottom1;
	/**
	 * 第二行顶部文字
	 */
	private TextView			textViewTop11;
	/**
	 * 第二行底部文字
	 */
	private TextView			textViewBottom11;
	/**
	 * Top and bottom labels of the 99 row; the top one holds charm text only while that row is
	 * selected, as filled by setTextVaule.
	 */
	private TextView			textViewTop99;
	private TextView			textViewBottom99;
	/**
	 * Send button; reset and resetFlowerCount switch its background between the active drawable
	 * and the gray one, depending on the owned count.
	 */
	private Button				mButtonGiveGift;
	private ImageButton			mButtonClose;
	/**
	 * Holds the count to send; the buttons, show() and the watcher itself all write to it, and
	 * each write fires the TextWatcher below.
	 */
	private EditText			mEditText;
	/**
	 * 減文字
	 */
	private ImageView			mButtonSub;
	/**
	 * 加文字
	 */
	private ImageView			mButtonAdd;
	/**
	 * 总共文字,可以看到自己拥有礼物的数量
	 */
	private TextView			mButtonTotal;
	
	/**
	 * Shows the owned flower count; init and setVisibility refresh it from the profile API, and
	 * resetFlowerCount sets it to the given total.
	 */
	private TextView			mTextViewMyNumber;

	/**
	 * 已选中的按钮
	 */
	private int					currentSelectedItem			= NONE_SELECTED;	// 当前选中项

	/**
	 * sendCount and flowerCount are written only by check(), which stores the box value clamped to
	 * the owned count and the owned count read in that same call.
	 */
	private int					sendCount;																		// 赠送数量
	private int					flowerCount;
	/**
	 * Becomes true only through setShowState; the close button sets it back to false on both close
	 * paths.
	 */
	private boolean				isShow						= false;

	/**
	 * Receives getSendCount() when the send button is tapped; while null, the tap does nothing.
	 */
	private SendFlowerListener	mGiveGiftListener;

	/**
	 * inputString and number are fields of the anonymous watcher and are overwritten on every
	 * change, so they carry nothing between edits.
	 */
	TextWatcher					mTextWatcher				= new TextWatcher() {
																private String	inputString;
																private int		number;

																@Override
																public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
																	inputString = s.toString();
																	// Blank text is left alone here, so clearing the box
																	// does not force a value; afterTextChanged still
																	// runs.
																	if (TextUtils.isEmpty(inputString.trim()))
																		return;
																	number = getFlowerNumber();
																	// Clamps typed input to the flowers owned, e.g.
																	// typing 50 with 12 owned rewrites the box to "12".
																	// Text that Integer.valueOf cannot parse, such as
																	// values past int range, is clamped the same way.
																	boolean tooMany;
																	try {
																		tooMany = Integer.valueOf(inputString) > number;
																	} catch (NumberFormatException e) {
																		tooMany = true;
																	}
																	if (tooMany) {
																		inputString = String.valueOf(number);
																		// This write re-enters onTextChanged with the owned
																		// count itself, which is not above the limit, so the
																		// rewrite stops after one round.
																		mEditText.setText(inputString);
																	}
																	checkButton();
																}

																@Override
																public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
																	// do nothing
																}

																// Runs after every edit, including setText calls
																// from show() and the buttons: it moves the cursor
																// to the end, relabels the rows from
																// currentSelectedItem, then recolours the buttons.
																@Override
																public void afterTextChanged(final Editable s) {
																	setSelect();
																	setTextVaule();
																	checkButton();
																}
															};
	/**
	 * Origin codes passed as from to doSendflower; showSendFlowerAnimation uses them to pick how
	 * far the flower rises, and FROM_CHAT_ACTIVITY or any other value takes the default height.
	 */
	public static final int FROM_CHAT_ACTIVITY = -1001;
	public static final int FROM_USERINFO_ACTIVITY = -1002;
	public static final int FROM_LOCAL_STAR_ACTIVITY = -1003;
	public static final int FROM_USER_GIFT_ACTIVITY = -1004;
	
	View.OnClickListener			flowerClickListener			= new View.OnClickListener() {

																@Override
																public void onClick(final View v) {
																	int id = v.getId();

																	int number = getFlowerNumber();
																	// The left and right layouts of a row select the
																	// same item, and a row is chosen only if enough
																	// flowers are owned: owning 20 allows the 1 and 11
																	// rows, while tapping the 99 row shows the
																	// not-enough toast.
																	if (number >= SINGLE_FLOWER && (id == R.id.linearlayout1 || id == R.id.relativelayout1)) {
																		selectItem(FIRST_ITEM);
																	} else if (number >= SMALL_BUNCH_OF_FLOWERS && (id == R.id.linearlayout11 || id == R.id.relativelayout11)) {
																		selectItem(SECOND_ITEM);
																	} else if (number >= BIG_BUNCH_OF_FLOWERS && (id == R.id.linearlayout99 || id == R.id.relativelayout99)) {
																		selectItem(THIRD_ITEM);
																	} else {
																		ToastUtils.showToastNoRepeat(R.string.no_enough_flower);
																	}
																}

															};

	public SendFlowerView(final Context context) {
		super(context);
		init();
	}

	public SendFlowerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflates the layout into this view, so each findViewById below searches inside it and
		// needs its id to exist there.
		LayoutInflater.from(getContext()).inflate(R.layout.myview_send_flower, this);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearlayout1);
		
		mTextViewMyNumber = (TextView) findViewById(R.id.textview_value);
		mTextViewMyNumber.setText(getFlowerNumberStr());
		
		textViewTop1 = (TextView) findViewById(R.id.textview_charm_count1);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativelayout1);

		// Clearing the backgrounds leaves no row highlighted until reset() at the end of init
		// picks one.
		textViewTop1.setBackgroundResource(0);
		relativeLayout1.setBackgroundResource(0);

		linearLayout1.setOnClickListener(flowerClickListener);
		relativeLayout1.setOnClickListener(flowerClickListener);

		textViewBottom1 = (TextView) findViewById(R.id.textview_flower_count1);

		linearLayout11 = (LinearLayout) findViewById(R.id.linearlayout11);
		textViewTop11 = (TextView) findViewById(R.id.textview_charm_count11);
		relativeLayout11 = (RelativeLayout) findViewById(R.id.relativelayout11);

		textViewTop11.setBackgroundResource(0);
		relativeLayout11.setBackgroundResource(0);

		linearLayout11.setOnClickListener(flowerClickListener);
		relativeLayout11.setOnClickListener(flowerClickListener);

		textViewBottom11 = (TextView) findViewById(R.id.textview_flower_count11);

		linearLayout99 = (LinearLayout) findViewById(R.id.linearlayout99);
		textViewTop99 = (TextView) findViewById(R.id.textview_charm_count99);
		relativeLayout99 = (RelativeLayout) findViewById(R.id.relativelayout99);

		textViewTop99.setBackgroundResource(0);
		relativeLayout99.setBackgroundResource(0);

		linearLayout99.setOnClickListener(flowerClickListener);
		relativeLayout99.setOnClickListener(flowerClickListener);

		textViewBottom99 = (TextView) findViewById(R.id.textview_flower_count99);

		mEditText = (EditText) findViewById(R.id.edittext_flower_number);
		// The starting 1 is written before the watcher is attached, so it does not run the
		// clamping and labelling logic.
		mEditText.setText("1");
		mEditText.addTextChangedListener(mTextWatcher);
		mButtonAdd = (ImageView) findViewById(R.id.button_add_flower);
		mButtonSub = (ImageView) findViewById(R.id.button_sub_flower);
		// Subtract starts gray because the box starts at 1.
		mButtonSub.setBackgroundResource(R.color.gray_empty);
		setAddBtnEvent();
		setSubBtnEvent();

		mButtonTotal = (TextView) findViewById(R.id.textview_total);
		setTotalBtnEvent();

		mButtonClose = (ImageButton) findViewById(R.id.imagebutton_close);
		mButtonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The keyboard is dismissed first on both paths; a set CloseListener takes over
				// the hiding, otherwise the view hides itself with GONE.
				AndroidInputBoard.dismissInputMethod(mEditText);
				if (closeListener != null) {
					closeListener.close();
					isShow = false;
				} else {
					SendFlowerView.this.setVisibility(View.GONE);
					isShow = false;
				}
			}
		});

		mButtonGiveGift = (Button) findViewById(R.id.button_do_sendflower);
		mButtonGiveGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (mGiveGiftListener != null) {
					// Passes the raw box value, or 0 when blank; what is done with it is left to
					// the listener.
					mGiveGiftListener.sendFlower(getSendCount());
				}
			}
		});

		// 显示状态重新设置
		reset();
	}

	private void setAddBtnEvent() {

		mButtonAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String value = mEditText.getText().toString();
				if (TextUtils.isEmpty(value.trim())) {
					mEditText.setText("1");
				} else {
					// Adds 1 with no upper bound of its own; the watcher pulls the value back, so
					// with 12 owned, 12 becomes 13 and is rewritten to 12.
					mEditText.setText(String.valueOf(Integer.valueOf(value) + 1));
				}

				checkButton();
				setSelect();
			}
		});
	}

	private void setSubBtnEvent() {
		mButtonSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String value = mEditText.getText().toString();
				if (TextUtils.isEmpty(value.trim())) {
					mEditText.setText("1");
				} else {
					// Steps down by 1 but never below getMinCount(): with the 11 row selected, 12
					// becomes 11 and 11 stays 11; with the 1 row, 1 stays 1.
					mEditText.setText(String.valueOf(Integer.valueOf(value) - 1 > getMinCount() ? Integer.valueOf(value) - 1 : getMinCount()));
				}

				setSelect();
				checkButton();
			}
		});
	}

	private void setTotalBtnEvent() {
		mButtonTotal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				int num = getFlowerNumber();
				// Fills the box with the whole owned count; subtract turns gray when that count is
				// 1 or less.
				mEditText.setText(String.valueOf(num));
				mButtonSub.setBackgroundResource(num > 1 ? R.color.color_white : R.color.gray_empty);
				setSelect();
				checkButton();
			}
		});
	}

	/**
	 * With flowers owned, selects the 1 row, which writes 1 to the box; with none, writes 0, grays
	 * the send button and unhighlights every row without changing currentSelectedItem.
	 */
	public void reset() {
		if (getFlowerNumber() > 0) {
			mButtonGiveGift.setBackgroundResource(R.drawable.btn_drawable_send_flower);
			show(FIRST_ITEM);
			dismiss(SECOND_ITEM);
			dismiss(THIRD_ITEM);
		} else {
			mEditText.setText("0");
			mButtonGiveGift.setBackgroundResource(R.drawable.ic_btn_gray_fill);
			dismiss(FIRST_ITEM);
			dismiss(SECOND_ITEM);
			dismiss(THIRD_ITEM);
		}
	}

	/**
	 * Read by the close button set up in init; while null, closing just hides this view.
	 */
	private CloseListener	closeListener	= null;

	/**
	 * 关闭回调事件
	 */
	public interface CloseListener {

		public void close();
	}

	/**
	 * 设置关闭事件
	 */
	public void setCloseListener(final CloseListener listener) {
		this.closeListener = listener;
	}

	public interface SendFlowerListener {
		public void sendFlower(int sendFlowerNumber);
	}

	public void setSendFlowerListener(final SendFlowerListener listener) {
		this.mGiveGiftListener = listener;

	}

	/**
	 * 是否不能再减少赠送数量
	 */
	private boolean cannotSub(final String current) {
		// True when either the passed value or the box text is exactly "1" or "0"; the comparison
		// is textual, so "01" does not match.
		return "1".equals(current) || "1".equals(mEditText.getText().toString()) || "0".equals(current) || "0".equals(mEditText.getText().toString());
	}

	/**
	 * 显示选中项
	 */
	private void selectItem(final int item) {
		// Dismisses the other two rows before showing the chosen one, so only one row stays
		// highlighted; any other id changes nothing.
		if (item == FIRST_ITEM) {
			dismiss(SECOND_ITEM);
			dismiss(THIRD_ITEM);
			show(FIRST_ITEM);
		} else if (item == SECOND_ITEM) {
			dismiss(FIRST_ITEM);
			dismiss(THIRD_ITEM);
			show(SECOND_ITEM);
		} else if (item == THIRD_ITEM) {
			dismiss(FIRST_ITEM);
			dismiss(SECOND_ITEM);
			show(THIRD_ITEM);
		}
	}

	/**
	 * 将光标设置到文本末尾
	 */
	private void setSelect() {
		Editable etext = mEditText.getText();
		if (etext.length() > 0) {
			Selection.setSelection(etext, etext.length());
		}
	}

	/**
	 * 显示条目
	 */
	private void show(final int id) {
		if (id == FIRST_ITEM) {
			// currentSelectedItem is set before setText because that write fires the watcher,
			// whose setTextVaule reads it; resetSendCount first clears the top text, which the
			// watcher then refills.
			currentSelectedItem = FIRST_ITEM;
			resetSendCount(FIRST_ITEM);
			textViewTop1.setBackgroundResource(R.drawable.send_flower_top);
			relativeLayout1.setBackgroundResource(R.drawable.send_flower_bottom);
			mEditText.setText("1");
			// Runs after the watcher's checkButton triggered by the write above, so this colour is
			// the one that stays.
			mButtonSub.setBackgroundResource(R.color.gray_empty);

		} else if (id == SECOND_ITEM) {
			currentSelectedItem = SECOND_ITEM;
			resetSendCount(SECOND_ITEM);
			textViewTop11.setBackgroundResource(R.drawable.send_flower_top);
			relativeLayout11.setBackgroundResource(R.drawable.send_flower_bottom);
			mEditText.setText("11");
			mButtonSub.setBackgroundResource(R.color.color_white);

		} else if (id == THIRD_ITEM) {
			currentSelectedItem = THIRD_ITEM;
			resetSendCount(THIRD_ITEM);
			textViewTop99.setBackgroundResource(R.drawable.send_flower_top);
			relativeLayout99.setBackgroundResource(R.drawable.send_flower_bottom);
			mEditText.setText("99");
			mButtonSub.setBackgroundResource(R.color.color_white);
		}
	}

	/**
	 * 隐藏条目
	 */
	private void dismiss(final int id) {
		// Clears the row's top text and both backgrounds; the bottom label keeps its text.
		if (id == FIRST_ITEM) {
			textViewTop1.setText("");
			textViewTop1.setBackgroundResource(0);
			relativeLayout1.setBackgroundResource(0);
		} else if (id == SECOND_ITEM) {
			textViewTop11.setText("");
			textViewTop11.setBackgroundResource(0);
			relativeLayout11.setBackgroundResource(0);
		} else if (id == THIRD_ITEM) {
			textViewTop99.setText("");
			textViewTop99.setBackgroundResource(0);
			relativeLayout99.setBackgroundResource(0);
		}
	}

	/**
	 * Parses with Integer.valueOf, so non-numeric text throws NumberFormatException before
	 * anything changes.
	 */
	public void resetFlowerCount(final String total) {
		resetFlowerCount(Integer.valueOf(total));
	}

	/**
	 * 更新礼物数
	 */
	public void resetFlowerCount(int total) {
		if (total < 0) {
			total = 0;
		}

		// The send button colour follows the owned count from the profile API, not the total
		// passed in.
		if (getFlowerNumber() == 0) {
			mButtonGiveGift.setBackgroundResource(R.drawable.ic_btn_gray_fill);
		} else {
			mButtonGiveGift.setBackgroundResource(R.drawable.btn_drawable_send_flower);
		}

		String textValue = mEditText.getText().toString();
		// Lowers the box to the new total when the box holds as many or more, e.g. box 10 with
		// total 4 becomes 4; blank text is left alone.
		if (!TextUtils.isEmpty(textValue) && total <= Integer.valueOf(textValue)) {
			mEditText.setText(String.valueOf(total));
		}
		
		mTextViewMyNumber.setText(String.valueOf(total));
	}

	/**
	 * Clears the row's charm text and restores its fixed count label; called before a row is
	 * shown, and by setTextVaule for the unselected rows.
	 */
	public void resetSendCount(final int type) {
		if (type == FIRST_ITEM) {
			textViewTop1.setText("");
			textViewBottom1.setText(R.string.sendflower_x1);
		} else if (type == SECOND_ITEM) {
			textViewTop11.setText("");
			textViewBottom11.setText(R.string.sendflower_x11);
		} else if (type == THIRD_ITEM) {
			textViewTop99.setText("");
			textViewBottom99.setText(R.string.sendflower_x99);
		}
	}

	/**
	 * 根据编辑框，检查什么道具可以使用
	 * 
	 * @return 正数表示可以使用的道具，0表示无法使用道具
	 */
	public int check() {
		// Maps the box value, clamped to the owned count, to the largest preset not above it: 5
		// gives 1, 30 gives 11, 150 with 120 owned gives 99, and blank or 0 gives 0.
		flowerCount = getFlowerNumber();
		int result = 0;
		String textValue = mEditText.getText().toString();
		if (TextUtils.isEmpty(textValue.trim())) {
			return result;
		}
		sendCount = Integer.valueOf(textValue);
		if (sendCount > flowerCount) {
			sendCount = flowerCount;
		}

		if (sendCount != 0)
			if (sendCount < SMALL_BUNCH_OF_FLOWERS) {
				result = SINGLE_FLOWER;
			} else if (sendCount < BIG_BUNCH_OF_FLOWERS) {
				result = SMALL_BUNCH_OF_FLOWERS;
			} else {
				result = BIG_BUNCH_OF_FLOWERS;
			}
		return result;
	}

	/**
	 * 获取赠送礼物数量
	 */
	public int getSendCount() {
		int count = 0;
		String textValue = mEditText.getText().toString();
		if (!TextUtils.isEmpty(textValue.trim())) {
			count = Integer.valueOf(textValue);
		}
		return count;
	}

	/**
	 * 检查按钮
	 */
	private void checkButton() {

		int cacheValue = getFlowerNumber();
		// Blank text counts as 0, so both buttons still get a colour.
		int textValue = TextUtils.isEmpty(mEditText.getText().toString()) ? 0 : Integer.valueOf(mEditText.getText().toString());

		String current = Integer.toString(Math.min(textValue, cacheValue));

		// Add turns gray once the box reaches the owned count: with 12 owned, 12 or more grays it
		// and 5 keeps it white.
		if (Math.min(textValue, cacheValue) >= getFlowerNumber()) {
			mButtonAdd.setBackgroundResource(R.color.gray_empty);
		} else {
			mButtonAdd.setBackgroundResource(R.color.color_white);
		}

		if (cannotSub(current)) {
			mButtonSub.setBackgroundResource(R.color.gray_empty);
		} else {
			mButtonSub.setBackgroundResource(R.color.color_white);
		}
	}

	/**
	 * 设置页面显示
	 */
	private void setTextVaule() {

		// Only the selected row gets charm text, formatted with its size of 1, 11 or 99; the other
		// rows are reset, and with NONE_SELECTED nothing changes.
		if (currentSelectedItem == FIRST_ITEM) {
			textViewTop1.setText(String.format(getResources().getString(R.string.sendflower_charm_add), SINGLE_FLOWER));
			textViewBottom1.setText(R.string.sendflower_x1);
			resetSendCount(SECOND_ITEM);
			resetSendCount(THIRD_ITEM);
		} else if (currentSelectedItem == SECOND_ITEM) {
			resetSendCount(FIRST_ITEM);
			resetSendCount(THIRD_ITEM);
			textViewTop11.setText(String.format(getResources().getString(R.string.sendflower_charm_add), SMALL_BUNCH_OF_FLOWERS));
			textViewBottom11.setText(R.string.sendflower_x11);
		} else if (currentSelectedItem == THIRD_ITEM) {
			resetSendCount(FIRST_ITEM);
			resetSendCount(SECOND_ITEM);
			textViewTop99.setText(String.format(getResources().getString(R.string.sendflower_charm_add), BIG_BUNCH_OF_FLOWERS));
			textViewBottom99.setText(R.string.sendflower_x99);
		}
	}

	/**
	 * Floor for the subtract button: 11 for the 11 row, 99 for the 99 row, and 1 otherwise,
	 * including when nothing is selected.
	 */
	private int getMinCount() {
		return currentSelectedItem == SECOND_ITEM ? SMALL_BUNCH_OF_FLOWERS : currentSelectedItem == THIRD_ITEM ? BIG_BUNCH_OF_FLOWERS : SINGLE_FLOWER;
	}

	@Override
	public void setVisibility(int visibility) {
		mTextViewMyNumber.setText(getFlowerNumberStr());
		super.setVisibility(visibility);
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShowState(final boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Reads the owned count from the profile API for the current hall user on each call; the view
	 * keeps no copy of it except the field set by check().
	 */
	private int getFlowerNumber() {
		return ApiManager.getProfileApi().getFlowerNumber(ApiManager.getHallApi().getUserId());
	}
	
	private String getFlowerNumberStr() {
		return "" +  ApiManager.getProfileApi().getFlowerNumber(ApiManager.getHallApi().getUserId());
	}

	/**
	 * Returns silently on a negative count or a missing root layout. Otherwise check() tiers the
	 * box value: 0 shows a toast, and any tier updates the shown total, animates that tier's image
	 * and asks the hall API to give the flowers.
	 */
	public void doSendflower(final GiveGoodsCallback callback, final RelativeLayout rootRl, final int sendCount, final String friendId, final int from) {

		if (sendCount < 0 || rootRl == null) {
			return;
		}

		// Read once before sending, so the shown total drops at once to this minus sendCount, e.g.
		// 20 minus 5 shows 15, while 3 minus 5 shows 0 through the clamp in resetFlowerCount.
		final int mineFlowerCount = getFlowerNumber();

		final int result = check();

		ImageView tempView = new ImageView(getContext());
		if (result == ZERO) {
			ToastUtils.showToastNoRepeat("鲜花不足");
		} else if (result == FALSE) {
			ToastUtils.showToastNoRepeat("礼物数量不足");
		} else {
			// 更新礼物数量
			resetFlowerCount(String.valueOf(mineFlowerCount - sendCount));

			// 显示礼物被选中点的动画
			if (result == SINGLE_FLOWER) {
				tempView = (ImageView) findViewById(R.id.imageview_flower1);
			} else if (result == SMALL_BUNCH_OF_FLOWERS) {
				tempView = (ImageView) findViewById(R.id.imageview_flower11);
			} else if (result == BIG_BUNCH_OF_FLOWERS) {
				tempView = (ImageView) findViewById(R.id.imageview_flower99);
			}

			showSendFlowerAnimation(rootRl, tempView, from);
			// Never requests more than is owned: sending 30 with 20 owned requests 20.
			final int number = sendCount > mineFlowerCount ? mineFlowerCount : sendCount;

			// 赠送礼物网络操作
			ApiManager.getHallApi().giveFlower(new GiveGoodsListener() {
				@Override
				public void onResult(final boolean successed, final String msg, final int mFlowerCount) {
					resetFlowerCount(mFlowerCount);
					if (!successed) {
						ToastUtils.showToastNoRepeat(msg);
					} else {
						if (callback != null) {
							callback.onResult(mFlowerCount, friendId);
						}
					}

				}

				@Override
				public void onError(final int mFlowerCount) {
					resetFlowerCount(mFlowerCount);
					ToastUtils.showToastNoRepeat("网络错误");
				}
			}, "", friendId, number);
		}
	}

	/**
	 * Makes the source image visible; on API 11 and up it adds a hidden image built from the
	 * source's drawing cache to the root layout and flies it upward from the source position.
	 */
	private void showSendFlowerAnimation(final RelativeLayout giveGiftAnimationRl, final ImageView v, final int from) {
		if (v == null || giveGiftAnimationRl == null) {
			return;
		}
		v.setVisibility(View.VISIBLE);
		try {
			if (Build.VERSION.SDK_INT >= 11) {

				final ImageView moveImageView = new ImageView(getContext());
				RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(v.getWidth(), v.getHeight());

				moveImageView.setLayoutParams(imageViewParam);
				v.setDrawingCacheEnabled(true);

				Bitmap tool = Bitmap.createBitmap(v.getDrawingCache(true));

				moveImageView.setImageBitmap(tool);
				giveGiftAnimationRl.addView(moveImageView);
				// The flying image stays GONE until onAnimationStart shows it, so it is not seen
				// during the delay.
				moveImageView.setVisibility(View.GONE);

				int[] startLocation = new int[2];
				v.getLocationInWindow(startLocation);// 获取view的起始坐标
				int[] endLocation = new int[2];
				// Only y changes, so the flower moves straight up.
				endLocation[0] = startLocation[0];
				if (from == FROM_USER_GIFT_ACTIVITY) {// 用户礼物界面出发

					// On the gift screen it rises by half the screen width plus half the image
					// height, e.g. from y 1200 with width 1080 and a 100 px image it ends at 610.
					endLocation[1] = startLocation[1] - getDisplayMetrics().widthPixels / 2 - v.getHeight() / 2;

				} else if (from == FROM_USERINFO_ACTIVITY || from == FROM_LOCAL_STAR_ACTIVITY) {// 资料界面、排行榜界面出发

					// Profile and ranking screens rise by half the screen height; other origins
					// rise by half the root layout's height.
					endLocation[1] = startLocation[1] - getDisplayMetrics().heightPixels / 2;

				} else {

					endLocation[1] = startLocation[1] - giveGiftAnimationRl.getHeight() / 2;

				}

				final AnimatorSet animatorSet = getFlowerAnimatorSet(v, moveImageView, startLocation, endLocation, 600);
				// new Handler() posts to the calling thread's looper; the 600 ms animation starts
				// after a 1000 ms delay.
				Handler handler = new Handler();

				handler.postDelayed(new Runnable() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void run() {
						if (animatorSet != null) {
							animatorSet.start();
						}
					}
				}, 1000);
			}
		} catch (Exception e) {
			// Any failure while building the animation is printed and swallowed, so doSendflower
			// still goes on to the network call.
			e.printStackTrace();
		}
	}

	private DisplayMetrics getDisplayMetrics() {
		return getContext().getResources().getDisplayMetrics();
	}

	@TargetApi(11)
	private AnimatorSet getFlowerAnimatorSet(final ImageView originImageView, final ImageView moveView, final int[] startLocation, final int[] endLocation, final int duration) {
		AnimatorSet animatorSet = null;
		// Requires an API level above 11, so on API 11 itself this returns null and the delayed
		// runnable skips start.
		if (originImageView != null && moveView != null && Build.VERSION.SDK_INT > 11) {
			animatorSet = new AnimatorSet();
			// 透明度动画
			ObjectAnimator alpha = ObjectAnimator.ofFloat(moveView, "alpha", 1, 0.5F);
			// 平移动画
			ObjectAnimator translateX = ObjectAnimator.ofFloat(moveView, "x", startLocation[0], endLocation[0]);
			ObjectAnimator translateY = ObjectAnimator.ofFloat(moveView, "y", startLocation[1], endLocation[1]);
			translateY.setInterpolator(new LinearInterpolator());
			translateX.setInterpolator(new LinearInterpolator());

			// The fade from 1 to 0.5 and the linear x and y moves run together for the same
			// duration.
			animatorSet.play(alpha).with(translateX).with(translateY);
			animatorSet.setDuration(duration);
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(final Animator animation) {
					moveView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(final Animator animation) {

				}

				@Override
				public void onAnimationEnd(final Animator animation) {
					// At the end the source's drawing cache is turned off and the flying image's
					// drawable is cleared.
					originImageView.setDrawingCacheEnabled(false);
					moveView.setImageDrawable(null);

				}

				@Override
				public void onAnimationCancel(final Animator animation) {

				}
			});
		}
		return animatorSet;
	}
}
