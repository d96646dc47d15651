/*
 * Translates device replies into spinner indexes and waveform indexes into fragments; array order
 * is the index contract shared with the console spinners.
 */
package ui.ag;

import java.util.Locale;

public class AGRef {
	public static final String functions[] = { "SINE", "SQUARE", "RAMP", "PULSE", "ARB" };
    public static final String channel [] = {"CH1","CH2"};
    public static final String on_off [] = {"ON", "OFF"};

	public int getFunctionType(String fun) {
		int waveType = -1;
		for (int i = 0; i < functions.length; i++) {
			// Upper-cases with an English locale and takes the first entry contained in the reply,
			// so a reply of ramp gives 2; no match gives -1.
			if (fun.toUpperCase(Locale.ENGLISH).contains(functions[i])) {
				waveType = i;
				break;
			}
		}
		return waveType;
	}
	
	public int getChannelType(String chl){
		int wavechl = -1;
		for(int i = 0; i < channel.length; i++){
			if (chl.contains(channel[i])) {
				wavechl = i;
				break;
			}
		}
		return wavechl;
	}
	
	public int getOnOff(String sta){
		int sw = -1;
		for(int i = 0; i < on_off.length; i++){
			if (sta.contains(on_off[i])) {
				sw = i;
				break;
			}
		}
		return sw;
	}

	private AGFunctionFragment fragment;

	/**
	 * Builds a new fragment on each call; an index outside 0 to 4 returns the one kept from the
	 * previous call, or null before any call.
	 */
	public AGFunctionFragment getAGFunctionFragment(int waveType) {
		switch (waveType) {
		case 0:
			fragment = new SineFragment();
			break;
		case 1:
			fragment = new SquareFragment();
			break;
		case 2:
			fragment = new RampFragment();
			break;
		case 3:
			fragment = new PulseFragment();
			break;
		case 4:
			fragment = new ArbFragment();
			break;
		}
		return fragment;
	}
}
