/*
 * Holds the numeric e-mail verification code type used for resetting a login password.
 */
package com.ct108.sdk.identity.common;

/**
 * Kinds of e-mail verification code the SDK server sends.
 */
public class EmailVerifyCodeType {
    public static final int RESET_LOGON_PWD = 13;
}
