package com.fendabex.adiscope.core.model;

public class UnitInfo {
}
