/*
 * Stand-in for the Audience Network SDK's Ad (com.facebook.ads): the served SDK's bytecode does not
 * load under Robolectric here. An ad is what the listener callbacks name.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
