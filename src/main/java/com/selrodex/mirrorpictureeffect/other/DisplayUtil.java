/*
 * Display helpers: one reads the screen width in pixels from the display metrics, the other adds a
 * new banner view to the given layout and starts loading an ad into it.
 */
package com.selrodex.mirrorpictureeffect.other;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DisplayUtil {

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Puts a banner into the given area and loads it.
    public static void loadBanner2(Activity activity, FrameLayout adLayout) {
        AdView adView = new AdView(activity);
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
