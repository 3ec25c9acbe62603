/*
 * Describes one launch as four int codes and two strings held in public fields. The no-argument
 * constructor gives a neutral default.
 */
package com.uc108.mobile.library.mcagent.struct;

/**
 * How the game was started (by a link, an invitation, ...), handed to the engine.
 */
public class LaunchParamInfo {
    public int type;
    public int subtype;
    public int source;
    public int destination;
    public String content;
    public String extra;

    public LaunchParamInfo() {
        // The defaults are zeros and empty strings, so content and extra start non-null.
        this(0, 0, 0, 0, "", "");
    }

    public LaunchParamInfo(int type, int subtype, int source, int destination, String content, String extra) {
        this.type = type;
        this.subtype = subtype;
        this.source = source;
        this.destination = destination;
        this.content = content;
        this.extra = extra;
    }
}
