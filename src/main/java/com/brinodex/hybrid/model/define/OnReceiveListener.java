package com.brinodex.hybrid.model.define;

/**
 * Receives the frames of the online acquisition thread.
 */
public interface OnReceiveListener {
	void onReceive(WaveFormFile wff);

	void onFreeze();

	void onDisfreeze();
}
