/*
 * One-method contract: the loaded implementation receives the Application and starts Matrix with
 * it.
 */
package com.uc108.mobile.debugcompilemodule;

import android.app.Application;

/**
 * Implemented by debugcompilemodulereleaseimp.CtMatrixImp, which CtMatrix loads by name.
 */
public interface CtMatrixInterface {
    void init(Application application);
}
