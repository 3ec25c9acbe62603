/*
 * Tests DialogUtil's queue using a Bean subclass whose dialog is an AlertDialog showing its type
 * name. A dialog of equal priority waits while another shows and appears once that one is
 * dismissed; a PRIORITY_1 dialog replaces the one showing. The main looper is idled after each
 * show or dismiss so that posted work runs before the checks.
 */
package com.uc108.mobile.dialogmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One dialog at a time: a lower or equal priority waits in the queue, a higher one takes over. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    static class Bean extends DialogBean {
        Bean(DialogType type, int priority, Context context) {
            super(type, priority, context);
        }

        @Override
        public Dialog createDialog() {
            return new AlertDialog.Builder(getContext()).setMessage(getDialogType().name()).create();
        }
    }

    @Test
    public void showsOneDialogAtATime() {
        // the channel check reads the account SDK's configuration: set up as the application does
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        CT108SDKManager.getInstance().initializeSDK(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bean first = new Bean(DialogBean.DialogType.WEEK_UPDATE, DialogBean.PRIORITY_3, activity);
        assertTrue(DialogUtil.needShowDialog(first));
        first.showDialog();
        idle();

        Bean second = new Bean(DialogBean.DialogType.LOGIN_OUT, DialogBean.PRIORITY_3, activity);
        second.setGlobal(true);
        // At equal priority the check answers false while first is showing. The queue is no longer
        // empty afterwards, so the check also enqueued second.
        assertFalse(DialogUtil.needShowDialog(second));
        assertSame(first, DialogUtil.getShowingDialogBean());
        assertFalse(DialogUtil.dialogQueueIsEmpty());

        // Dismissing first brings second out of the queue, which leaves the queue empty.
        first.getDialog().dismiss();
        idle();
        assertSame(second, DialogUtil.getShowingDialogBean());
        assertTrue(second.getDialog().isShowing());
        assertTrue(DialogUtil.dialogQueueIsEmpty());

        Bean urgent = new Bean(DialogBean.DialogType.UNBIND_TIP, DialogBean.PRIORITY_1, activity);
        // PRIORITY_1 outranks the PRIORITY_3 dialog that is showing, so the check answers true and
        // showing urgent hides second.
        assertTrue(DialogUtil.needShowDialog(urgent));
        urgent.showDialog();
        idle();
        assertFalse(second.getDialog().isShowing());
        assertTrue(urgent.getDialog().isShowing());
        assertSame(urgent, DialogUtil.getShowingDialogBean());
    }

    private static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
