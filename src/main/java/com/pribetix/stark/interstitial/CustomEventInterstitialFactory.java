/*
 * Builds an interstitial adapter by reflection. Any failure is thrown to the caller: a missing
 * class, a class that is not a CustomEventInterstitial, or one with no no-argument constructor.
 */
package com.pribetix.stark.interstitial;

import java.lang.reflect.Constructor;

/**
 * Makes an adapter from its class name. The adapters are package-private, so they are loaded by
 * name and built through their no-argument constructor.
 */
public class CustomEventInterstitialFactory {

    public static CustomEventInterstitial create(String className) throws Exception {
        Constructor<? extends CustomEventInterstitial> constructor = Class.forName(className)
                .asSubclass(CustomEventInterstitial.class)
                .getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
