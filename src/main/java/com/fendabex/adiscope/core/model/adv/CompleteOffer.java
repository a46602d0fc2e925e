package com.fendabex.adiscope.core.model.adv;

public class CompleteOffer {
}
