package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad (ad service, not rebuilt).
 */
public interface Ad {
    void destroy();
}
