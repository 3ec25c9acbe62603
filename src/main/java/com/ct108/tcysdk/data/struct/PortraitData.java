/*
 * Plain serializable record of one user's portrait. It holds the address and key, the review
 * status (one of the STATUS constants), the update time, the source app and the head-frame
 * address.
 */
package com.ct108.tcysdk.data.struct;

import java.io.Serializable;

/**
 * A user's portrait as the portrait server describes it (portrait/getportrait and
 * portrait/getuserportraits).
 */
public class PortraitData implements Serializable {
    // 0 审核中, 1 有效, 2 无效（审核未通过）
    public static final int STATUS_AUDING = 0;
    public static final int STATUS_AUDINGSUCCEED = 1;
    public static final int STATUS_AUDINGFAILED = 2;
    // 待审核是否显示，0不显示，1显示
    public static final int PEDINGAUDITSHOW = 0;

    public int userid;
    public String portraiturl;
    public String portraitkey;
    public int status;
    public long updatetimestamp;
    public int fromappid;
    public String headframeUrl;
}
