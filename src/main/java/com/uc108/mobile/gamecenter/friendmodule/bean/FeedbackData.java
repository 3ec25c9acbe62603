/*
 * Bundles the FAQ groups and the banner into one Serializable object for the cache.
 * FriendApiImpl.cleanSocialCache removes it, together with FeedbackActivity's static copies.
 */
package com.uc108.mobile.gamecenter.friendmodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The customer-service home as cached (CacheHelper key "feedbackData").
 */
public class FeedbackData implements Serializable {
    /**
     * Either field stays null until its setter is called.
     */
    private ArrayList<FeedBackAnswerType> feedBackAnswerTypes;
    private FeedBackBanner feedBackBanner;

    public ArrayList<FeedBackAnswerType> getFeedBackAnswerTypes() {
        return feedBackAnswerTypes;
    }

    public void setFeedBackAnswerTypes(ArrayList<FeedBackAnswerType> feedBackAnswerTypes) {
        this.feedBackAnswerTypes = feedBackAnswerTypes;
    }

    public FeedBackBanner getFeedBackBanner() {
        return feedBackBanner;
    }

    public void setFeedBackBanner(FeedBackBanner feedBackBanner) {
        this.feedBackBanner = feedBackBanner;
    }
}
