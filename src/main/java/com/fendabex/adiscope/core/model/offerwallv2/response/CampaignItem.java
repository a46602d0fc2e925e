package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;

public class CampaignItem implements Serializable {
}
