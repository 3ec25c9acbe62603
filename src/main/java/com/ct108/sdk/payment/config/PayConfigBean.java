/*
 * Plain data holder; useGameShopProcess is true until something sets it otherwise.
 */
package com.ct108.sdk.payment.config;

/**
 * The game's pay configuration: whether payment goes through the game shop process, and when it
 * was fetched.
 */
public class PayConfigBean {
    public boolean useGameShopProcess = true;
    public long timestamp;
}
