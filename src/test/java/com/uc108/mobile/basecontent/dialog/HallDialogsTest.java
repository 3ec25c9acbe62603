/*
 * Builds HallAlertDialog and HallProgressDialog on a plain Robolectric activity created fresh for
 * each test, then checks the views, the clicks and the back key. The alert builder fills the
 * title, description and button texts, hides what it was not given, and closes after any button
 * click, with or without a listener. The last test covers back: a progress dialog that is not
 * cancelable ignores it. A non-cancelable alert with no back handler dismisses itself and finishes
 * its activity. One given a handler through setOnBackPressed leaves the activity running.
 */
package com.uc108.mobile.basecontent.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uc108.mobile.basecontent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HallDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs have a live
        // window to show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertShowsItsTextsAndButtonsAndAnswersTheTappedOne() {
        // A one-element array is used because the anonymous listener can only write through a
        // final reference.
        final int[] clicked = {0};
        HallAlertDialog dialog = new HallAlertDialog.Builder(activity)
                .setTitle("提示")
                .setDescription("确定删除这个游戏吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked[0] = which;
                    }
                })
                .setNegativeButton("取消", null)
                .show();

        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, R.id.tv_title));
        assertEquals("确定删除这个游戏吗？", text(dialog, R.id.tv_description));
        Button positive = (Button) dialog.findViewById(R.id.btn_positive);
        Button negative = (Button) dialog.findViewById(R.id.btn_negative);
        assertEquals("删除", positive.getText().toString());
        assertEquals("取消", negative.getText().toString());
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals(View.VISIBLE, negative.getVisibility());

        // The click passes BUTTON_POSITIVE to the listener and then closes the dialog.
        positive.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertHidesWhatItWasNotGiven() {
        HallAlertDialog dialog = new HallAlertDialog.Builder(activity)
                .setDescription("网络连接失败")
                .setPositiveButton("知道了", null)
                .show();

        // With no title, both the title and its divider are GONE rather than left blank, and with
        // no negative text that button is GONE too.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.title_divider).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        // Without a listener the button just closes the dialog.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsItsMessageOrJustTheSpinner() {
        HallProgressDialog dialog = new HallProgressDialog(activity);
        // A message set before show() still appears once the dialog is shown.
        dialog.setMessage("正在登录…");
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        assertTrue(dialog.isShowing());
        assertEquals("正在登录…", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        // An empty message hides the text view of a dialog that is already showing, leaving only
        // the spinner.
        dialog.setMessage("");
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void backOnAnUncancelableDialogLeavesTheScreenUnlessHandled() {
        // A non-cancelable progress dialog ignores back entirely: it stays up and the activity
        // keeps running.
        HallProgressDialog progress = new HallProgressDialog(activity);
        progress.setCancelable(false);
        progress.show();
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        assertFalse(activity.isFinishing());
        // Dismissed so it does not stay attached while the next dialogs use the same activity.
        progress.dismiss();

        HallAlertDialog handled = new HallAlertDialog.Builder(activity).setCancelable(false).create();
        // The listener dismisses the dialog on the back key but returns false, so the key is not
        // consumed.
        handled.setOnBackPressed(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        handled.show();
        // The key goes to the listener first; it returns false, so the dialog's back handling
        // follows.
        pressBack(handled);
        // Calling onBackPressed after the listener has closed the dialog must still not finish the
        // activity, because a handler is set.
        handled.onBackPressed();
        assertFalse(handled.isShowing());
        assertFalse(activity.isFinishing());

        // With no handler, back on a non-cancelable alert dismisses it and finishes the activity
        // behind it.
        HallAlertDialog alert = new HallAlertDialog.Builder(activity).setCancelable(false).show();
        alert.onBackPressed();
        assertFalse(alert.isShowing());
        assertTrue(activity.isFinishing());
    }

    private static String text(HallAlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Both a down and an up event are dispatched, so a key listener sees a whole press.
     */
    private static void pressBack(android.app.Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
