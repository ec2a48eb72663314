// Stand-in for Google Mobile Ads' interstitial: load delivers a loaded ad on the main looper; show shows nothing and records the ad in lastShown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class InterstitialAd {

    public static volatile InterstitialAd lastShown;

    private final String adUnitId;
    private final AdManagerAdRequest request;

    private InterstitialAd(String adUnitId, AdManagerAdRequest request) {
        this.adUnitId = adUnitId;
        this.request = request;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, InterstitialAdLoadCallback callback) {
        // Always succeeds on the next main-looper pass without any network request; the SDK can
        // report failure through onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId, request)));
    }

    public AdManagerAdRequest getRequest() {
        return request;
    }

    public void show(Activity activity) {
        lastShown = this;
        Log.i("InterstitialAd", "show " + adUnitId + " " + request.getCustomTargeting() + " in " + activity.getLocalClassName());
    }
}
