// Stand-in for the Facebook Audience Network SDK, which cannot run here: no network and no ad,
// so an interstitial never becomes loaded and show has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context, String placementId)
    {
    }

    public void loadAd()
    {
    }

    public boolean isAdLoaded()
    {
        return false;
    }

    public boolean show()
    {
        return false;
    }
}
