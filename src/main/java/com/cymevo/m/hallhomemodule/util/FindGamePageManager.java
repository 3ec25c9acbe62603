/*
 * Lazily created process-wide singleton (through the holder class) that holds one shared
 * FoundModule list; the setter keeps the caller's list reference and the getter returns null until
 * it is set.
 */
package com.cymevo.m.hallhomemodule.util;

import com.uc108.mobile.api.profile.bean.FoundModule;

import java.util.List;

public class FindGamePageManager {


    private List<FoundModule> tagList = null;

    private FindGamePageManager() {
    }

    public static FindGamePageManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final FindGamePageManager INSTANCE = new FindGamePageManager();
    }

    public void setTagList(List<FoundModule> tagList) {
        this.tagList = tagList;
    }

    public List<FoundModule> getTagList() {
        return tagList;
    }
}
