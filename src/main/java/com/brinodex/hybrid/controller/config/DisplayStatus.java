package com.brinodex.hybrid.controller.config;

/**
 * Display settings: line or dot drawing and the grid brightness (seek bar progress, 0..235).
 */
public class DisplayStatus {
	private boolean islink = true;
	private int lightValue = 100;

	public boolean isIslink() {
		return islink;
	}

	public void setIslink(boolean islink) {
		this.islink = islink;
	}

	public int getLightValue() {
		return lightValue;
	}

	public void setLightValue(int lightValue) {
		this.lightValue = lightValue;
	}
}
