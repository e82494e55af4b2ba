// Stand-in for the ad SDK's InitializationStatus: the stand-in MobileAds hands one to the
// listener; nothing reads it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
