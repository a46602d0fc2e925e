package com.fendabex.adiscope.core.model.offerwallv2.response;

public class OfferwallV2UnitInfo {
}
