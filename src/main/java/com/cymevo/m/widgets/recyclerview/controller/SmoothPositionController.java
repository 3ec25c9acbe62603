/*
 * Names where a smooth scroll should leave its target item.
 */
package com.cymevo.m.widgets.recyclerview.controller;

/**
 * Where a smooth scroll leaves the target item: at the top, in the middle, or where the stock
 * scroller puts it (END).
 */
public enum SmoothPositionController {
    TOP, MIDDLE, END
}
