package com.cymevo.m.hallhomemodule.bean;

/**
 * One page of the play-together pull-to-refresh list.
 */
public class OpenRoomPtrBean {
}
