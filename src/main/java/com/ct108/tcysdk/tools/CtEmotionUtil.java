/*
 * Turns bracketed tokens in a string into inline emotion images, placing an ImageSpan over each
 * token for which TypeAnalysisHelper returns a drawable. Drawables are cached by token text in a
 * shared map of soft references, so they can be reclaimed and later reloaded.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ct108.tcysdk.Tcysdk;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtEmotionUtil {

    /**
     * Computed once at class load from the top context's density, so Tcysdk must already hold that
     * context when this class is first used.
     */
    private static int emotionHeight = dip2px();

    private static int emotionWidth = dip2px();

    public static HashMap<String, SoftReference<Drawable>> map;

    private static void dealExpression(Context context,
                                       SpannableString spannableString, Pattern patten, int start)
            throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        if (null == map) {
            map = new HashMap<String, SoftReference<Drawable>>();
        }
        // Each call places one span: it skips matches before start, and after the first usable one
        // it recurses from that match's end and breaks, so a string with n images nests n calls
        // deep.
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            if (!map.containsKey(key) || map.get(key).get() == null) {
                Drawable mDrawable = TypeAnalysisHelper.getEmotionDrawable(context, key);
                // Tokens with no drawable stay plain text and the scan moves on to the next match.
                if (mDrawable == null)
                    continue;
                mDrawable.setBounds(0, 0, emotionHeight, emotionWidth);// 这里设置图片的大小

                SoftReference<Drawable> softmDrawable = new SoftReference<Drawable>(mDrawable);
                map.put(key, softmDrawable);
            }
            ImageSpan span = new ImageSpan(map.get(key).get());
            int end = matcher.start() + key.length();
            spannableString.setSpan(span, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannableString.length()) {
                // 如果整个字符串还未验证完，则继续。。
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }

    public static SpannableString getEmotionString(Context context, String str) {
        return getEmotionString(context, str, emotionHeight, emotionWidth);
    }

    private static SpannableString getEmotionString(Context context, String str, int emotionheight, int emotionwidth) {
        emotionHeight = emotionheight;
        emotionWidth = emotionwidth;
        SpannableString spannableString = new SpannableString(str);
        // Matches square brackets enclosing one or more characters that are not brackets,
        // parentheses or a vertical bar, for example [abc].
        Pattern sinaPatten = Pattern.compile("\\[[^(\\]|\\[)]+\\]", Pattern.CASE_INSENSITIVE); // 表情的规则
        try {
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
        }

        return spannableString;
    }

    /**
     * Turn dip into pix
     */
    private static int dip2px() {
        final float scale = Tcysdk.getInstance().getTopContext().getResources().getDisplayMetrics().density;
        // 25 dp rounded to pixels: at density 2.0, 25 * 2.0 + 0.5 = 50.5, truncated to 50.
        return (int) (25 * scale + 0.5f);
    }

}
