package com.brinodex.hybrid.model.define.type;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Makes short unit labels with a metric prefix, e.g. 1200 mV gives "1.20V" and 0.5 ms gives
 * "500us". Labels use '.' in every locale: ParseUtil reads them back and the volt label is sent to
 * the instrument as a trigger level.
 */
public class UnitConversionUtil {
	private static final String[] VOLT_PREFIXES = { "u", "m", "", "k" };
	private static final String[] TIME_PREFIXES = { "n", "u", "m", "" };
	private static final String[] FREQ_PREFIXES = { "u", "m", "", "K", "M", "G" };

	/** 3 significant digits, trailing zeros kept */
	private static final int SIGNIFICANT = -1;
	/** 3 significant digits, trailing zeros dropped */
	private static final int SHORT = -2;

	public static String getSimplifiedVoltLabel_mV(double mV) {
		return label(mV, -3, VOLT_PREFIXES, -6, "V", SIGNIFICANT);
	}

	/** Volts per division, e.g. 1000 mV gives "1V" and 2.5 mV gives "2.5mV". */
	public static String getIntVoltageLabel_mV(float mV) {
		return label(mV, -3, VOLT_PREFIXES, -6, "V", SHORT);
	}

	public static String getSimplifiedTimebaseLabel_mS(double ms) {
		return label(ms, -3, TIME_PREFIXES, -9, "s", SIGNIFICANT);
	}

	public static String getSimplifiedFrequencyLabel_Hz(double hz) {
		return label(hz, 0, FREQ_PREFIXES, -6, "Hz", SIGNIFICANT);
	}

	/** Three decimals, e.g. 1000 Hz gives "1.000KHz". */
	public static String getSimplifiedFrequencyLabel_Hz3(double hz) {
		return label(hz, 0, FREQ_PREFIXES, -6, "Hz", 3);
	}

	/**
	 * value * 10^exp is in the base unit; prefixes step by 10^3 from 10^lowest. decimals is a
	 * fixed number of decimals, or SIGNIFICANT / SHORT.
	 */
	private static String label(double value, int exp, String[] prefixes, int lowest,
			String unit, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "--" + unit;
		}
		BigDecimal bd = new BigDecimal(value).scaleByPowerOfTen(exp)
				.round(new MathContext(decimals < 0 ? 3 : 15, RoundingMode.HALF_UP));
		// power of ten of the leading digit; zero is shown in the base unit
		int lead = bd.signum() == 0 ? 0 : bd.precision() - bd.scale() - 1;
		int i = Math.max(0, Math.min(prefixes.length - 1, (lead - lowest) / 3));
		int e = lowest + 3 * i;
		BigDecimal v = bd.scaleByPowerOfTen(-e);
		if (decimals == SHORT) {
			return v.stripTrailingZeros().toPlainString() + prefixes[i] + unit;
		}
		if (decimals == SIGNIFICANT) {
			decimals = Math.max(0, 2 - (lead - e));
		}
		return v.setScale(decimals, RoundingMode.HALF_UP).toPlainString() + prefixes[i] + unit;
	}
}
