/*
 * Shows one remote image in an alert dialog, where tapping the image dismisses it. The constructor
 * builds the layout, show() creates and opens the dialog and only then asks HallImageLoader to
 * load the URL into the view.
 */
package com.ct108.tcysdk.dialog;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

public class DialogBigImage extends DialogBase implements View.OnClickListener{

	private String remoteurl;
	private CtSimpleDraweView image;
	
	
	public DialogBigImage (String remoteurl) {
		// With a null URL, only a toast is shown and mainView is never built; show() then
		// does nothing.
		if (remoteurl == null) {
			Tcysdk.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(Tcysdk.getInstance().getContext(), "图片数据丢失", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		this.remoteurl = remoteurl;
		initView();
	}

	private void initView() {
		mainView = findLayoutById(R.layout.tcy_image_dialog);
		image = (CtSimpleDraweView) findViewById(mainView, R.id.image);
		
		setOnClickListener(mainView, R.id.image, this);
		
	}
	
	/**
	 * A new AlertDialog is created on each call, replacing the dialog field that onExitClicked
	 * dismisses.
	 */
	public void show() {
		if (remoteurl == null) {
			return;
		}
		dialog = Tools.createAlertDialog(context, mainView);
		dialog.show();
		showImage();
	}
	
	@InjectHandlerEvent(name="image")
	private void onExitClicked() {
		// The dialog field is only set by show(), so this handler relies on show() having run
		// first.
		dialog.dismiss();
	}

	private void showImage() {
		// The image is loaded only after the dialog is visible, so the view already belongs to a
		// shown window.
		HallImageLoader.getInstance().loadImage(image, Uri.parse(remoteurl), true, null);
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}
	
	@Override
	public boolean equals(Object o) {
		return o instanceof DialogBigImage;
	}
}
