// Stand-in for the Google Analytics screen view hit builder (obfuscated "q"), which no registry serves
// in the form the app calls: b() marks the hit as starting a session, a() builds the hit map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class q {
    private final Map<String, String> params = new HashMap<>();

    public q() {
        params.put("&t", "screenview");
    }

    public q b() {
        params.put("&sc", "start");
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(params);
    }
}
