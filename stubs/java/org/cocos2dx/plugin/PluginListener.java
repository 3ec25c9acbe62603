// Stand-in for cocos2d-x plugin-x (org.cocos2dx.plugin): a plugin's hook into the activity's life cycle.
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {
    void onResume();

    void onPause();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
