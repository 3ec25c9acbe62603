package com.uc108.mobile.ctdatacenter.constant;

/**
 * 注册方式
 */
public enum RegisterType {
    /** 一键注册 */
    AUTO,
    /** 渠道注册 */
    CHANNEL,
    /** 手机号注册 */
    MOBILE,
    /** QQ注册 */
    QQ,
    /** 用户名注册 */
    USERNAME,
    /** 微信注册 */
    WECHAT
}
