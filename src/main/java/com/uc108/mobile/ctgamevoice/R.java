package com.uc108.mobile.ctgamevoice;

public final class R {

    public R() {
    }
}
