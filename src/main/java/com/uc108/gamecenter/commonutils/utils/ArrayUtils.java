/*
 * Linear search of an array by equals.
 */
package com.uc108.gamecenter.commonutils.utils;

/**
 * 数组工具
 */
public class ArrayUtils {

    /**
     * 对象在数组中的位置（equals比较），找不到返回-1
     */
    public static <T> int getObjectIndexfromArray(T[] array, T object) {
        // A null array gives -1, the same as a missing object.
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            // Null-safe: a null object matches the first null element.
            if (array[i] == null ? object == null : array[i].equals(object)) {
                return i;
            }
        }
        return -1;
    }
}
