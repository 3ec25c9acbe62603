/*
 * Shows a full-screen popup with a QR code for the signed-in user, their nickname, a given address
 * text and their avatar. The constructor inflates the layout, init looks up the child views, and
 * setContent fills them. A separate PopupWindow wrapping that content is then built and shown
 * centered over the anchor. The QR payload is the base URL query, which ends in userID=, with the
 * user id appended. A tap anywhere on the content dismisses the shown window.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.github.yoojia.zxing.qrcode.Encoder;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;

public class QrPopUpWindow extends PopupWindow {

  private ImageView qrCodeImageView;
  private TextView userNameTextView;
  private TextView addressTextView;
  private CtSimpleDraweView userAvatarImageView;

  private String address;

  /**
   * Field initializers run before the constructor body, so the user id and nickname are read from
   * the profile once, when the popup is constructed. The query ends with userID=, so appending the
   * id in getRealQrcode completes it.
   */
  private String qrString = RequestUtils.getBaseUrl() + "/ClientMisc/TcyAppUrl?os=1&tcyVersion=&tcyCode=&soVersion=&tcyPromoter=&userID=";
  private String userid = "" + ProfileManager.getInstance().getUserProfile().getUserId();
  private String username = ProfileManager.getInstance().getUserProfile().getNickName();

  private String userAvatarUri;
  private View contentView;

  public QrPopUpWindow(final Context mContext, View anchor,
      String address, String userAvatarUrh) {

    this.address = address;
    this.userAvatarUri = userAvatarUrh;

    contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_getqr, null);

    // init must run before setContent, since setContent writes into the views that init looks up;
    // in the other order those fields would still be null.
    this.init();
    this.setContent();

    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, true);
    // 设置弹出窗体可点击
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return false;
        // 这里如果返回true的话，touch事件将被拦截
        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
      }
    });
    // 设置弹出窗体的背景
    popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.qr_window_bg));
    // 居中显示
    popupWindow.showAtLocation(anchor,
        Gravity.CENTER, 0, 0);

    // The listener sits on the whole content view, so a tap anywhere on it closes the popupWindow
    // that was shown, not this outer instance.
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
  }

  private void setContent() {
    qrCodeImageView.setImageBitmap(getRealQrcode(userid));
    userNameTextView.setText(username);
    addressTextView.setText(address);

    DefaultPortraitUtils.loadPortrait(userAvatarImageView, userAvatarUri, ProfileManager.getInstance().getUserProfile().getGender());
  }

  private void init() {
    this.qrCodeImageView = (ImageView) this.contentView.findViewById(R.id.ig_getqr_qrcode);
    this.userNameTextView = (TextView) this.contentView.findViewById(R.id.tv_getqr_username);
    this.addressTextView = (TextView) this.contentView.findViewById(R.id.tv_getqr_address);
    this.userAvatarImageView = (CtSimpleDraweView) this.contentView.findViewById(R.id.igv_getqr_useravator);
  }

  public Bitmap getRealQrcode(String userid) {
    // Builds a 200 by 200 pixel bitmap with no padding and black code color, encoding the fixed
    // query prefix followed by the given id.
    final Encoder encoder = new Encoder.Builder().setBackgroundColor(0xffffff).setCodeColor(0xff000000)
        .setOutputBitmapWidth(200).setOutputBitmapHeight(200).setOutputBitmapPadding(0).build();

    return encoder.encode(qrString + userid);
  }

  public void doNothing() {
  }

}
