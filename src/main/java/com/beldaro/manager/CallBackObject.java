/*
 * Plain mutable holder with public fields and no behaviour of its own.
 */
package com.beldaro.manager;

/**
 * A pending native operation: its id, its type and the object it works on.
 */
public class CallBackObject {
    public int operateId;
    public int operateType;
    public Object modelObject;
}
