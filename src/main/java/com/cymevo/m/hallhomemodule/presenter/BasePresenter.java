/*
 * Single-method base extended by the presenter contracts of the home screens.
 */
package com.cymevo.m.hallhomemodule.presenter;

/**
 * A presenter of the home screens: start() begins its work once its view is ready.
 */
public interface BasePresenter {

    void start();
}
