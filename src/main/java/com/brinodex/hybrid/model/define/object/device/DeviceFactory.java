/*
 * Builds the device-capability subclass that matches an instrument identity, and falls back to
 * XDS3102 whenever no series matches. A real model string longer than three characters decides the
 * choice by two of its digits. Otherwise the model name is searched for a series number in a fixed
 * order, and the first match wins.
 */
package com.brinodex.hybrid.model.define.object.device;

import com.brinodex.hybrid.model.define.object.DeviceInformation;

public class DeviceFactory {

	public static DeviceInformation getDevice(Idn idn) {
		DeviceInformation device = null;
		String realModel = idn.getRealModel();
		if (realModel != null && realModel.length() > 3) {
			// For example, "A06B" yields "06", which parses as 6 and selects XDS3062; non-digits
			// at these positions make parseInt throw NumberFormatException.
			String seriesMain = realModel.substring(1, 3);
			switch (Integer.parseInt(seriesMain)) {

			case 10:
				device = new DeviceInfo_XDS3102(idn);
				break;

			case 20:
				device = new DeviceInfo_XDS3202(idn);
				break;

			case 30:
				device = new DeviceInfo_XDS3302(idn);
				break;
			case 6:
				device = new DeviceInfo_XDS3062(idn);
				break;
			default:
				device = new DeviceInfo_XDS3102(idn);
			}
		} else {
			String model = idn.getModel();
			if (model.contains("3102")) {
				device = new DeviceInfo_XDS3102(idn);
			} else if (model.contains("3202")) {
				device = new DeviceInfo_XDS3202(idn);
			} else if (model.contains("3302")) {
				device = new DeviceInfo_XDS3302(idn);
			}else if (model.contains("3062")) {
				device = new DeviceInfo_XDS3062(idn);
			} else {
				device = new DeviceInfo_XDS3102(idn);
			}

		}
		return device;
	}

}
