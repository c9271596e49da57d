/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: every request fills, the load
 * callbacks arrive on the main looper as the SDK's do, and showing an ad only logs it.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
