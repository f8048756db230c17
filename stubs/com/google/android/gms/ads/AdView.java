// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service is reached.
// The banner is a plain bar that says "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * This only shows the bar, whereas the SDK's AdView fetches an ad and needs a size and unit ID
     * set first.
     */
    public void loadAd(AdRequest adRequest) {
        setVisibility(VISIBLE);
    }
}
