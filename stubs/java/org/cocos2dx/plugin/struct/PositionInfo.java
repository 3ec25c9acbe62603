/*
 * Stand-in for the cocos2d-x plugin struct the friend plugin hands the game for a position.
 */
package org.cocos2dx.plugin.struct;

public class PositionInfo {
    public double latitude;
    public double longitude;
    public String provinceName;
    public String cityName;
    public String townShip;
    public String districtName;
    public String streetName;
    public String buidingName;
}
