/*
 * Plain bean for one scene's rule, identified by an int scene number. Every boolean starts false,
 * so a rule that was never filled is off, not forced, not closable and without a default.
 */
package com.ct108.bean;

/**
 * The real-name (ID card) rule of one scene: whether it applies, must be done, may be closed and
 * may be skipped with the default identity.
 */
public class RealNameConfigInfo {
    private int scene;
    private boolean open;
    private boolean force;
    private boolean allowClose;
    private boolean allowDefault;

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public boolean isAllowDefault() {
        return allowDefault;
    }

    public void setAllowDefault(boolean allowDefault) {
        this.allowDefault = allowDefault;
    }
}
