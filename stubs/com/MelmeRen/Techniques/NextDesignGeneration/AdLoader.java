// Stand-in for the ad network's loader, which is not part of this project: it shows no ad and
// leaves the container empty.
package com.MelmeRen.Techniques.NextDesignGeneration;

import android.app.Activity;
import android.widget.LinearLayout;

import com.MelmeRen.Techniques.NextDesignGeneration.ads.AdPlacement;

public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout container, AdPlacement placement) {
    }
}
