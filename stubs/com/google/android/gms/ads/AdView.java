// Stand-in for an ad banner (ad services are not rebuilt here): a plain view that shows the ad
// unit it was given, with no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String mAdUnitId = "";

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Shows the placeholder banner.
     */
    public void loadAd() {
        setText("Ad " + mAdUnitId);
    }
}
