package com.brinodex.hybrid.controller.config;

/**
 * Whether the time and voltage cursors are switched on.
 */
public class CursorStatus {
	private boolean time;
	private boolean voltage;

	public boolean isTime() {
		return time;
	}

	public void setTime(boolean time) {
		this.time = time;
	}

	public boolean isVoltage() {
		return voltage;
	}

	public void setVoltage(boolean voltage) {
		this.voltage = voltage;
	}
}
