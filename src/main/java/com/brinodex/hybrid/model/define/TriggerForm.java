package com.brinodex.hybrid.model.define;

/**
 * The trigger part of a frame header ("Trig"). The items are filled only for an EDGE trigger.
 */
public class TriggerForm {
	/** "SINGle", or "?" when unknown */
	public String triggerMode;
	/** "EDGE" */
	public String triggerType;
	/** 0-based trigger channel */
	public int triggerChl;
	/** level label, e.g. "1.20V" */
	public String level;
	public String edge;
	public String coupl;
	public String holdoff;
	/** true once the same level has been received several frames in a row */
	public boolean triggerState;
}
