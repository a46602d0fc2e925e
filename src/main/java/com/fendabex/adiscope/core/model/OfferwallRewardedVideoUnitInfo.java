package com.fendabex.adiscope.core.model;

/**
 * The rewarded video unit shown inside the offerwall. The server sends it in the same form as
 * any other rewarded video unit.
 */
public class OfferwallRewardedVideoUnitInfo extends UnitInfo {
}
