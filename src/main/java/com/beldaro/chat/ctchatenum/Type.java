/*
 * TXT, VOICE and IMAGE are stored as 0, 1 and 2; new kinds must be appended at the end.
 */
package com.beldaro.chat.ctchatenum;

/**
 * Stored by ordinal in the message tables: keep the order.
 */
public enum Type {
    TXT, VOICE, IMAGE
}
