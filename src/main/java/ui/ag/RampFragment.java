/*
 * Ramp settings: the extra row shows symmetry in percent, its only parameter, so the spinner
 * position is ignored and the build button is hidden.
 */
package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.hybrid.R;

import ui.ag.dialog.PercentDialog;

class RampFragment extends AGFunctionFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		button_built.setVisibility(View.GONE);
		String str[] = getResources().getStringArray(R.array.symmetry);
		loadOtherSpinner(str);
		return v;
	}

	
	/**
	 * Left empty, so none of the base field loading runs for ramp.
	 */
	@Override
	protected void loadItemsForFunction() {
		
		
	}


	@Override
	protected void onOtherDialogReturn(String unitStr, String scpiStr) {
		
		 ags.setOtherRespon("SYMMetry", scpiStr);
		 text_other.setText(unitStr);
	}
	
	
	@Override
	protected void onOtherTextClicked() {
		// Binding text_other makes ItemContext route the dialog reply to onOtherDialogReturn.
		ic.bindCurrentContentIds(R.id.text_other, R.id.spin_other);
		PercentDialog d = new PercentDialog();
		showFragmentDialog(d);
	}
	
	
	@Override
	protected void onOtherSpinnerSelected(int position) {
		
		ags.getOtherRespon("SYMMetry");
		text_other.setText(ags.symmetry + "%");
	}


}
