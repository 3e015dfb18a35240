// Stand-in for the host, Google Mobile Ads, which loads the adapters and is not served here:
// only the members that the adapters call, written from those calls.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
