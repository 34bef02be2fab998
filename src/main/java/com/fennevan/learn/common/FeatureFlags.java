/*
 * Global mutable on/off switches, readable and settable from anywhere.
 */
package com.fennevan.learn.common;

public class FeatureFlags {

    public static boolean featureAEnabled = true;
    public static boolean featureBEnabled = false;
    public static boolean featureCEnabled = true;

}
