/*
 * Makes a guest nickname with CommonUtilBase.getMyNickname(1) and checks that it splits into
 * exactly one word from each of A.txt, B.txt and C.txt, in that order, with nothing left over.
 */
package com.uc108.mobile.gamecenter.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A guest nickname as the sign-up screens ask for it: made of the nickname library's word lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuestNicknameTest {

    /**
     * Reads an asset as UTF-8 with one word per line, skipping blank lines, which would otherwise
     * match as a prefix of any nickname.
     */
    private static List<String> words(Application app, String asset) throws Exception {
        List<String> words = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open(asset), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty()) {
                    words.add(line);
                }
            }
        }
        return words;
    }

    @Test
    public void guestNicknameComesFromTheWordLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The global context and shared preferences are set before getMyNickname, since the plain
        // Application is configured here.
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        String nickname = CommonUtilBase.getMyNickname(1);
        assertTrue(nickname, nickname.length() > 0);
        String rest = nickname;
        for (String asset : new String[]{"A.txt", "B.txt", "C.txt"}) {
            String found = null;
            for (String word : words(app, asset)) {
                // The longest matching word wins: with rest "abcd" and words "a" and "ab" in a
                // list, "ab" is taken and "cd" is left.
                if (rest.startsWith(word) && (found == null || word.length() > found.length())) {
                    found = word;
                }
            }
            assertTrue(nickname + " / " + asset, found != null);
            // found is not null here, because the assert above has passed.
            rest = rest.substring(found.length());
        }
        // Any leftover text is a part of the nickname that no list supplied.
        assertTrue(nickname, rest.isEmpty());
    }
}
