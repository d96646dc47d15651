package com.brinodex.hybrid.utils;

public class EndianUtil {
	/** Reads a little-endian int32 at offset. */
	public static int nextIntL(byte[] b, int offset) {
		return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16
				| (b[offset + 3] & 0xff) << 24;
	}
}
