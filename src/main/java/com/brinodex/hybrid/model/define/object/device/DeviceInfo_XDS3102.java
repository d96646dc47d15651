/*
 * Holds the capability tables for the XDS3102, which is also the model the factory falls back to.
 * The constructor sets channel count, memory depths, probe ratios, volt and time scales with their
 * labels, and grid size.
 */
package com.brinodex.hybrid.model.define.object.device;

import com.brinodex.hybrid.model.define.object.DeviceInformation;

import java.math.BigDecimal;

public class DeviceInfo_XDS3102 extends DeviceInformation {
	public DeviceInfo_XDS3102(Idn idn) {
		// Because super(idn) runs before these assignments, the values set here win over any the
		// base class gave these fields.
		super(idn);
		maxChannelsNumber = 2;
		supportDeepMemory = new int[]{1000,10000,100000,1000000,10000000,20000000,40000000};
		SlowMoveTimebase = 23;

		ProbeRate = new float[] { 0.001f, 0.002f, 0.005f, 0.01f, 0.02f, 0.05f, 0.1f, 0.2f, 0.5f, 1f, 2f, 5f, 10f, 20f,50f,100f,200f,500f,1000f };
		txtProbeRate = new String[] { "0.001X", "0.002X", "0.005X", "0.01X", "0.02X", "0.05X", "0.1X",
				"0.2X", "0.5X", "1X", "2X", "5X", "10X" ,"20X","50X" ,"100X" ,"200X","500X", "1000X"};
		// voltbase
		Voltbase = new double[] { 1f, 2f, 5f, 10f, 20f, 50f, 100f, 200f, 500f, 1E3f, 2E3f, 5E3f, 10E3f };
		// These labels match Voltbase by index, and Voltbase values are millivolts: both arrays
		// have 13 entries, and index 9 pairs 1E3 with "1.00V".
		txtVoltbase = new String[] { "1.00mV", "2.00mV", "5.00mV", "10.0mV", "20.0mV",
				"50.0mV", "100mV", "200mV", "500mV", "1.00V", "2.00V", "5.00V","10.0V"};
		Timebase = new String[] { "2.0ns", "5.0ns", "10.0ns","20.0ns", "50.0ns", "100ns", "200ns", "500ns" , "1.0us", "2.0us", "5.0us", "10us", "20us", "50us", "100us", "200us", "500us", 
		
		"1.0ms", "2.0ms", "5.0ms", "10ms", "20ms", "50ms", "100ms", "200ms","500ms",
		"1.0s", "2.0s", "5s", "10s", "20s", "50s", "100s", "200s", "500s","1000s"
				};
		// There is one parsed value per Timebase label, 36 in all from 2.0ns to 1000s, and
		// ParseUtil converts them in the same order.
		bdTimebase = new BigDecimal[Timebase.length];
		for (int t = 0; t < Timebase.length; t++) {
			bdTimebase[t] = ParseUtil.translate_numS(Timebase[t]);
		}
		/*---------------------------------------- hardware info -----------------*/
		vid = "OWON";
		pid = "XDS3102";
		series = "XDS";

		device_version = "1.0.0";
		protocol_version = "1.0.0";
		
		xGridNumber=15.2;
		yGridNumber=10;

	}

}
