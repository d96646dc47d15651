package com.brinodex.hybrid.measure;

/**
 * The 24 measurement items in the order of MeasurePopDialog's string table. name() is the item's
 * key in the instrument's measurement JSON.
 */
public enum MeasureT {
	PERiod, FREQuency, RISetime, FALLtime, PWIDth, NWIDth, PDUTy, NDUTy,
	PKPK, MAX, MIN, AMPLitude, TOP, BASE, OVERshoot, PREShoot,
	AVERage, VRMS, SQUAresum, RDELay, FDELay, TRUErms, WORKperiod, RPHAsedelay;

	public static final MeasureT[] VALUES = values();
}
