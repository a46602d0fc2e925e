/*
 * Holds fixed error-description texts for ad load, show, initialization and server-info failures,
 * plus two helpers that build a description from a timeout or from an adapter's message and code.
 * Every member is static, so callers read the texts straight off the class, with no instance and
 * no order of calls needed.
 */
package com.fendabex.adiscope;

import android.text.TextUtils;

public class AdiscopeDescription {


    public static String NO_FILL = "no more to ads show";
    public static String LOAD_FAILED = "Ad wasn't ready";
    public static String ALREADY_LOADING = "Load api called while performing an load process";
    public static String ALREADY_LOADING_PRELOAD = "Request are Duplicated(Load while PreLoading)";
    public static String ALREADY_LOADING_LOAD = "Request are Duplicated(Preload while Loading)";
    public static String NO_MORE_ITEM = "No More Items To Load";
    public static String NOT_LOADED_ITEM = "not loaded item or expired loaded item";
    public static String TIME_OUT = "time_out";
    public static String NETWORK_TIME_OUT = "Network Time out";
    public static String IRONSOURCE_LOAD_FAILED ="IronSource Video Load Fail";
    public static String TIME_LIMIT = "It was time-limited";
    public static String INITIALIZE_ERROR = "mediaId/mediaSecret must be valid";
    /**
     * Holds the same text as SHOW_CALLED_BEFORE_LOAD, so a log line cannot tell which of the two a
     * caller passed.
     */
    public static String NOT_LOADED_TO_SHOW = "Show called before load";
    public static String SHOW_CALLED_BEFORE_LOAD = "Show called before load";
    public static String GOOGLE_FAMILY_ERROR = "It is not available because of Google Family Policy";
    public static String INTERNAL_ERROR = "Internal error";
    public static String NETWORK_ERROR = "There is a network problem";
    public static String INVALID_REQUEST = "The request is invalid";
    public static String SERVER_SETTING_ERROR = "Server settings are incorrect";
    public static String NETWORK_NOT_FOUND = "Not Found Adiscope Network Adapter";
    public static String MEDIATION_ERROR = "3rd party mediation network error";
    public static String TAPJOY_NOT_READY_CONTENT = "TapJoy Content Not Ready Content";
    public static String TAPJOY_NOT_AVAILABLE = "TapJoy Content Not Available";
    public static String NETWORK_LOAD_PLACEMENT_EMPTY = "network load placement empty";
    /**
     * Ends in "zone id : " so that a zone id can be appended; used alone, the text ends in a
     * dangling colon.
     */
    public static String ADCOLONY_LOAD_FAILED = "adcolony onRequestNotFilled zone id : ";
    public static String INVALID_ADID = "ADID value is invalid";
    public static String NOT_EXIST_IDFA = "IDFA value is invalid";
    public static String MEDIA_INFO_BODY_EMPTY = "MediaInfo body empty";
    public static String MEDIA_INFO_CLIENT_ERROR = "MediaInfo client error";
    public static String MEDIA_INFO_SERVER_ERROR = "MediaInfo server error";
    /**
     * This text and the others ending in " : " are prefixes, with the failure detail concatenated
     * after them.
     */
    public static String MEDIA_INFO_FAILURE = "MediaInfo response onFailure : ";
    public static String PRELOAD_UNIT_INFO_BODY_EMPTY = "MediaInfo/Preload UnitInfo body empty";
    public static String PRELOAD_UNIT_INFO_CLIENT_ERROR = "MediaInfo/Preload UnitInfo client error";
    public static String PRELOAD_UNIT_INFO_SERVER_ERROR = "MediaInfo/Preload UnitInfo server error";
    public static String PRELOAD_UNIT_INFO_FAILURE = "MediaInfo/Preload UnitInfo response onFailure : ";
    public static String UNIT_INFO_INACTIVE = "UnitInfo Inactive";
    public static String UNIT_INFO_IS_NOT_LIVE = "UnitInfo is not live";
    public static String NETWORK_INITIALIZATION_FAILED = "network initialization failed : ";
    public static String UNIT_INFO_CLIENT_ERROR = "UnitInfo client error";
    public static String UNIT_INFO_SERVER_ERROR = "UnitInfo server error";
    public static String UNIT_INFO_FAILURE = "UnitInfo response failure : ";
    public static String BID_REQUEST_BODY_EMPTY = "bid list empty";

    public static String ADISCOPE_LOAD_EXCEPTION = "Adiscope Load Exception : ";
    public static String ADISCOPE_SHOW_EXCEPTION = "Adiscope Show Exception : ";

    /**
     * Formats the timeout value as given, with no unit added; for example, 5000 gives
     * "clientTimeout : 5000".
     */
    public static String getTimeOutDescription(int clientTimeout){
        return "clientTimeout : " + clientTimeout;
    }

    /**
     * Always returns both parts in a fixed order, message first and then code, with "null"
     * standing in for a missing one. For example, ("No fill", "3") gives "Error Message : No fill,
     * errorCode : 3", and (null, "") gives "Error Message : null, errorCode : null".
     */
    public static String getNetworkDescription(String adapterErrorMessage, String NetworkCode){
        String errorMessage = "";
         // TextUtils.isEmpty is true for both null and "", so either input takes the else branch
         // and prints the word null.
         if(!TextUtils.isEmpty(adapterErrorMessage)){
             errorMessage += "Error Message : " + adapterErrorMessage;
         } else {
             errorMessage += "Error Message : null";
         }
        if(!TextUtils.isEmpty(NetworkCode)){
            errorMessage += ", errorCode : " + NetworkCode;
        } else {
            // Java string concatenation turns the null literal into the text "null", which matches
            // the message branch above.
            errorMessage += ", errorCode : " + null;
        }
        return errorMessage;
    }

}
