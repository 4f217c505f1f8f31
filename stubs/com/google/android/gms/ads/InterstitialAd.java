/*
 * Ad stand-in for the mobile ads library (com.google.android.gms.ads): there is no ad service here,
 * so nothing is requested or shown.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
