/*
 * Host names handed to HttpDNS for resolution before the first request. Arrays.asList is wrapped
 * in a new ArrayList, so this shared static list is resizable rather than fixed-size.
 */
package com.uc108.mobile.gamecenter.constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hall's server hosts that HttpDNS resolves ahead of the first request (the release hosts of
 * commonutils RequestUtils).
 */
public class PreResolveHosts {

    public static final ArrayList<String> PREHOSTS = new ArrayList<>(Arrays.asList(
            "base.prod.example",
            "user.prod.example",
            "config.prod.example",
            "update.prod.example",
            "patch.prod.example",
            "comment.prod.example",
            "recommend.prod.example",
            "room.prod.example",
            "gamebill.prod.example",
            "ad.prod.example"));
}
