/*
 * Shows a screen for buying happy coins: a three-column grid of up to nine recharge amounts, a pay
 * button and the user's coin balance. onCreate fills the grid with nine built-in amounts and then
 * replaces them with the list fetched by getPaySettings, which is guarded by a 20-second timeout
 * Runnable on the shared mHandler. The adapter reports each selection through listener, which
 * redraws the pay button and stores money and happyCoin. The pay button hands those values, with
 * the settings version and tag from the last fetch, to the payment-method screen. A later resume
 * or a result with REQUESTCODE_PAY_FOR_HAPPYCOIN refreshes the settings and the balance, and users
 * not yet real-name verified are offered a verification dialog when the server config enables it.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.SpecialDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HappyCoinPaySettingItem;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.HappyCoinRecyclerAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.PaySettingsAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买欢乐币页
 * 
 */
public class HappyCoinPayActivity extends BaseActivity
{
    private final String mytag = HappyCoinPayActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches before it clears the selection and reloads the
     * settings and balance.
     */
    public static final int REQUESTCODE_PAY_FOR_HAPPYCOIN = 1208;
    private TextView mTextViewHappyCoin;// 欢乐币个数
    private TextView mTextViewTitle;
    /**
     * Coins for the selected amount; like money, it is written only by listener.notifyChanged, so
     * 0 means nothing is selected.
     */
    private double happyCoin;
    private static final String TITLE = "我的欢乐币";

