// Stand-in for the Google Analytics event hit builder (obfuscated "m"), which no registry serves in the
// form the app calls: category a(String), action b(String), label c(String), value a(long), build a().
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class m {
    private final Map<String, String> params = new HashMap<>();

    public m() {
        params.put("&t", "event");
    }

    public m a(String category) {
        params.put("&ec", category);
        return this;
    }

    public m b(String action) {
        params.put("&ea", action);
        return this;
    }

    public m c(String label) {
        params.put("&el", label);
        return this;
    }

    public m a(long value) {
        params.put("&ev", Long.toString(value));
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(params);
    }
}
