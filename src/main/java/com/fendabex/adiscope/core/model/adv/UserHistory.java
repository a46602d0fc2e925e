/*
 * Holds the user's history as two separate lists, joined and done. Both start empty, and each
 * setter swaps its list wholesale, so a null can be stored and is then returned. Nothing here
 * links an entry in one list to the other.
 */
package com.fendabex.adiscope.core.model.adv;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's campaigns of GET /offerwall/v5/offerwalls/done: those joined and those done.
 */
public class UserHistory {

    List<CampaignDone> attendOfferwallList = new ArrayList<>();
    List<CampaignDone> doneOfferwallList = new ArrayList<>();

    public List<CampaignDone> getAttendOfferwallList() {
        return attendOfferwallList;
    }

    public void setAttendOfferwallList(List<CampaignDone> attendOfferwallList) {
        this.attendOfferwallList = attendOfferwallList;
    }

    public List<CampaignDone> getDoneOfferwallList() {
        return doneOfferwallList;
    }

    public void setDoneOfferwallList(List<CampaignDone> doneOfferwallList) {
        this.doneOfferwallList = doneOfferwallList;
    }
}
