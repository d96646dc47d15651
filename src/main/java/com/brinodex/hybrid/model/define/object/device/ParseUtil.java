package com.brinodex.hybrid.model.define.object.device;

import java.math.BigDecimal;

/**
 * Reads the unit labels of the instrument and of UnitConversionUtil into exact numbers, e.g.
 * "2.0ns" gives 2.0E-9 s and "1.20V" gives 1200 mV. A bare number is in the base unit.
 */
public class ParseUtil {
	private static final String PREFIXES = "pnumkM";
	private static final int[] EXPONENTS = { -12, -9, -6, -3, 3, 6 };

	/** 时间标签 -> 秒 */
	public static BigDecimal translate_numS(String label) {
		return parse(label, "s", 0);
	}

	/** 电压标签 -> 毫伏 */
	public static BigDecimal translate_V(String label) {
		return parse(label, "V", 3);
	}

	/** The label's value in the base unit times 10^shift. */
	private static BigDecimal parse(String label, String unit, int shift) {
		String s = label.trim();
		if (s.endsWith(unit)) {
			s = s.substring(0, s.length() - unit.length());
		}
		int p = PREFIXES.indexOf(s.charAt(s.length() - 1));
		if (p >= 0) {
			s = s.substring(0, s.length() - 1);
			shift += EXPONENTS[p];
		}
		return new BigDecimal(s).scaleByPowerOfTen(shift);
	}
}
