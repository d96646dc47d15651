package com.brinodex.hybrid.measure;

import java.util.List;

/**
 * Measurement switches per channel and channel pair, and the readout lines.
 */
public interface MeasureUIController {
	void initMeasure();

	void clearMeasureItems();

	List<String> getMeasureResultsForChannel(int chl);

	List<String> getMeasureResultsGroup();

	void turnMeasureChannelItem(int chl, int item, boolean on);

	void turnMeasureDelayItem(int channelPair, int trend, boolean on);

	boolean isChannelItemMeasure(int chl, int item);

	boolean isDelayItemMeasure(int channelPair, int trend);
}
