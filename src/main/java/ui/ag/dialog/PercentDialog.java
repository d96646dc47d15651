/*
 * Offers one percent key that sets unit "%" with suffix "e0", so the typed number is checked
 * unscaled against the duty-cycle limits.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybrid.R;

public class PercentDialog extends KeyboardDialog {



	@Override
	protected void onKeyboardViewCreate(ViewGroup vg) {
		((TextView) vg.findViewById(R.id.button_ext1)).setText(R.string.percent);
	}
	@Override
	protected void onExtClick(View v) {
		switch (v.getId()) {
		case R.id.button_ext1:
			unitString = "%";
			exponentSuffix = "e0";
			break;
		}
	
	}
}
