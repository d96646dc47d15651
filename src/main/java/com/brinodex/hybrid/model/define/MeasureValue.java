package com.brinodex.hybrid.model.define;

/**
 * Holds one channel's 24 measurement strings and switches; getName maps zero-based chl 0 to "CH1".
 */
public class MeasureValue {
	public static int measureCounts = 24;
	public String[] measure = new String[measureCounts];
	public boolean[] measureSw = new boolean[measureCounts];
	public int chl;//CH1_CH2
	public MeasureValue(int chl) {
		this.chl = chl;
	}
	
	public String getName() {
		return "CH"+(chl+1);
	}
	
}
