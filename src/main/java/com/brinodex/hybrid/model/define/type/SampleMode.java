package com.brinodex.hybrid.model.define.type;

/**
 * Acquisition modes; the name is the header's SAMPLE TYPE.
 */
public enum SampleMode {
	SAMPLE, PEAK, AVERAGE
}
