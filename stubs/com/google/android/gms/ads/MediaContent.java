// Stand-in for the Google Mobile Ads class MediaContent: the real SDK is not served here,
// and this one sends nothing over the network.
package com.google.android.gms.ads;

public interface MediaContent {

    VideoController getVideoController();
}
