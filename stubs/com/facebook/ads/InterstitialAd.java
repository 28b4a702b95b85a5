// Stand-in for the Facebook Audience Network SDK (ad service, not served): an interstitial that
// never fills, so isAdLoaded stays false and show never runs.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once with NO_FILL; the SDK loads over the network and reports later.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
