package com.tormeza.belloo;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * Base activity holding the interstitial ad that the controls show.
 */
public class Neta extends Activity
{
    protected InterstitialAd yasAd ;

    /**
     * Creates the interstitial and starts loading it.
     */
    protected void loadInters()
    {
        yasAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        yasAd.loadAd();
    }
}
