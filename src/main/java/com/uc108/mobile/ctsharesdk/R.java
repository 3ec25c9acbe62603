package com.uc108.mobile.ctsharesdk;

public final class R {
}
