package com.uc108.mobile.api.apimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.gamecenter.accountmodule.api.AccountApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A module reaches another only through ApiManager: the account API it gets is the account
 * module's own implementation, one instance for every caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    @Test
    public void accountApiIsTheAccountModulesImplementation() {
        AccountApi api = ApiManager.getAccountApi();
        assertTrue(api instanceof AccountApiImpl);
        assertSame(api, ApiManager.getAccountApi());
        // Answers that only the account module gives.
        assertEquals("UserID", api.getProtocalKeyUserid());
        assertEquals("Birthday", api.getProtocalKeyBirthday());
        assertFalse(api.isFirstLoginActivity(Robolectric.buildActivity(Activity.class).get()));
        // The start-up logs measure from here.
        assertTrue(ApiManager.startTime > 0 && ApiManager.startTime <= System.currentTimeMillis());
    }
}
