/*
 * Plain holder that pairs a registration type code with a game abbreviation, both set through
 * setters.
 */
package com.uc108.mobile.api.hall.bean;

public class RegisterConfig {
    private int registerType;
    private String gameAbbreviation;
    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    /**
     * Returns an empty string instead of null while the abbreviation is unset, so callers can use
     * the result without a null check.
     */
    public String getGameAbbreviation() {
        return gameAbbreviation == null ? "" : gameAbbreviation;
    }

    public void setGameAbbreviation(String gameAbbreviation) {
        this.gameAbbreviation = gameAbbreviation;
    }
}
