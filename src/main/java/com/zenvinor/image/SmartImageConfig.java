/*
 * Holds option flags and target dimensions for image handling. Downloading is on by default, while
 * rotation, rounding and circle cropping are off.
 */
package com.zenvinor.image;

public class SmartImageConfig {

	public boolean isAutoRotate	= false;
	public boolean isRound		= false;
	public boolean isCircle		= false;
	public boolean isDownloadImage = true;
	public float mWidth;
	public float mHeight;

	public SmartImageConfig() {

	}
	public SmartImageConfig(boolean isAutoRotate, boolean isRound, boolean isCircle, boolean isDownloadImage) {
		this.isAutoRotate 	 = isAutoRotate;
		this.isRound 		 = isRound;
		this.isCircle		 = isCircle;
		this.isDownloadImage = isDownloadImage;
	}

}
