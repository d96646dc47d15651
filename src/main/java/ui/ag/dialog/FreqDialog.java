/*
 * Labels five extension keys with frequency units and, on a press, records the unit text plus the
 * power-of-ten suffix that the base dialog appends to the typed digits. So "2.5" with KHz becomes
 * "2.5e3", which parses as 2500 Hz when it is checked against the waveform's frequency range.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybrid.R;

public class FreqDialog extends KeyboardDialog {

	@Override
	protected void onKeyboardViewCreate(ViewGroup vg) {
		((TextView) vg.findViewById(R.id.button_ext1)).setText(R.string.MHz);
		((TextView) vg.findViewById(R.id.button_ext3)).setText(R.string.Hz);
		((TextView) vg.findViewById(R.id.button_ext5)).setText(R.string.uHz);
		((TextView) vg.findViewById(R.id.button_ext2)).setText(R.string.KHz);
		((TextView) vg.findViewById(R.id.button_ext4)).setText(R.string.mHz);
	}
	
	@Override
	protected void onExtClick(View v) {
		// An id not listed here leaves the earlier unit and suffix unchanged.
		switch (v.getId()) {
		case R.id.button_ext1:
			unitString = "MHz";
			exponentSuffix = "e6";
			break;
		case R.id.button_ext2:
			unitString = "KHz";
			exponentSuffix = "e3";
			break;
		case R.id.button_ext3:
			unitString = "Hz";
			exponentSuffix = "e0";
			break;
		case R.id.button_ext4:
			unitString = "mHz";
			exponentSuffix = "e-3";
			break;
		case R.id.button_ext5:
			unitString = "uHz";
			exponentSuffix = "e-6";
			break;
		}
	}
}
