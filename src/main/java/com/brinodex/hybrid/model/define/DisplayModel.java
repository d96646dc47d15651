/*
 * Holds the chart's pixel size, three shared paints, a line-link flag and a Background that is
 * created on first request.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Paint;

import ui.helper.Background;

public class DisplayModel 
{
	private int chartWidth;
	private int chartHeight;
	private float heightRate;
	
	public Paint stand;
	public Paint grid;
	public Paint bgpaint;
	public boolean linkline=true;
	public static final int ColorElementMax = 255;
	public static final int ColorElementOffset = 20;
	public Background background;
	
	public DisplayModel() {
		stand = new Paint();
		grid = new Paint();
		bgpaint = new Paint();
	}
	
	public void setChartSize(int w, int h) {
		chartWidth = w;
		chartHeight = h;
	}
	
	public int getChartHeight() {
		return chartHeight;
	}

	public int getChartWidth() {
		return chartWidth;
	}

	public float getHeightRate() {
		return heightRate;
	}
	
	public Background getBackground() {
		// The Background is built once here and reused after that, unless a caller assigns the
		// public field directly.
		if(background == null) {
			background = new Background();
		}
		return background;
	}
}
