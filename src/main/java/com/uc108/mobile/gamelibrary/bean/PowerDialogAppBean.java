/*
 * Plain mutable holder that links a game package name to two int dialog config ids, filled and
 * read only through its setters and getters, with no JSON mapping of its own. Ids never set read
 * as 0 and the package name as null.
 */
package com.uc108.mobile.gamelibrary.bean;

/**
 * 游戏对应的强弹窗: 点击弹窗和银子弹窗的配置id
 */
public class PowerDialogAppBean {
    private String gamePackageName;
    private int gameDialogId;
    private int gameSliverDialogId;

    public String getGamePackageName() {
        return gamePackageName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public int getGameDialogId() {
        return gameDialogId;
    }

    public void setGameDialogId(int gameDialogId) {
        this.gameDialogId = gameDialogId;
    }

    public int getGameSliverDialogId() {
        return gameSliverDialogId;
    }

    public void setGameSliverDialogId(int gameSliverDialogId) {
        this.gameSliverDialogId = gameSliverDialogId;
    }
}
