/*
 * Pulse settings: the extra row shows duty cycle or pulse width, chosen by spin_other as index 0
 * or 1 of pulse_other. The build-waveform button is hidden, and the extra row is read, edited and
 * sent through the base class hooks.
 */
package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;

import ui.ag.dialog.PercentDialog;
import ui.ag.dialog.PeriodDialog;

class PulseFragment extends AGFunctionFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		button_built.setVisibility(View.GONE);	
		// Spinner positions index pulse_other, so item 0 stands for duty cycle and item 1 for
		// width.
		String str[] = getResources().getStringArray(R.array.other_types);
		loadOtherSpinner(str);
		return v;
	}

	
	@Override
	protected void loadItemsForFunction() {
		
		super.loadItemsForFunction();
		
		int position_other = ic.bindCurrentContentIds(R.id.text_other, R.id.spin_other);
		ags.getOtherRespon(pulse_other[position_other]);
		
		String result_other = null;
		if(pulse_other[position_other].contains("DTYCycle")){
			// Duty cycle is shown as the raw reply followed by a percent sign.
			result_other = ags.dtycycle + "%";
		}else if(pulse_other[position_other].contains("WIDTh") && ags.width != null){
			// In milliseconds, as onOtherSpinnerSelected shows it.
			result_other = UnitConversionUtil.getSimplifiedTimebaseLabel_mS(Double.valueOf(ags.width) * 1000);
			}
		ic.setCurrentContent(result_other);
	}


	@Override
	protected void onOtherDialogReturn(String unitStr, String scpiStr) {
		
		// Rebinds to read the current index; this also points ItemContext back at text_other.
		int position = ic.bindCurrentContentIds(R.id.text_other, R.id.spin_other);
		ags.setOtherRespon(pulse_other[position], scpiStr);
		ic.setCurrentContent(unitStr);
	}
	
	
	@Override
	protected void onOtherTextClicked() {
		
		// Width is a time, so it uses the period dialog in width mode; duty cycle uses the percent
		// dialog.
		if(ic.bindCurrentContentIds(R.id.text_other, R.id.spin_other) == 1){
			PeriodDialog d = new PeriodDialog();
			d.setPerType("width");
			showFragmentDialog(d);
		}else{
		PercentDialog d = new PercentDialog();
		showFragmentDialog(d);
		}
	}
	
	@Override
	protected void onOtherSpinnerSelected(int position) {
		ags.getOtherRespon(pulse_other[position]);
		String result_other = null;
		if(pulse_other[position].contains("DTYCycle")){
			result_other = ags.dtycycle + "%";
		}else if(pulse_other[position].contains("WIDTh")){
			if(ags.width != null){
			// Seconds to milliseconds: a width of 0.0002 is passed as 0.2.
			result_other = UnitConversionUtil.getSimplifiedTimebaseLabel_mS(Double.valueOf(ags.width) * 1000);
		}
		}
		// When width has no reply, the text is cleared.
		text_other.setText(result_other);
	}


}
