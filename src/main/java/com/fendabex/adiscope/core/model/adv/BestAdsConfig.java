package com.fendabex.adiscope.core.model.adv;

import java.io.Serializable;

public class BestAdsConfig implements Serializable {
}
