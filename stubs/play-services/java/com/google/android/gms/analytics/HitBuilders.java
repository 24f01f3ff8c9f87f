/*
 * Stand-in for the Google Play services analytics HitBuilders: builds the parameter map of a
 * screen view hit, which the Tracker stand-in drops.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
