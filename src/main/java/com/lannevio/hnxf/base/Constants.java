/*
 * Holds one fixed action string and two mutable static values that every caller shares.
 */
package com.lannevio.hnxf.base;

public class Constants {

    public static final String ACTION_UPDATEUI = "action.updateUI";

    /**
     * Starts at 0, and LINKMAN_FLAG_BASE starts at null, until some caller assigns them.
     */
    public static int QUERY_FRAGMENT_FLAG_BASE;

    public static String LINKMAN_FLAG_BASE;

}
