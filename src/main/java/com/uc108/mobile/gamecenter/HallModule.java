package com.uc108.mobile.gamecenter;

/**
 * The hall's module; ModuleManager creates it by class name and hands it the application and
 * activity events that HallModuleBase handles.
 */
public class HallModule extends HallModuleBase {
}
