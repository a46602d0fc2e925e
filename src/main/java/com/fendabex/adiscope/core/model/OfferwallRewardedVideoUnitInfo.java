package com.fendabex.adiscope.core.model;

public class OfferwallRewardedVideoUnitInfo extends UnitInfo {
}
