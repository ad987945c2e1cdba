/* Stand-in for the Baidu ad SDK com.baidu.mobads: its settings. Every load answers with a plain "AD" view on the
   main looper, except for ad ids a test has named unfilled through setUnfilled. */
package com.baidu.mobads;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static volatile Set<String> unfilled = Collections.emptySet();

    /** The stand-in makes no requests, so there is nothing to switch. */
    public static void setSupportHttps(boolean support) {
    }

    /** Test hook: loads for these ad ids get the failure callback. Replaces the set; no ids clears it. */
    public static void setUnfilled(String... adIds) {
        unfilled = new HashSet<>(Arrays.asList(adIds));
    }

    /** For the stand-in's own classes. */
    public static boolean isUnfilled(String adId) {
        return unfilled.contains(adId);
    }
}
