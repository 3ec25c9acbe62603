/*
 * A single shared instance, created when the class loads, so game voice playback always goes
 * through one player.
 */
package com.ct108.tcysdk.gamehepler;

import com.ct108.tcysdk.tools.VoiceHelper;

/**
 * The game's voice player: the SDK's VoiceHelper with a player of its own.
 */
public class GameVoiceHelper extends VoiceHelper {
    private static GameVoiceHelper instance = new GameVoiceHelper();

    public static GameVoiceHelper getInstance() {
        return instance;
    }
}
