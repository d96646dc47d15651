/*
 * Offers volt and millivolt keys with suffixes e0 and e-3, so 500 mv is range-checked as 0.5.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybrid.R;

public class VoltageDialog extends KeyboardDialog {


	@Override
	protected void onKeyboardViewCreate(ViewGroup vg) {

		((TextView) vg.findViewById(R.id.button_ext1)).setText(R.string.v);
		((TextView) vg.findViewById(R.id.button_ext2)).setText(R.string.mv);
	}
	
	/**
	 * The base voltage check picks its bounds by matching this against "amp", "high", "offset" or
	 * "low".
	 */
	public void setVolType(String volType){
		this.volType = volType;
	}
	
	@Override
	protected void onExtClick(View v) {
		switch (v.getId()) {
		case R.id.button_ext1:
			unitString = "v";
			exponentSuffix = "e0";
			break;
			
		case R.id.button_ext2:
			unitString = "mv";
			exponentSuffix = "e-3";
			
			break;
		}
	}

}
