/*
 * Holds one animation frame's bitmap and delay, linking to the next frame.
 */
package com.allavio.gifview;

import android.graphics.Bitmap;

/**
 * 动画
 */
public class GifFrame {
	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}

	public Bitmap image;
	public int delay;
	public GifFrame nextFrame = null;
}
