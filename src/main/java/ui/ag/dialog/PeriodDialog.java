/*
 * Labels five extension keys with time units from Ks down to ns and maps each to its power-of-ten
 * suffix. For example, "40" with ns becomes "40e-9", which is checked as 4e-8 s.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybrid.R;

public class PeriodDialog extends KeyboardDialog {


	@Override
	protected void onKeyboardViewCreate(ViewGroup vg) {
		
		((TextView) vg.findViewById(R.id.button_ext1)).setText(R.string.Ks);
		((TextView) vg.findViewById(R.id.button_ext3)).setText(R.string.ms);
		((TextView) vg.findViewById(R.id.button_ext5)).setText(R.string.ns);
		((TextView) vg.findViewById(R.id.button_ext2)).setText(R.string.s);
		((TextView) vg.findViewById(R.id.button_ext4)).setText(R.string.us);
		
	}
	
	/**
	 * The base period check compares this exact string with "period" or "width" to choose its
	 * range.
	 */
	public void setPerType(String perType){
		this.perType = perType;
	}
	
	@Override
	protected void onExtClick(View v) {
		switch (v.getId()) {
		case R.id.button_ext1:
			unitString ="Ks";
			exponentSuffix = "e3";
			break;
			
		case R.id.button_ext2:
			unitString = "s";
			exponentSuffix = "e0";
			break;
			
		case R.id.button_ext3:
			unitString = "ms";
			exponentSuffix = "e-3";
			
			break;
		case R.id.button_ext4:
			unitString = "us";
			exponentSuffix = "e-6";

			break;
		case R.id.button_ext5:
			unitString = "ns";
			exponentSuffix = "e-9";

			break;
		}
	}

}
