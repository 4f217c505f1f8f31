package melbero.funrary.com.melbero;

/**
 * Ad stand-in: there is no ad service here, so creating the ad does nothing.
 */
public class ShowAd {

    public static void createAd() {
    }
}
