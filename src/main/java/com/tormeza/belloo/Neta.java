package com.tormeza.belloo;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * Base activity holding the interstitial ad that the controls show.
 */
public class Neta extends Activity
{
    protected InterstitialAd interstitialAd ;

    /**
     * Creates the interstitial and starts loading it.
     */
    protected void loadInters()
    {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
    }
}
