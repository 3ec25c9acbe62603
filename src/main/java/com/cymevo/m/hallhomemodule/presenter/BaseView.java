/*
 * Generic over the presenter type, so each contract's View accepts exactly its own Presenter.
 */
package com.cymevo.m.hallhomemodule.presenter;

/**
 * A view of the home screens: it is handed its presenter, and its requests carry its tag so they
 * can be cancelled with it.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    String getRequestTag();
}
