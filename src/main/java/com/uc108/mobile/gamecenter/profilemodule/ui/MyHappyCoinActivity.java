/*
 * Shows the user's happy-coin balance in a header scaled to the screen width, above up to three
 * action tiles. onCreate sizes the header. initUI then reads two config flags, pay and give, and
 * picks one of four tile layouts; each layout sets the labels, icons and click handlers. Give
 * opens the transfer flow. Recharge opens either an agent-contact dialog or the pay screen. Detail
 * and the rule text open web pages through showH5. Each onResume shows the cached total right away
 * and also requests a fresh total, which overwrites the display when the request succeeds.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

public class MyHappyCoinActivity extends BaseActivity {

	private final static String CHONGZHI_NAME = "充值";
	private static final String GUIZE_NAME = "规则";
	private static final String ZHUANZENG_NAME = "转赠";
	private static final String MINGXI_NAME = "明细";
	/**
	 * The rule and detail pages are built on the pay base URL and opened through showH5 with the
	 * matching title.
	 */
	private static final String GUIZE_URL = RequestUtils.getHappyCoinPayUrl() + "/static/rule.html ";
	private static final String MINGXI_URL = RequestUtils.getHappyCoinPayUrl() + "/static/detail.html";

	/**
	 * These defaults are always replaced in initUI by the configured values before any tile is set
	 * up.
	 */
	private boolean showPay = true;
	private boolean showGive = true;
	private RelativeLayout rlHeader;
	private TextView tvHappyCoinNum;
	/**
	 * Read once in initUI, before any call to setHappyCoin. Every resize therefore starts from the
	 * layout's original size rather than compounding earlier changes.
	 */
	private float baseTextSize = 0;// 乐币基本文字大小

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_happy_coin);
		resetHeaderSize();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHappyCoin();
		String happyCoinNum = ProfileConfigUtils.getInstance()
				.getHappyCoinNumberTotal(ProfileManager.getInstance().getUserProfile().getUserId()) + "";
		setHappyCoin(happyCoinNum);
	}

	// 获得并显示乐币数量
	private void getHappyCoin() {
		ProfileRequestManager.getHappyCoin(new ProfileRequestManager.GetHappyCoinNumListener() {
			@Override
			public void onResult(boolean successed, String numTotal, String numCanGive) {
				if (successed) {
					LogUtil.d("HMTian_getHappyCoin->total = " + numTotal + " &cangive = " + numCanGive);
					setHappyCoin(numTotal);
				}
			}

			@Override
			public void onError() {
				LogUtil.d("thm getHappyCoin onError");
			}
		}, getRequestTag());
	}

	/**
	 * An empty value is ignored. Lengths 7 to 9 shrink the text by 6/len. For example, with a base
	 * of 60px, "1234567.0" (length 9) gets 60 × 6 / 9 = 40px. The length is measured before ".0"
	 * is removed. Lengths of 6 or less, or 10 or more, use the base size.
	 */
	private void setHappyCoin(String happyCoinNum) {

		if (!TextUtils.isEmpty(happyCoinNum)) {
			int len = happyCoinNum.length();
			float textSize = baseTextSize;
			if (len > 6 && len < 10) {
				textSize = baseTextSize * 6 / len;
			}
			LogUtil.d("thmtextSize = " + baseTextSize + " &setSize = " + textSize);
			tvHappyCoinNum.getPaint().setTextSize(textSize);

			// 如果乐币数量末尾存在".0"字符串则去除
			if (happyCoinNum.endsWith(".0") && happyCoinNum.length() > 3) {
				happyCoinNum = happyCoinNum.substring(0, happyCoinNum.length() - 2);
			}
			tvHappyCoinNum.setText(happyCoinNum);
		}
	}

	/**
	 * For example, a screen 1080px wide gives a height of 1080 × 363 / 720 = 544px after integer
	 * division.
	 */
	private void resetHeaderSize() {
		int screenWidth = Utils.displayMetrics().widthPixels;
		rlHeader = (RelativeLayout) findViewById(R.id.header);
		ViewGroup.LayoutParams layoutParams = rlHeader.getLayoutParams();
		// 宽高比 720 : 363
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth * 363 / 720;
		rlHeader.setLayoutParams(layoutParams);
	}

	/**
	 * findViews must come before the layout choice, because every layout method uses the fields it
	 * fills. Give and pay together give allShow; give alone gives onlyShowGive; pay alone gives
	 * onlyShowPay; neither gives allHide. Only allHide hides the divider line2.
	 */
	private void initUI() {

		showPay = ProfileConfigUtils.getInstance().getHappyCoinPayShow();
		showGive = ProfileConfigUtils.getInstance().getHappyCoinGiveShow();
		findViews();
		findViewById(R.id.tv_rule).setOnClickListener(onClickListener);
		findViewById(R.id.ll_back).setOnClickListener(onClickListener);
		findViewById(R.id.ibtn_back).setOnClickListener(onClickListener);

		// 根据不同情况，显示不同item
		if (showGive) {
			if (showPay) {
				allShow();
				line2.setVisibility(View.VISIBLE);
			} else {
				onlyShowGive();
				line2.setVisibility(View.VISIBLE);
			}
		} else {
			if (showPay) {
				onlyShowPay();
				line2.setVisibility(View.VISIBLE);
			} else {
				allHide();
				line2.setVisibility(View.GONE);
			}
		}

		// 乐币文字
		tvHappyCoinNum = (TextView) findViewById(R.id.tv_happy_coin_num);
		// 获取文字基本大小
		baseTextSize = tvHappyCoinNum.getPaint().getTextSize();
	}

	/**
	 * Fills the tile fields once. Each tile has an inner layout, a label and an icon; the outer
	 * layouts are looked up again wherever a click handler is attached.
	 */
	private void findViews() {

		line2 = findViewById(R.id.view_line2);
		tvItem1 = (TextView) findViewById(R.id.tv_item1);
		tvItem2 = (TextView) findViewById(R.id.tv_item2);
		tvItem3 = (TextView) findViewById(R.id.tv_item3);

		ivItem1 = (ImageView) findViewById(R.id.iv_item1);
		ivItem2 = (ImageView) findViewById(R.id.iv_item2);
		ivItem3 = (ImageView) findViewById(R.id.iv_item3);

		rlInner1 = (RelativeLayout) findViewById(R.id.rl_item1_inner);
		rlInner2 = (RelativeLayout) findViewById(R.id.rl_item2_inner);
		rlInner3 = (RelativeLayout) findViewById(R.id.rl_item3_inner);

	}

	/**
	 * Neither action is enabled, so only the first tile is shown, and it opens the detail page.
	 * Tiles 2 and 3 are hidden and get empty listeners, so taps on them do nothing.
	 */
	private void allHide() {

		rlInner1.setVisibility(View.VISIBLE);
		rlInner2.setVisibility(View.GONE);
		rlInner3.setVisibility(View.GONE);
		tvItem1.setText(MINGXI_NAME);
		ivItem1.setImageResource(R.drawable.happy_coin_detail);
		findViewById(R.id.rl_item1_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.detail.click");
				showH5(MINGXI_URL, MINGXI_NAME);
			}
		});
		findViewById(R.id.rl_item2_outer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.rl_item3_outer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Tile 1 is recharge and tile 2 is detail. Tile 3 is hidden and given an empty listener.
	 */
	private void onlyShowPay() {

		rlInner1.setVisibility(View.VISIBLE);
		rlInner2.setVisibility(View.VISIBLE);
		rlInner3.setVisibility(View.GONE);
		tvItem1.setText(CHONGZHI_NAME);
		tvItem2.setText(MINGXI_NAME);

		ivItem1.setImageResource(R.drawable.happy_coin_pay);
		ivItem2.setImageResource(R.drawable.happy_coin_detail);

		findViewById(R.id.rl_item1_outer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.recharge.click");
				// If any agent contact is configured, the agent dialog is shown instead of the pay
				// screen.
				if (needShowAgent()) {
					showAgentDialog();
				} else {
					UIHelper.showHappyCoinPayActivity(mContext);
				}
			}
		});

		findViewById(R.id.rl_item3_outer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		findViewById(R.id.rl_item2_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.detail.click");
				showH5(MINGXI_URL, MINGXI_NAME);
			}
		});
	}

	/**
	 * 显示代理信息弹窗
	 */
	private void showAgentDialog() {
		DialogBean dialogBean = new DialogBean(DialogBean.DialogType.HAPPYCOIN_AGENT_BUY, 5, mContext, false) {
			@Override
			public Dialog createDialog() {
				String qqAgents = ProfileConfigUtils.getInstance().getHappyCoinAgentQQ();
				String wechatAgents = ProfileConfigUtils.getInstance().getHappyCoinAgentWechat();
				StringBuffer agentInfo = new StringBuffer();
				if (TextUtils.isEmpty(qqAgents)) {
					if (!TextUtils.isEmpty(wechatAgents)) {
						// 仅有微信代理
						agentInfo.append(wechatAgents);
					}
				} else {
					if (!TextUtils.isEmpty(wechatAgents)) {
						// qq与微信代理均有
						agentInfo.append(qqAgents).append("\n").append(wechatAgents);
					} else {
						// 仅有qq代理
						agentInfo.append(qqAgents);
					}
				}
				Dialog agentDialog = new HallAlertDialog.Builder(mContext).setDescription(agentInfo)
						.setDescriptionGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
							@Override
							public void onTouchOutside() {
								// 点击弹窗外不消失
							}
						}).create();
				return agentDialog;
			}
		};

		if (DialogUtil.needShowDialog(dialogBean)) {
			dialogBean.showDialog();
		}
	}

	/**
	 * Returns true when the QQ and WeChat agent strings, joined together, are not empty.
	 */
	private boolean needShowAgent() {
		String agentinfo = ProfileConfigUtils.getInstance().getHappyCoinAgentQQ();
		agentinfo += ProfileConfigUtils.getInstance().getHappyCoinAgentWechat();
		LogUtil.d("uihelperthmgetAgentInfo agentinfo = " + agentinfo);
		if (TextUtils.isEmpty(agentinfo)) {
			return false;
		}
		return true;
	}

	/**
	 * Tile 1 opens the first step of the transfer flow and tile 2 opens the detail page. Tile 3 is
	 * hidden and given an empty listener.
	 */
	private void onlyShowGive() {

		rlInner1.setVisibility(View.VISIBLE);
		rlInner2.setVisibility(View.VISIBLE);
		rlInner3.setVisibility(View.GONE);
		tvItem1.setText(ZHUANZENG_NAME);
		tvItem2.setText(MINGXI_NAME);

		ivItem1.setImageResource(R.drawable.happy_coin_give);
		ivItem2.setImageResource(R.drawable.happy_coin_detail);
		findViewById(R.id.rl_item2_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.detail.click");
				showH5(MINGXI_URL, MINGXI_NAME);
			}
		});
		findViewById(R.id.rl_item1_outer).setOnClickListener(new View.OnClickListener() {// 跳转转赠页面

			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.give.click");
				UIHelper.showGiveHappyCoinStep1(mContext);
			}
		});
		findViewById(R.id.rl_item3_outer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * All three tiles are shown: transfer, recharge, then detail. The back listeners were already
	 * set in initUI; setting them again here only replaces them with the same listener.
	 */
	private void allShow() {

		rlInner1.setVisibility(View.VISIBLE);
		rlInner2.setVisibility(View.VISIBLE);
		rlInner3.setVisibility(View.VISIBLE);

		tvItem1.setText(ZHUANZENG_NAME);
		tvItem2.setText(CHONGZHI_NAME);
		tvItem3.setText(MINGXI_NAME);

		ivItem1.setImageResource(R.drawable.happy_coin_give);
		ivItem2.setImageResource(R.drawable.happy_coin_pay);
		ivItem3.setImageResource(R.drawable.happy_coin_detail);

		findViewById(R.id.rl_item1_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.give.click");
				UIHelper.showGiveHappyCoinStep1(mContext);
			}
		});

		findViewById(R.id.rl_item2_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.recharge.click");
				if (needShowAgent()) {
					showAgentDialog();
				} else {
					UIHelper.showHappyCoinPayActivity(mContext);
				}
			}
		});

		findViewById(R.id.rl_item3_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.onEvent("me.happycoin.detail.click");
				showH5(MINGXI_URL, MINGXI_NAME);
			}
		});

		findViewById(R.id.ll_back).setOnClickListener(onClickListener);
		findViewById(R.id.ibtn_back).setOnClickListener(onClickListener);
	}

	/**
	 * Shared by the rule text and both back views. The rule text opens the rule page, and either
	 * back view closes the screen.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_rule) {
				EventUtil.onEvent("me.happycoin.rule.click");
				showH5(GUIZE_URL, GUIZE_NAME);
			} else if (id == R.id.ll_back || id == R.id.ibtn_back) {
				finish();
			}
		}
	};

	/**
	 * Opens the page in the hall's event web screen with the given title.
	 */
	private void showH5(String url, String title) {
		ApiManager.getHallApi().showEventWebActivity(this.mContext, url, title);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Filled by findViews. Index N refers to tile N. line2 is the divider that allHide hides.
	 */
	private ImageView ivItem1;
	private ImageView ivItem2;
	private ImageView ivItem3;
	private TextView tvItem1;
	private TextView tvItem2;
	private TextView tvItem3;
	private RelativeLayout rlInner1;
	private RelativeLayout rlInner2;
	private RelativeLayout rlInner3;
	private View line2;

}
