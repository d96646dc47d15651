package com.brinodex.uppersoft.vds.core.fft;

/**
 * FFT window functions.
 */
public enum WndType {
	Rectangle, Hanning, Hamming, Blackman
}
