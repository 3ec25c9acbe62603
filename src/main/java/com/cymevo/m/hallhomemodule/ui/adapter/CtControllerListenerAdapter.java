package com.cymevo.m.hallhomemodule.ui.adapter;

import com.uc108.ctimageloader.listener.CtControllerCallBack;

/**
 * An image-load listener that does nothing: callers override only the events they need
 * (the image loader's CtControllerCallBack).
 */
public class CtControllerListenerAdapter extends CtControllerCallBack {
}
