// Stand-in for the ad SDK's OnInitializationCompleteListener, called once by the stand-in
// MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
