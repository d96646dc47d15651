/*
 * Generates synthetic test data: noisy sine samples as float, byte, int or short arrays, plus ramp
 * and constant short arrays. Math.random noise is added to each sine sample, so repeated calls
 * differ; the no-argument overloads only fix amplitude, period and length.
 */
package com.brinodex.hybrid.model.util;

public class WaveSimulator {

	public static float[] genSine() {
		return genSine(100, 170,0, 3998);
	}
	public static byte[] genSine2 () {
		return genSine2(100, 120,0, 1000);
	}

	public static float[] genSine3 () {
		return genSine3(100, 120,0, 4000);
	}
	
	/**
	 * Index/value pairs: each sample index is written twice, followed by the
	 * sine value raised by a base of 200.
	 */
	public static float[] genSine(int am,int period,int beg,int len) {
		// The loop ignores beg and len, always writing four floats for each i from 1 to 999,
		// covering indexes 2 to 3997, so the array needs 3998 elements, as the default call gives.
		int end = beg+len;
		float[] ayd = new float[end];
		java.util.Arrays.fill(ayd, 0, beg, 0);
		ayd[0] = 0;
		int base=200;
		ayd[1] = (byte) (am * (Math.sin(Math.PI * 2 * (0%period) / period)) + ((10* Math.random()))) + base;
		int l = 2;
		for (int i = 1; i < 1000; i++) {
			float f = (float) (am * (Math.sin(Math.PI * 2 * (i%period) / period))
					+ ((10* Math.random())));
			ayd[l] = i;
			ayd[l+1] = base+f;
			ayd[l+2] = i;
			ayd[l+3] = base+f;
			l+=4;
		}
		return ayd;
	}
	public static byte[] genSine2 (int am,int period,int beg,int len) {
		int end = beg+len;
		byte[] ayd = new byte[end];
		java.util.Arrays.fill(ayd, 0, beg,(byte) 0);
		// The byte cast drops the fraction: with am 100 and noise under 2, samples stay in
		// -100..101; at i 30 and period 120 the sine is 1, giving 100 or 101.
		for (int i = beg; i < end; i++) {
			byte value = (byte) (am * (Math.sin(Math.PI * 2 * (i%period) / period))
					+ (2*Math.random()));
			ayd[i] = value;
		}
		return ayd;
	}
	public static float[] genSine3 (int am,int period,int beg,int len) {
		int end = beg+len;
		float[] ayd = new float[4000];
		java.util.Arrays.fill(ayd, 0, beg, 0);
		// Each four-float group is a segment: the previous group's last (value, j) point, then the
		// new one; j counts groups, 1000 for the default call.
		for (int i = beg,j=0; i < end; i+=4,j++) {
			float _y = (float) (am * (Math.sin(Math.PI * 2 * (j%period) / period))
					+ (15*Math.random()));
			// The first group has no earlier pair, so its pair is written twice for the next to repeat.
			if (i>=4) {
				ayd[i] = ayd[i-2];
				ayd[i+1] = ayd[i-1];
				ayd[i+2] = _y;
				ayd[i+3] = j;
			}else {
				ayd[i] = ayd[i+2] = _y;
				ayd[i+1] = ayd[i+3] = j;
			}
		}
		return ayd;
	}

	public static int[] genSine2Byte(int am, int period, int beg, int len,
			int offset) {
		int[] iarr = new int[beg + len];
		java.util.Arrays.fill(iarr, 0, beg, 0);
		for (int i = beg; i < iarr.length; i++) {
			int _y = (int) (offset + (am * (Math.sin(Math.PI * 2 * (i % period)
					/ period)) + ((Math.random()) * 20)));
			// With am 100 and offset 50 the peak nears 150 plus noise and is clamped to 127.
			if (_y < -128) {
				_y = -128;
			} else if (_y > 127) {
				_y = 127;
			}
			iarr[i] = _y;
		}
		return iarr;
	}

	public static short[] genSine2Short(int am, int period, int beg, int len,
			int offset) {
		int end = beg + len;
		short[] iarr = new short[end];
		java.util.Arrays.fill(iarr, 0, beg, (short) 0);
		for (int i = beg; i < iarr.length; i++) {
			short _y = (short) (offset + (am * (Math.sin(Math.PI * 2
					* (i % period) / period)) + ((Math.random()) * 20)));
			if (_y < -2048) {
				_y = -2048;
			} else if (_y > 2048) {
				_y = 2048;
			}
			iarr[i] = _y;
		}
		return iarr;
	}
	
	public static short[] getScanVolts2(int cnt,int max_scan){
		// max_scan 256 gives offset 127, so values run -127..128 and repeat every 256 samples.
		int offset = (max_scan>>1)-1;
		short[] iarr = new short[cnt];
		for (int i = 0; i < cnt; i++) {
			iarr[i] = (short) (i%max_scan-offset);
		}
		return iarr;
	}
	public static short[] getScanVolts(int cnt,int volt){
		short[] iarr = new short[cnt];
		java.util.Arrays.fill(iarr, 0, cnt, (short) volt);
		return iarr;
	}
}
