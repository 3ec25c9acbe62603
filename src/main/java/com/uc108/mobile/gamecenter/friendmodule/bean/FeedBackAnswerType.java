/*
 * Holds one FAQ group and its question and answer pairs. Field names match the JSON keys exactly.
 * Instances are Serializable so the whole home can be cached inside FeedbackData.
 */
package com.uc108.mobile.gamecenter.friendmodule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One FAQ group of the customer-service home ("QuestionAndAnswer" array): its name and its
 * questions with answers.
 */
public class FeedBackAnswerType implements Serializable {
    private String QuestionTypeName;
    private List<QuestionAndAnswerListBean> QuestionAndAnswerList;

    public String getQuestionTypeName() {
        return QuestionTypeName;
    }

    public List<QuestionAndAnswerListBean> getQuestionAndAnswerListBeans() {
        // Creates and keeps an empty list on first call when none was set. Callers can iterate
        // without a null check, and additions through the returned list stay in this group.
        if (QuestionAndAnswerList == null) {
            QuestionAndAnswerList = new ArrayList<QuestionAndAnswerListBean>();
        }
        return QuestionAndAnswerList;
    }

    public static class QuestionAndAnswerListBean implements Serializable {
        private String Question;
        private String Answer;
        private String QuestionCode;

        public String getQuestion() {
            return Question;
        }

        public String getAnswer() {
            return Answer;
        }

        public String getQuestionCode() {
            return QuestionCode;
        }
    }
}
