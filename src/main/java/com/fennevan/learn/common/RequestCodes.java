/*
 * Holds one shared request code as a mutable static int.
 */
package com.fennevan.learn.common;

public class RequestCodes {

    public static int outOfSyncCode = -101;
}
