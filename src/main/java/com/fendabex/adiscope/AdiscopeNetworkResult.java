package com.fendabex.adiscope;

/** Result codes of a network's load, carried in report bundles. */
public class AdiscopeNetworkResult {
    public static final int RESULT_COMMON_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_TIME_OUT = 2;
    public static final int RESULT_NOT_FOUND_ADAPTER = 3;
    public static final int RESULT_NO_FILL = 4;
}