    /**
     * Selected price in whole units; checkCanCreateOrder opens the payment screen only when this
     * is above 0.
     */
    private int money;
    /**
     * Lets onResume skip the first refresh, because onCreate has already started
     * getPaySettings(true).
     */
    private boolean isFirstIn = true;
    /**
     * Set by the timeout Runnable so that a later onError from the same request does not dismiss
     * or toast a second time.
     */
    private boolean isFinishRequest = false;
    /**
     * Caps the grid at nine cells, three full rows of the three-column layout; both the built-in
     * list and the server list respect it.
     */
    private static final int MAX_ITEM_NUM = 9;
    private RecyclerView mRecycleView;
    private HappyCoinRecyclerAdapter mRecycleAdapter;
    /**
     * Version and tag of the server price list, passed on when an order starts; until a fetch
     * succeeds they keep the defaults 0 and null.
     */
    private long mSettingVersion;
    private String mSettingTag;
    private boolean mIsForce = false;
    /**
     * Set on every exit path; showIdcardAuthorDialog checks it and returns null instead of
     * building a dialog for a closing screen.
     */
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must run before initUI, whose findViewById calls need the layout. initUI
        // must run before showDefaultDatas, which uses the adapter that initUI creates. The
        // built-in amounts are shown first so the grid is never empty while the async fetch is
        // pending.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plat_pay);
        initUI();
        showDefaultDatas();
        getPaySettings(true);
        getHappyCoin();
        //未实名认证的用户在充值前检查是否需要认证
        idCardAuthor();
    }

    /**
     * Shared by the timeout Runnable and the delayed reset in checkCanCreateOrder; stopHandler
     * clears both.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs only if no response arrives within the 20 seconds set in getPaySettings. It
            // closes the loading dialog itself and marks the request as finished.
            ToastUtils.showToastNoRepeat(R.string.pay_network_timeout_string);
            dismissProgressDialog();
            isFinishRequest = true;
        }
    };

    /**
     * Single place that keeps the pay button and the stored selection in step. The adapter calls
     * it when the user picks an amount, and the activity calls it with (0, 0d) to clear the
     * selection.
     */
    PaySettingsAdapter.CheckMoneyChangedListener listener = new PaySettingsAdapter.CheckMoneyChangedListener()
    {
        @Override
        public void notifyChanged(int money, double happyCoin)
        {
            // A zero money value means no selection: a gray button with plain text and an empty
            // coin label.
            if (money == 0)
            {
                findViewById(R.id.button_pay).setBackgroundResource(R.drawable.ic_btn_gray_fill);
                ((TextView) findViewById(R.id.button_pay)).setText("支付");
                ((TextView) findViewById(R.id.textview_get_tongbao_number)).setText("");
            }
            else
            {
                // For example, money 30 and happyCoin 300.0 give the button text "支付30元" and the
                // label "获得300个欢乐币", because getShowText drops the ".0".
                findViewById(R.id.button_pay).setBackgroundResource(R.drawable.ic_btn_green_fill);
                ((TextView) findViewById(R.id.button_pay)).setText("支付" + money + "元");
                ((TextView) findViewById(R.id.textview_get_tongbao_number))
                        .setText("获得" + getShowText(happyCoin) + "个欢乐币");
            }
            HappyCoinPayActivity.this.money = money;
            HappyCoinPayActivity.this.happyCoin = happyCoin;
        }
    };

    /**
     * Turns a double into display text by string concatenation and strips a trailing ".0". So
     * 300.0 becomes "300", while 12.5 stays "12.5".
     */
    private String getShowText(double number)
    {
        String result = number + "";

        if (result.endsWith(".0"))
        {
            result = result.substring(0, result.length() - 2);
        }

        return result;
    }

    View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The custom exit animation must follow finish() to replace the default transition;
            // onBackPressed repeats the same three steps.
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            isFinished = true;
        }
    };

    /**
     * Nine fixed amounts, matching MAX_ITEM_NUM, are shown until renderPaySettings replaces them.
     * The R.id.view overlay stays visible while these defaults are on screen, and
     * renderPaySettings hides it.
     */
    private void showDefaultDatas()
    {
        List<HappyCoinPaySettingItem> settingItems = new ArrayList<>();
        settingItems.add(new HappyCoinPaySettingItem(6));
        settingItems.add(new HappyCoinPaySettingItem(12));
        settingItems.add(new HappyCoinPaySettingItem(18));
        settingItems.add(new HappyCoinPaySettingItem(30));
        settingItems.add(new HappyCoinPaySettingItem(50));
        settingItems.add(new HappyCoinPaySettingItem(98));
        settingItems.add(new HappyCoinPaySettingItem(108));
        settingItems.add(new HappyCoinPaySettingItem(158));
        settingItems.add(new HappyCoinPaySettingItem(198));

        mRecycleAdapter.setData(settingItems, false);
        findViewById(R.id.view).setVisibility(View.VISIBLE);

    }

    /**
     * Sets the instruction texts, shows the happy-coin empty view and hides the tongbao one, wires
     * both back controls, then builds the grid and the pay button.
     */
    private void initUI()
    {
        ((TextView) findViewById(R.id.textview_tongbaoshuoming)).setText(R.string.happycoin_instruction);
        ((TextView) findViewById(R.id.textview_tongbaoshuoming1)).setText(R.string.happycoin_instruction1);
        ((TextView) findViewById(R.id.textview_tongbaoshuoming2)).setText(R.string.happycoin_instruction2);
        ((TextView) findViewById(R.id.textview_tongbaoshuoming3)).setText(R.string.happycoin_instruction4);
        ((TextView) findViewById(R.id.textview_tongbaoshuoming4)).setText(R.string.happycoin_instruction5);
        ((TextView) findViewById(R.id.textview_tongbaoshuoming5)).setVisibility(View.GONE);
        findViewById(R.id.empty_happycoin).setVisibility(View.VISIBLE);
        findViewById(R.id.empty_tongbao).setVisibility(View.GONE);
        findViewById(R.id.ibtn_back).setOnClickListener(backClickListener);
        findViewById(R.id.ll_back).setOnClickListener(backClickListener);

        //添加recycleview
        mRecycleView = (RecyclerView) findViewById(R.id.recycleview);

        // Three columns, so the nine-item maximum fills exactly three rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mRecycleAdapter = new HappyCoinRecyclerAdapter(this);
        mRecycleView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecycleView.setAdapter(mRecycleAdapter);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(CommonUtilsInProfile.getSpace(this)));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        // Registering listener here lets grid taps reach notifyChanged, which updates the button
        // and the stored money and happyCoin.
        mRecycleAdapter.setListener(listener);
        //end
        findViewById(R.id.button_pay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkCanCreateOrder();
            }
        });
        mTextViewHappyCoin = (TextView) findViewById(R.id.textview_mymoney_number);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title_mymoney);
        mTextViewTitle.setText(TITLE);
    }

    /**
     * Starts an order only when an amount is selected; a tap with money at 0 does nothing.
     */
    private void checkCanCreateOrder()
    {
        if (money > 0)
        {
            EventUtil.onEvent("me.happycoin.recharge.pay.click");
            UIHelper.showHappyCoinPaywayActivity(mContext, money, happyCoin, mSettingVersion, mSettingTag);

            // The 800 ms delay clears the selection after the payment screen has opened, so the
            // grid comes back unselected. stopHandler, for example from onDestroy, also cancels
            // this pending reset because it removes every callback.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.notifyChanged(0, 0d);
                    mRecycleAdapter.reset();
                }
            }, 800);
        }

    }

    /**
     * The second call alone would be enough: passing null removes every pending Runnable and
     * message on mHandler, including mRunnable.
     */
    private void stopHandler()
    {
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads the server price list. With showLoading true it shows a non-cancelable progress dialog
     * and arms the 20-second timeout; silent refreshes from onResume and onActivityResult pass
     * false and get neither.
     */
    private void getPaySettings(boolean showLoading)
    {
        if (showLoading)
        {
            mContext.showProgressDialog(getString(R.string.loading), false);
            mHandler.postDelayed(mRunnable, 20 * 1000);
        }

        ProfileRequestManager.getHappyCoinPaySettings(new ProfileRequestManager.GetHappyCoinListener()
        {

            @Override
            public void onResult(boolean successed, String reason, List<HappyCoinPaySettingItem> paySettingItems,
                    long version, String paySettingTag)
            {
                // Disarms the timeout first so it cannot fire after a response has been handled. A
                // missing list is treated the same as a failure.
                stopHandler();
                LogUtil.d("thm getHappyCoinSettings onResult");
                dismissProgressDialog();

                if (successed && paySettingItems != null)
                {
                    renderPaySettings(paySettingItems, version, paySettingTag);
                }
                else
                {
                    showErrorToast();
                }
            }

            @Override
            public void onError()
            {
                LogUtil.d("thm getTongbaoPaySettings onError");
                showError();
            }
        }, getRequestTag());
    }

    /**
     * Error path for the settings request. If the timeout has already fired and shown its toast,
     * this only resets the flag for the next request; otherwise it dismisses the dialog and shows
     * the network error toast.
     */
    private void showError()
    {
        stopHandler();
        if (isFinishRequest)
        {
            isFinishRequest = false;
        }
        else
        {
            dismissProgressDialog();
            showErrorToast();
        }

    }

    /**
     * Keeps at most MAX_ITEM_NUM entries in server order: a list of 12 shows its first 9, a list
     * of 4 shows all 4. It stores the version and tag for the next order and clears any selection
     * made on the previous list.
     */
    private void renderPaySettings(List<HappyCoinPaySettingItem> paySettingItems, long version,String paySettingTag)
    {
        List<HappyCoinPaySettingItem> lstMoney = new ArrayList<>();
        int size = Math.min(MAX_ITEM_NUM, paySettingItems.size());

        for (int i = 0; i < size; i++)
        {
            lstMoney.add(paySettingItems.get(i));
        }
        mSettingVersion = version;
        mSettingTag = paySettingTag;
        mRecycleAdapter.setData(lstMoney, true);
        listener.notifyChanged(0, 0d);
        findViewById(R.id.view).setVisibility(View.GONE);
    }

    public void onViewClick(View view)
    {
    }

    /**
     * Shows the cached balance for the current user id at once, before any network reply. Later
     * resumes, for example after returning from the payment screen, reload the price list without
     * a loading dialog.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mTextViewHappyCoin.setText(ProfileConfigUtils.getInstance()
                .getHappyCoinNumberTotal(ProfileManager.getInstance().getUserProfile().getUserId()));
        if (!isFirstIn)
        {
            getPaySettings(false);
        }
        isFirstIn = false;
    }

    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        isFinished = true;
    }

    private void showErrorToast()
    {
        ToastUtils.showToastNoRepeat(getString(R.string.pay_network_error_string));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On a result with this request code, the selection is cleared and both the price list and
        // the balance are fetched again, whatever resultCode is.
        if (requestCode == REQUESTCODE_PAY_FOR_HAPPYCOIN)
        {
            mRecycleAdapter.reset();
            listener.notifyChanged(0, 0d);
            getPaySettings(false);
            getHappyCoin();
        }
    }

    /**
     * Asks the server for the balance and shows only the total. On failure or error the text keeps
     * the cached value that onResume last set.
     */
    private void getHappyCoin()
    {
        ProfileRequestManager.getHappyCoin(new ProfileRequestManager.GetHappyCoinNumListener()
        {
            @Override
            public void onResult(boolean successed, String happyCoinNumTotal, String happyCoinNumCanTransfer)
            {
                if (successed)
                {
                    mTextViewHappyCoin.setText(happyCoinNumTotal);
                }
            }

            @Override
            public void onError()
            {
                LogUtil.d("thm getHappyCoin onError");
            }
        }, getRequestTag());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs after super.onDestroy so that neither the timeout toast nor the delayed grid reset
        // can fire on a destroyed screen.
        stopHandler();
    }
    
    /**
     * Runs only for users whose profile is not yet real-name verified. It asks the account API for
     * the verification config, and on a reply builds a strong (forced) or weak DialogBean that is
     * shown only if DialogUtil.needShowDialog allows it.
     */
    private void idCardAuthor()
    {
        //请求实名认证配置，查看是否需要认证
        if (!ProfileManager.getInstance().getUserProfile().isRealNameAuthention())
        {
            // This loading dialog is cancelable, unlike the one in getPaySettings; both reply
            // paths dismiss it.
            mContext.showProgressDialog(getString(R.string.loading), true);
            ApiManager.getAccountApi().obtainRealNameConfig(2, new AccountApi.RealNameConfigListener()
            {
                @Override
                public void onresult(boolean isOpen, boolean isForce)
                {
                    dismissProgressDialog();
                    if (isOpen)
                    {
                        DialogBean dialogBean = null;
                        if (isForce)
                        {
                            dialogBean = new DialogBean(DialogBean.DialogType.INITIATIVE_CERTIFICATION_STRONG, 2,
                                    mContext, false)
                            {
                                @Override
                                public Dialog createDialog()
                                {
                                    // The dialog comes from the account API's own
                                    // showIdcardAuthorDialog, called with this activity and the
                                    // forced flag from the config reply.
                                    return ApiManager.getAccountApi().showIdcardAuthorDialog(HappyCoinPayActivity.this, true, isForce);
                                }
                            };
                        }
                        else
                        {
                            dialogBean = new DialogBean(DialogBean.DialogType.INITIATIVE_CERTIFICATION_WEEK, 5,
                                    mContext, false)
                            {
                                @Override
                                public Dialog createDialog()
                                {
                                    return ApiManager.getAccountApi().showIdcardAuthorDialog(HappyCoinPayActivity.this, true, isForce);
                                }
                            };
                        }
                        if (isForce)
                        {
                            mIsForce = true;
                        }
                        else
                        {
                            mIsForce = false;
                        }
                        if (DialogUtil.needShowDialog(dialogBean))
                        {
                            dialogBean.showDialog();
                        }

                    }
                }

                @Override
                public void onerror()
                {
                    dismissProgressDialog();
                    // A config request error only shows a toast; no verification dialog is offered
                    // on that path.
                    ToastUtils.showToast(getString(com.uc108.mobile.basecontent.R.string.network_error_simple),
                            Toast.LENGTH_SHORT);
                }
            });
        }
    }
    
    
    /**
     * Builds a real-name verification dialog over the given activity. It returns null when the
     * screen is already finishing, so callers must handle a null Dialog. With isForce true,
     * closing the dialog also finishes the host activity and the back key is swallowed.
     */
    private Dialog showIdcardAuthorDialog(final Activity context, final boolean isForce)
    {
        SpecialDialog dialog = null;
        if (isFinished)
        {
            return dialog;
        }
        else
        {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_idcardauthor, null);
            final ImageView shutdownIgv = (ImageView) contentView.findViewById(R.id.igv_shutdown);
            final EditText nameEt = (EditText) contentView.findViewById(R.id.et_name);
            final EditText idcardEt = (EditText) contentView.findViewById(R.id.et_idcard);
            final TextView tipsTv = (TextView) contentView.findViewById(R.id.tv_errortips);
            final Button submitBtn = (Button) contentView.findViewById(R.id.btn_submit);
            final ImageView nameClearIgv = (ImageView) contentView.findViewById(R.id.igv_nameclear);
            final ImageView idcardClearIgv = (ImageView) contentView.findViewById(R.id.igv_idcardclear);
            // Built before the listeners because they capture it through dialog2; tapping outside
            // does not close it.
            dialog = new SpecialDialog(322, mContext);
            dialog.setMyContent(contentView);
            dialog.setCanceledOnTouchOutside(false);
            // Spaces are blocked in both fields, so the empty checks in submit also catch input
            // that would only have been whitespace.
            CommonUtils.setEditTextInhibitInputSpace(nameEt);
            CommonUtils.setEditTextInhibitInputSpace(idcardEt);
            
            nameEt.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
    
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
    
                @Override
                public void afterTextChanged(Editable s)
                {
                    // The clear icon is shown only while the name field has text; INVISIBLE keeps
                    // its layout space when it is hidden.
                    if (nameEt.getText().toString().length() > 0)
                    {
                        nameClearIgv.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        nameClearIgv.setVisibility(View.INVISIBLE);
                    }
                }
            });
            
            // Limits ID input to the characters listed in the idcard_only_can_input resource,
            // which are read each time getAcceptedChars is called.
            idcardEt.setKeyListener(new DigitsKeyListener()
            {
                @Override
                public int getInputType()
                {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                
                @Override
                protected char[] getAcceptedChars()
                {
                    String acceptedChars = context.getResources().getString(R.string.idcard_only_can_input);

                    char[] data = acceptedChars.toCharArray();
                    
                    return data;
                }
            });

            // The caps are 15 characters for the name and 18 for the ID; the ID cap matches the
            // exact length that submit requires.
            nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            idcardEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            
            idcardEt.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
    
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
    
                @Override
                public void afterTextChanged(Editable s)
                {
                    if (idcardEt.getText().toString().length() > 0)
                    {
                        idcardClearIgv.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        idcardClearIgv.setVisibility(View.INVISIBLE);
                    }
                }
            });
            
            // A final copy, because the listeners below capture it and the non-final local dialog
            // could not be captured.
            final SpecialDialog dialog2 = dialog;
    
            idcardClearIgv.setOnClickListener(new View.OnClickListener()
            {
    
                @Override
                public void onClick(View view)
                {
                    idcardEt.setText("");
                }
            });
    
            shutdownIgv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A forced dialog offers no way to stay on the screen unverified: closing it
                    // also finishes the host activity.
                    dialog2.dismiss();
                    if (isForce)
                    {
                        context.finish();
                    }
                }
            });
    
            nameClearIgv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    nameEt.setText("");
                }
            });
    
            submitBtn.setOnClickListener(new View.OnClickListener()
            {
                // Checks in order: an already verified profile just closes the dialog; an empty
                // field shows the empty-input tip; an ID that is not exactly 18 characters shows
                // the number-error tip. Only then is the name and ID pair sent to the account API.
                @Override
                public void onClick(View view)
                {
                    // check if is authentication
                    if (ProfileManager.getInstance().getUserProfile().isRealNameAuthention())
                    {
                        dialog2.dismiss();
                    }
                    else if ("".equals(nameEt.getText().toString()) || "".equals(idcardEt.getText().toString()))
                    {
                        tipsTv.setVisibility(View.VISIBLE);
                        tipsTv.setText(context.getString(R.string.text_input_canot_empty));
                    }
                    else
                    {
                        int idLengthCheck = 18;
                        if (idcardEt.getText().toString().length() != idLengthCheck)
                        {
                            tipsTv.setVisibility(View.VISIBLE);
                            tipsTv.setText(context.getString(R.string.text_idcard_number_error));
                        }
                        else
                        {
                            ApiManager.getAccountApi().cardIDTrueName(nameEt.getText().toString(),
                                    idcardEt.getText().toString(), new AccountApi.CardIDTrueNameListener()
                                    {
    
                                        @Override
                                        public void onRealNameCompleted(int resultCode, String message, HashMap<String, Object> resultMap)
                                        {
                                            // resultCode 0 means success: the dialog closes and a
                                            // toast confirms it. Any other code leaves the dialog
                                            // open and shows the server message in the tip view.
                                            if (resultCode == 0)
                                            {
                                                dialog2.dismiss();
                                                ToastUtils.showToast(getString(R.string.toast_idcard_author_success),
                                                        Toast.LENGTH_SHORT);
                                            }
                                            else
                                            {
                                                tipsTv.setVisibility(View.VISIBLE);
                                                tipsTv.setText(message);
                                            }
                                        }
                                    });
    
                        }
                    }
                }
            });
    
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
                {
                    // Returning true consumes the key. Back closes a non-forced dialog and is
                    // swallowed by a forced one, so the forced dialog stays open. Other keys
                    // return false and keep their default handling.
                    boolean onKeyCodeResult = true;
    
                    if ((!isForce) && keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog2.dismiss();
                    }
                    else if (isForce && keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        // 不处理
                    }
                    else
                    {
                        onKeyCodeResult = false;
                    }
                    return onKeyCodeResult;
                }
            });
        }
        return dialog;
    }
}
