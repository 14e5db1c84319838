// Stand-in for the ad library's AdSize, which no registry here serves: only the banner size
// that the app lays out around.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * The 320x50 dp banner.
	 */
	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	/**
	 * Height in dp.
	 */
	public int getHeight() {
		return height;
	}
}
