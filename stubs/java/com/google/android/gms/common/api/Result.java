/*
 * Stand-in for Google Play services' Result (com.google.android.gms.common.api), which is not served
 * here. What a PendingResult hands to its ResultCallback (here, a Status).
 */
package com.google.android.gms.common.api;

public interface Result {
}
