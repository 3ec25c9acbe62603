/*
 * Builds the module list once, by reflection, when getInstance is first called, then forwards each
 * call to every module in the list's order. A module that throws stops the remaining ones for that
 * event. The list never changes after construction, so forwarding needs no lock.
 */
package com.uc108.mobile.basecontent.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands the application and activity events on to every module the program holds, in the order
 * of MODULES. The modules are found by class name, so this layer does not depend on them; a module
 * class that is not in the program is skipped.
 */
public class ModuleManager {

    private static final String TAG = "ModuleManager";

    /**
     * Entries are full class names; the list order is the call order for every event.
     */
    private static final String[] MODULES = {
            // The account module first: it sets up the account SDK the hall module logs in with.
            "com.uc108.mobile.gamecenter.accountmodule.AccoutModule",
            "com.uc108.mobile.gamecenter.HallModule",
    };

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile ModuleManager instance;

    private final List<AbstractModule> modules;

    private ModuleManager() {
        List<AbstractModule> list = new ArrayList<>();
        for (String name : MODULES) {
            try {
                // newInstance needs an accessible no-argument constructor. A class that is not an
                // AbstractModule fails here with ClassCastException, which is not caught.
                list.add((AbstractModule) Class.forName(name).newInstance());
            } catch (ClassNotFoundException e) {
                // A missing class is only logged, so a build without that module still starts.
                Log.w(TAG, name + " is not in the program");
            } catch (ReflectiveOperationException e) {
                // Any other reflective failure, such as an abstract class or an inaccessible
                // constructor, is fatal.
                throw new IllegalStateException("cannot create module " + name, e);
            }
        }
        modules = Collections.unmodifiableList(list);
    }

    public static ModuleManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check stops two
        // threads that both saw null from building the manager twice.
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void onApplicationCreate() {
        for (AbstractModule module : modules) {
            module.onApplicationCreate();
        }
    }

    public void onActivityCreate(Context context, Bundle onSavedInstanceState) {
        for (AbstractModule module : modules) {
            module.onActivityCreate(context, onSavedInstanceState);
        }
    }

    public void onActivityRestart(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityRestart(context);
        }
    }

    public void onActivityStart(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityStart(context);
        }
    }

    public void onActivityResume(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityResume(context);
        }
    }

    public void onActivityPause(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityPause(context);
        }
    }

    public void onActivityStop(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityStop(context);
        }
    }

    /**
     * All modules write into the same outState, so their keys must not clash.
     */
    public void onActivitySaveInstanceState(Context context, Bundle outState) {
        for (AbstractModule module : modules) {
            module.onActivitySaveInstanceState(context, outState);
        }
    }

    public void onActivityDestroy(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityDestroy(context);
        }
    }

    public void finish(Context context) {
        for (AbstractModule module : modules) {
            module.finish(context);
        }
    }

    public void onNewIntent(Context context, Intent intent) {
        for (AbstractModule module : modules) {
            module.onNewIntent(context, intent);
        }
    }

    /**
     * Every module receives each result, whatever its requestCode, and must ignore the results it
     * did not start.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        for (AbstractModule module : modules) {
            module.onActivityResult(context, requestCode, resultCode, data);
        }
    }
}
