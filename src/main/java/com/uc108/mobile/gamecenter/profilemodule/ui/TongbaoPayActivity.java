/*
 * Runs a top-up screen where the user picks a preset or custom amount from a three-column grid,
 * then sends the chosen yuan and tongbao counts to a payment-method screen. onCreate first fills
 * the grid with hard-coded defaults, then replaces them when the server's pay settings arrive, and
 * separately fetches the user's tongbao balance. A 20-second Handler timeout covers only the first
 * settings request. The selection listener keeps the money and tongbao fields and the pay button
 * in step, and both are cleared after launching payment and when the payment result returns. For
 * users who are not real-name verified, a server config decides whether a strong or weak
 * verification dialog is offered through the dialog manager.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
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
import com.uc108.mobile.gamecenter.profilemodule.bean.TongbaoPaySettingItem;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.PaySettingsAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.TongbaoRecyclerAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtilsWrapper;
import com.uc108.mobile.gamecenter.profilemodule.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TongbaoPayActivity extends BaseActivity
{
    private ScrollView mScrollView;
    private RecyclerView mRecycleView;
    private TongbaoRecyclerAdapter mRecycleAdapter;
    private final String mytag = TongbaoPayActivity.class.getSimpleName();
    
    /**
     * Holds the last rendered settings list under KEY; renderDatas is the only writer.
     */
    private CacheHelper<List<TongbaoPaySettingItem>> mPaySettingCacheHelper = new CacheHelper<>();
    private static final String  KEY = "paySettings";
    
    /**
     * Version and tag of the last successful settings response, forwarded unchanged to the pay-way
     * screen in checkCanCreateOrder; they stay at their defaults if no response has succeeded.
     */
    private long mSettingVersion;
    private String mSettingTag;
    /**
     * renderDatas cuts the server list to this many entries before appending the custom item.
     */
    private static final int MAX_ITEM_NUM = 8; // 最多显示8个选项加一个自定义充值选项;
    /**
     * Current selection, written only through the listener; a money of 0 means nothing is
     * selected, and checkCanCreateOrder then does nothing.
     */
    private int money;
    private int tongbao;
    /**
     * Lets onResume skip its refresh on the first resume, because onCreate has already started a
     * request with a loading dialog.
     */
    private boolean isFirstIn = true;
    /**
     * Set when the timeout fires, so a later onError for the same request does not toast a second
     * time.
     */
    private boolean isFinishRequest = false;
    /**
     * Mirrors the force flag of the most recent real-name config result; only idCardAuthor writes
     * it.
     */
    private boolean mIsForce = false;
    /**
     * Set when the user leaves via back; showIdcardAuthorDialog returns null once this is true.
     */
    private boolean isFinished=false;
    
    private Handler mHandler = new Handler();
    
    public static final int REQUESTCODE_PAY_FOR_TONGBAO = 1208;
    
    /**
     * Timeout posted by getPaySettings(true) with a 20000 ms delay; it toasts, hides the spinner
     * and flags the request as already reported.
     */
    private Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ToastUtils.showToastNoRepeat(R.string.pay_network_timeout_string);
            dismissProgressDialog();
            isFinishRequest = true;
        }
    };
    
    private TextView mTextViewTongbao;
    
    /**
     * Called by the adapter when an option is picked, and by this class with (0, 0) to clear the
     * selection. Example: money 30 and tongbao 3000.0 give a green button reading "支付30元" and the
     * label "获得3000通宝". The cast drops any fraction, so 12.9 tongbao is stored and shown as 12.
     */
    PaySettingsAdapter.CheckMoneyChangedListener listener = new PaySettingsAdapter.CheckMoneyChangedListener()
    {
        
        @Override
        public void notifyChanged(int money, double tongbao)
        {
            // A zero amount greys the button, but it stays clickable; checkCanCreateOrder ignores
            // money that is not above 0.
            if(money == 0)
            {
                findViewById(R.id.button_pay).setBackgroundResource(R.drawable.ic_btn_gray_fill);
            }
            else
            {
                findViewById(R.id.button_pay).setBackgroundResource(R.drawable.ic_btn_green_fill);
            }
            TongbaoPayActivity.this.money = money;
            TongbaoPayActivity.this.tongbao = (int)tongbao;
            ((TextView)findViewById(R.id.button_pay)).setText("支付"+money+"元");
            ((TextView)findViewById(R.id.textview_get_tongbao_number)).setText("获得"+(int)tongbao+"通宝");
        }
    };
    
    /**
     * initUI must run before showDefaultDatas because it creates the adapter. The defaults keep
     * the grid filled while the settings request runs, and the soft keyboard starts hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plat_pay);
        initUI();
        showDefaultDatas();
        getPaySettings(true);
        getTongbao();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        idCardAuthor();
    }

    /**
     * 未实名认证时按服务端配置弹出实名认证对话框
     */
    private void idCardAuthor()
    {
        // Only unverified users trigger the config request; the loading dialog passes true, unlike
        // the non-cancelable one in getPaySettings.
        boolean isAuthor = ProfileManager.getInstance().getUserProfile().isRealNameAuthention();
        if (!isAuthor)
        {
            showProgressDialog(R.string.loading, true);

            ApiManager.getAccountApi().obtainRealNameConfig(2, new AccountApi.RealNameConfigListener()
            {

                @Override
                public void onresult(boolean isOpen, final boolean isForce)
                {
                    dismissProgressDialog();
                    if (isOpen)
                    {
                        // Both branches build a DialogBean whose createDialog asks the account API
                        // for the dialog with the force flag; they differ only in dialog type and
                        // the int passed after it. Dismissal hides the keyboard.
                        DialogBean bean = null;
                        if (isForce)
                        {
                            bean = new DialogBean(DialogBean.DialogType.INITIATIVE_CERTIFICATION_STRONG, 2,
                                    mContext, false, new DialogBean.DialogDismissListener()
                                    {
                                @Override
                                public void onDismiss(boolean needDelay)
                                {
                                    AndroidInputBoard.dismissInputMethod(TongbaoPayActivity.this);
                                }
                            })
                            {

                                @Override
                                public Dialog createDialog()
                                {
                                    Dialog dialog = ApiManager.getAccountApi().showIdcardAuthorDialog(TongbaoPayActivity.this, true, isForce);

                                    return dialog;

                                }
                            };
                        }
                        else
                        {
                            bean = new DialogBean(DialogBean.DialogType.INITIATIVE_CERTIFICATION_WEEK, 5,
                                    mContext, false, new DialogBean.DialogDismissListener()
                                    {
                                @Override
                                public void onDismiss(boolean needDelay)
                                {
                                    AndroidInputBoard.dismissInputMethod(TongbaoPayActivity.this);
                                }
                            })
                            {

                                @Override
                                public Dialog createDialog()
                                {
                                    Dialog dialog = ApiManager.getAccountApi().showIdcardAuthorDialog(TongbaoPayActivity.this, true, isForce);

                                    return dialog;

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
                        // DialogUtil decides whether this bean may show now; if it refuses, no
                        // dialog appears, although mIsForce is already updated.
                        if (DialogUtil.needShowDialog(bean))
                        {
                            bean.showDialog();
                        }
                    }

                }

                // A failed config request only removes the spinner, so no verification dialog is
                // offered.
                @Override
                public void onerror()
                {
                    dismissProgressDialog();
                }
            });
        }
    }
    
    /**
     * Eight presets, each granting 100 tongbao per yuan (6 gives 600, 998 gives 99800), followed
     * by an empty item that acts as the custom-amount entry. R.id.view is shown here and hidden in
     * renderDatas once server data replaces these.
     */
    private void showDefaultDatas()
    {
        List<TongbaoPaySettingItem> data = new ArrayList<>();
        data.add(new TongbaoPaySettingItem(6, 600));
        data.add(new TongbaoPaySettingItem(18, 1800));
        data.add(new TongbaoPaySettingItem(30, 3000));
        data.add(new TongbaoPaySettingItem(60, 6000));
        data.add(new TongbaoPaySettingItem(128, 12800));
        data.add(new TongbaoPaySettingItem(328, 32800));
        data.add(new TongbaoPaySettingItem(648, 64800));
        data.add(new TongbaoPaySettingItem(998, 99800));
        data.add(new TongbaoPaySettingItem());
        mRecycleAdapter.setData(data, false);
        findViewById(R.id.view).setVisibility(View.VISIBLE);
    }
    
    /**
     * Shared by the back icon and its container; it matches onBackPressed, finishing with the
     * slide-out animation and setting isFinished.
     */
    View.OnClickListener backListenr = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            TongbaoPayActivity.this.finish();
            TongbaoPayActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            isFinished=true;
        }
    };
    
    private void initUI()
    {
        mScrollView = (ScrollView)findViewById(R.id.scrollview);
        mRecycleView = (RecyclerView)findViewById(R.id.recycleview);
        // Three options per row, laid out vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecycleAdapter = new TongbaoRecyclerAdapter(this);
        mRecycleView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecycleView.setAdapter(mRecycleAdapter);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(CommonUtilsInProfile.getSpace(this)));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleAdapter.setListener(listener);
        // Any touch on the scroll area hides the keyboard. Returning false lets the ScrollView
        // still handle the scroll.
        mScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        });
        findViewById(R.id.ibtn_back).setOnClickListener(backListenr);
        findViewById(R.id.ll_back).setOnClickListener(backListenr);
        findViewById(R.id.button_pay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventUtil.onEvent("event_click_zhifu");
                checkCanCreateOrder();
            }
        });
        mTextViewTongbao = (TextView)findViewById(R.id.textview_mymoney_number);
        // Shows the balance stored locally for this user until getTongbao replaces it with the
        // server value.
        mTextViewTongbao.setText(Integer.toString(
                ProfileConfigUtils.getInstance().getTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId())));
    }
    
    /**
     * Money at or below 0 does nothing. Amounts above 5000 only show the limit toast, so every
     * preset up to 998 passes, while a custom 6000 is blocked. Otherwise the pay-way screen opens
     * with the current amounts and settings version and tag.
     */
    private void checkCanCreateOrder()
    {
        if(money > 0)
        {
            if(money > 5000)
            {
                ToastUtils.showToastNoRepeat(R.string.tongbao_exceed_limit);
            }
            else
            {
                UIHelper.showTongbaoChoosePaywayActivity(mContext, money, tongbao, mSettingVersion, mSettingTag);
               
                // After 800 ms, clears both the listener state and the adapter selection so the
                // screen shows no choice on return. It is posted on mHandler, so stopHandler in
                // onDestroy cancels it if the activity is destroyed first.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        listener.notifyChanged(0, 0);
                        mRecycleAdapter.reset();
                    }
                }, 800);
               
            }
        }
    }
    
    /**
     * The null-token call clears everything posted to mHandler, including the timeout and any
     * pending selection reset.
     */
    private void stopHandler()
    {
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Only onCreate passes true. Refreshes from onResume and onActivityResult run silently and
     * without the timeout.
     */
    private void getPaySettings(boolean showLoading)
    {
        if (showLoading)
        {
            mContext.showProgressDialog(getString(R.string.loading), false);
            mHandler.postDelayed(mRunnable, 20000);
        }
        ProfileRequestManager.getTongbaoPaySettings(new ProfileRequestManager.GetTongbaoPaySettingListener()
        {
            @Override
            public void onResult(boolean successed, String reason, List<TongbaoPaySettingItem> paySettingItems, long version,
                    String chargeSettingsTag)
            {
                // Any answer cancels the timeout before the result is handled.
                stopHandler();
                dismissProgressDialog();
                // On failure, or when the list is null, the grid keeps whatever it showed before
                // (defaults or older data) and an error toast appears.
                if(successed && paySettingItems != null )
                {
                    mSettingVersion = version;
                    mSettingTag = chargeSettingsTag;
                    renderDatas(paySettingItems);
                }
                else
                {
                    showErrorToast();
                }
            }
            
            @Override
            public void onError()
            {
                // If the timeout already toasted and hid the spinner, this only clears the flag
                // for the next request; otherwise it reports the error itself.
                stopHandler();
                // 超时已提示过时不再重复提示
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
        }, getRequestTag());
    }
    
    
    /**
     * Keeps at most the first MAX_ITEM_NUM server items, then appends the custom entry. For
     * example, 10 items become 8 plus custom, 3 become 3 plus custom, and an empty list leaves
     * only the custom entry.
     */
    private void renderDatas(List<TongbaoPaySettingItem> paySettingItems)
    {
        ArrayList<TongbaoPaySettingItem> items = new ArrayList<>();
        int lastIndex = Math.min(MAX_ITEM_NUM, paySettingItems.size());
        for (int i = 0; i < lastIndex; i++)
        {
            items.add(paySettingItems.get(i));
        }
        items.add(new TongbaoPaySettingItem()); // 最后显示自定义的充值选项
        mRecycleAdapter.setData(items, true);
        // The grid contents were replaced, so the stored amounts and pay button are reset to the
        // unselected state.
        listener.notifyChanged(0, 0);
        findViewById(R.id.view).setVisibility(View.GONE);
        // The cached list is the cut-down one, including the trailing custom item.
        mPaySettingCacheHelper.saveObject(KEY, items);
    }
    
    /**
     * Later resumes, such as returning from the pay screen, reload the settings without a loading
     * dialog.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!isFirstIn)
        {
            getPaySettings(false);
        }
        isFirstIn = false;
    }
    
    @Override
    public void onBackPressed()
    {
        this.finish();
        this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        isFinished=true;
    }
    
    private void showErrorToast()
    {
        ToastUtils.showToastNoRepeat(getString(R.string.pay_network_error_string));
    }
    
    /**
     * Hides the keyboard for any clicked view except R.id.view.
     */
    public void onViewClick(View view)
    {
        if (view.getId() != R.id.view)
        {
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    
    /**
     * Reacts to the pay request code whatever the resultCode is: it clears the selection and
     * reloads both the settings and the balance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_PAY_FOR_TONGBAO)
        {
            mRecycleAdapter.reset();
            listener.notifyChanged(0, 0);
            getPaySettings(false);
            getTongbao();
        }
    }
    
    /**
     * On success, stores the balance under the current user id and shows it. Failure is only
     * logged, so the locally stored value stays on screen.
     */
    private void getTongbao()
    {
        ProfileRequestManager.getTongbao(new ProfileRequestManager.GetTongbaoListener()
        {
            @Override
            public void onResult(boolean successed, int tongbao)
            {
                if (successed)
                {
                    ProfileConfigUtilsWrapper.setTongbaoNumber(
                            ProfileManager.getInstance().getUserProfile().getUserId(),
                            tongbao);
                    mTextViewTongbao.setText(Integer.toString(tongbao));
                }
            }
            
            @Override
            public void onError()
            {
                LogUtil.d("thm getTongbao onError");
            }
        }, getRequestTag());
    }
    /**
     * onDestroy dismisses this dialog if it is set.
     */
    private Dialog mIdcardAuthorDialog;

    /**
     * Stopping the handler keeps the timeout and the delayed selection reset from running after
     * destruction.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopHandler();
        if(mIdcardAuthorDialog!=null){
            mIdcardAuthorDialog.dismiss();
        }
    }

  
       /**
        * Builds the real-name dialog with name and ID fields, or returns null if the user already
        * left via back. With isForce set, closing the dialog also finishes the given activity and
        * the back key cannot dismiss it.
        */
       private Dialog showIdcardAuthorDialog(final Activity context, final boolean isForce)
       {
           final SpecialDialog mIdcardAuthorDialog;
           if(isFinished){
               mIdcardAuthorDialog=null;
           }else{
           View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_idcardauthor, null);
           ImageView shutdownIgv = (ImageView)contentView.findViewById(R.id.igv_shutdown);
           final EditText nameEt = (EditText)contentView.findViewById(R.id.et_name);
           final EditText idcardEt = (EditText)contentView.findViewById(R.id.et_idcard);
           final TextView tipsTv = (TextView)contentView.findViewById(R.id.tv_errortips);
           Button submitBtn = (Button)contentView.findViewById(R.id.btn_submit);
           final ImageView nameClearIgv = (ImageView)contentView.findViewById(R.id.igv_nameclear);
           final ImageView idcardClearIgv = (ImageView)contentView.findViewById(R.id.igv_idcardclear);
           mIdcardAuthorDialog = new SpecialDialog(322, mContext);
           mIdcardAuthorDialog.setMyContent(contentView);
           mIdcardAuthorDialog.setCanceledOnTouchOutside(false);
   
           CommonUtils.setEditTextInhibitInputSpace(nameEt);
           CommonUtils.setEditTextInhibitInputSpace(idcardEt);
           
           nameEt.addTextChangedListener(new TextWatcher()
           {
   
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after)
               {
   
               }
   
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count)
               {
   
               }
   
               @Override
               public void afterTextChanged(Editable s)
               {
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
           // The ID field accepts only the characters listed in the idcard_only_can_input resource
           // and reports a password input type.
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
                   return context.getResources().getString(R.string.idcard_only_can_input).toCharArray();
               }
           });
           // Name is limited to 15 characters and ID to 18. Submit later requires exactly 18 ID
           // characters, so a shorter ID is rejected there rather than here.
           nameEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
           idcardEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
   
           idcardEt.addTextChangedListener(new TextWatcher()
           {
   
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after)
               {
   
               }
   
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count)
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
           
           idcardClearIgv.setOnClickListener(new View.OnClickListener()
           {
               @Override
               public void onClick(View v)
               {
                       idcardEt.setText("");
               }
           });
           // Final copy so the listeners below can dismiss the dialog.
           final SpecialDialog authorDialog = mIdcardAuthorDialog;
           shutdownIgv.setOnClickListener(new View.OnClickListener()
           {
               @Override
               public void onClick(View v)
               {
                   authorDialog.dismiss();
                   if (isForce)
                   {
                       context.finish();
                   }
               }
           });
           nameClearIgv.setOnClickListener(new View.OnClickListener()
           {
   
               @Override
               public void onClick(View v)
               {
                   nameEt.setText("");
               }
           });
           submitBtn.setOnClickListener(new View.OnClickListener()
           {
               @Override
               public void onClick(View v)
               {
                   // Verification is checked again at submit time; an already verified user just
                   // closes the dialog.
                   boolean isAuthor = ProfileManager.getInstance().getUserProfile().isRealNameAuthention();
                   if (!isAuthor)
                   {
                       // The checks run in order: an empty field shows the empty-input tip, an ID
                       // whose length is not 18 shows the number-error tip, and only then is the
                       // account API called.
                       if ("".equals(nameEt.getText().toString()) || "".equals(idcardEt.getText().toString()))
                       {
                           tipsTv.setVisibility(View.VISIBLE);
                           tipsTv.setText(context.getString(R.string.text_input_canot_empty));
                       }
                       else if (idcardEt.getText().toString().length() != 18)
                       {
                           tipsTv.setVisibility(View.VISIBLE);
                           tipsTv.setText(context.getString(R.string.text_idcard_number_error));
                       }
                       else
                       {
                           ApiManager.getAccountApi().cardIDTrueName(nameEt.getText().toString(), idcardEt.getText().toString(),
                                   new AccountApi.CardIDTrueNameListener()
                                   {
                                       @Override
                                       public void onRealNameCompleted(int result, String s, HashMap<String, Object> hashMap)
                                       {
                                           // A result of 0 closes the dialog with a success toast.
                                           // Any other result shows the returned message in the
                                           // tip line and keeps the dialog open.
                                           if (result == 0)
                                           {
                                               authorDialog.dismiss();
                                               ToastUtils.showToast(getString(R.string.toast_idcard_author_success), Toast.LENGTH_SHORT);
                                           }
                                           else
                                           {
                                               tipsTv.setVisibility(View.VISIBLE);
                                               tipsTv.setText(s);
                                           }
                                       }
                                   });
                       }
                   }
                   else
                   {
                       authorDialog.dismiss();
                   }
                   
               }
           });
           mIdcardAuthorDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
           {
               @Override
               public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
               {
                   // Without force, back closes the dialog. With force, back is consumed and the
                   // dialog stays. Other keys are left to default handling.
                   if (!isForce && keyCode == KeyEvent.KEYCODE_BACK)
                   {
                       authorDialog.dismiss();
                       return true;
                   }
                   else if (isForce && keyCode == KeyEvent.KEYCODE_BACK)
                   {
                       return true;
                   }
                   else
                   {
                       return false;
                   }
               }
           });
           }
   
           return mIdcardAuthorDialog;
       }
}
