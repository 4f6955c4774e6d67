package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's ImpressionListener (ad service, not rebuilt).
 */
public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
