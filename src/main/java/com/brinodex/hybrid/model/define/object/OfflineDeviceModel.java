package com.brinodex.hybrid.model.define.object;

import com.brinodex.hybrid.model.define.WaveFormFile;

/**
 * 离线设备model: holds the wave file that was loaded.
 */
public class OfflineDeviceModel {
	private WaveFormFile wff;

	public OfflineDeviceModel(WaveFormFile wff) {
		this.wff = wff;
	}

	public WaveFormFile getWaveFormFile() {
		return wff;
	}
}
