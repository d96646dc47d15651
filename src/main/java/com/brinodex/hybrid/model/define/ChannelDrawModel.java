package com.brinodex.hybrid.model.define;

import android.graphics.Paint;

/**
 * Paints of one channel: the trace and the two rings of its position marker.
 */
public class ChannelDrawModel {
	public int number;
	public Paint rgbColor = new Paint();
	public Paint rgbHeaderOutside = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint rgbHeaderInside = new Paint(Paint.ANTI_ALIAS_FLAG);
}
