package com.fendabex.adiscope.core.model;

public class RewardedInterstitialUnitInfo {
}
