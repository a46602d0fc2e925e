/*
 * Static offerwall entry points that forward to the OfferwallAdImpl singleton and return its
 * boolean results. show takes an activity, client user id and categories. showDetail has two
 * overloads: one adds a campaign id to those same arguments, and the other takes only an activity
 * and a campaign URL.
 */
package com.fendabex.adiscope.sdk;

import android.app.Activity;

import com.fendabex.adiscope.offerwall.OfferwallAdListener;

import app.receiver.OfferwallAdImpl;

public class AdiscopeOfferwall {

    public static void setOfferwallAdListener(OfferwallAdListener listener){
        OfferwallAdImpl.getInstance().setOfferwallAdListener(listener);
    }

    public static boolean show(final Activity activity, final String clientUserId, final String[] categories){
        return OfferwallAdImpl.getInstance().show(activity,clientUserId,categories);
    }

    public static boolean showDetail(final Activity activity, final String clientUserId, final String[] categories, final int campaignId){
        return OfferwallAdImpl.getInstance().showDetail(activity, clientUserId, categories, campaignId);
    }

    public static boolean showDetail(final Activity activity, final String campaignUrl){
        return OfferwallAdImpl.getInstance().showDetail(activity, campaignUrl);
    }
}
