/*
 * Splits response handling in two: parseResponse runs on RequestManager's worker, then onSuccess
 * or onError, by default, forward to the optional Listener.
 */
package com.cymevo.m.cthttp.listener;

import com.cymevo.m.cthttp.response.BaseResponse;

/**
 * Turns a response body into T and receives the outcome of a request on the main thread
 * (BaseRequest posts both calls there). Subclasses either override onSuccess/onError or pass a
 * Listener that gets them.
 */
public abstract class BaseListener<T> {

    public interface Listener<T> {

        void onSuccess(T t, BaseResponse response);

        void onError(int errorCode, Exception e, BaseResponse response);
    }

    /**
     * Stays null with the no-arg constructor; the default onSuccess and onError then do nothing.
     */
    private Listener<T> listener;

    public BaseListener() {
    }

    public BaseListener(Listener<T> listener) {
        this.listener = listener;
    }

    /**
     * Called by RequestManager on its worker thread with the body of a 2xx answer; a throw is
     * reported through onError with RequestManager.ERROR_PARSE.
     */
    public abstract T parseResponse(String responseContent) throws Exception;

    /**
     * An override that skips super.onSuccess keeps the Listener from being told.
     */
    public void onSuccess(T t, BaseResponse response) {
        if (listener != null) {
            listener.onSuccess(t, response);
        }
    }

    public void onError(int errorCode, Exception e, BaseResponse response) {
        if (listener != null) {
            listener.onError(errorCode, e, response);
        }
    }
}
