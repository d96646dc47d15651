/*
 * Numeric keypad dialog that builds a number as text, pairs it with a unit picked through the
 * extension keys, and range-checks it on OK. onCreateDialog sends every button to onClick and lets
 * the subclass label its unit keys. Each press edits the shared builder, then refreshes the
 * display text, the SCPI text and the OK state. On OK a Message holding both texts is sent on only
 * if the parsed number passes the matching limit check.
 */
package ui.ag.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.DataFormat;

import ui.ag.AGFunctionFragment;

/**
 * Numeric keypad; subclasses label the ext keys and set unitString plus exponentSuffix, an exponent
 * suffix for the typed digits.
 */
public class KeyboardDialog extends DialogFragment implements View.OnClickListener {
	public java.lang.String unitString;
	/**
	 * Digit keys stop appending once this holds eight characters, counting the sign and the point.
	 */
	private java.lang.StringBuilder builder;
	/**
	 * Holds the digits, a space and the unit; on OK it is replaced by the formatted form, and each
	 * limit check searches it for a unit fragment.
	 */
	private java.lang.String value;
	/**
	 * Holds the digits followed by exponentSuffix, for example "-1.5e-3"; limit parses it with
	 * Double.valueOf.
	 */
	private java.lang.String scpiString;
	/**
	 * Compared with "period" or "width" in limitPeriod.
	 */
	public java.lang.String perType;
	/**
	 * Compared with "amp", "high", "offset" or "low" in limitVoltage.
	 */
	public java.lang.String volType;
	private Button okButton;
	private EditText editText;
	/**
	 * Supplies the function, period, amplitude, offset, high and low voltage, and frequency that
	 * the limit checks read.
	 */
	private AGScpiControl ags;
	public String exponentSuffix;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		ViewGroup vg = (ViewGroup) getActivity()
				.getLayoutInflater().inflate(R.layout.ag_keyboard, null);
		// Must run before any click, so that every button reaches onClick.
		findNset(vg);

		editText = (EditText) vg.findViewById(R.id.set_text);

		builder = new StringBuilder();
		// An empty unit keeps OK disabled until a unit key is pressed; exponentSuffix stays null
		// until then.
		unitString = new String();
		okButton = (Button) vg.findViewById(R.id.button_ok);
		okButton.setEnabled(false);
		ags = Osc.getInstance().getAGScpiControl();
		// Runs after the view exists, so a subclass can relabel its extension keys.
		onKeyboardViewCreate(vg);
		return new AlertDialog.Builder(getActivity()).setView(vg).create();
	}

	protected void onKeyboardViewCreate(ViewGroup vg) {
	}

	/**
	 * Returns on the first digit found, so input such as "-." alone yields false and keeps OK
	 * disabled.
	 */
	public static boolean hasNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public void findNset(ViewGroup vg) {
		// Recurses into nested groups, and only Button leaves get this listener.
		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				findNset((ViewGroup) v);
			} else if (v instanceof Button) {
				v.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_del:

			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			break;

		case R.id.button7:
		case R.id.button9:
		case R.id.button8:
		case R.id.button5:
		case R.id.button3:
		case R.id.button2:
		case R.id.button1:
		case R.id.button0:
		case R.id.button4:
		case R.id.button6:
			appendData((String) ((Button) v).getText());
			break;

		case R.id.button_point:
			// At most one decimal point is allowed.
			if (!builder.toString().contains(".")) {
				builder.append(".");
			}
			break;
		case R.id.button_plus_minus:

			// The minus sign is only ever inserted at index 0, so deleting index 0 toggles it off.
			if (!builder.toString().contains("-")) {
				
				builder.insert(0, "-");
			} else {
				builder.deleteCharAt(0);
			}

			break;

		case R.id.button_ok:
			Message msg = Message.obtain();
			// Must run before msg.obj is built, so the message and the later limit checks both see
			// the formatted text.
			formatValue();
			msg.obj = value + "\n" + scpiString;
			dismiss();
			limitValue(msg);
			break;

		case R.id.button_close:
			dismiss();
			break;

		default:
			// Any button not handled above, including the unit keys, goes to the subclass.
			onExtClick(v);
			break;
		}
		String bs = builder.toString();
		// OK needs a digit and a chosen unit, and a unit key also sets exponentSuffix, so the
		// suffix is in place whenever OK can be pressed.
		if (hasNumeric(bs) && unitString.length() != 0) {

			okButton.setEnabled(true);
		} else
			okButton.setEnabled(false);

		value = bs + " " + unitString;
		scpiString = bs + exponentSuffix;
		editText.setText(value);

	}

	private void formatValue() {
		
		// "Hz" and "s" are tested first, so "ms" uses format6, "mv" uses format4 and "%" uses
		// format3.
		if (unitString.contains("Hz")||unitString.contains("s")) {

			this.value = DataFormat.format6(builder.toString())+" "+unitString;
		} else if (unitString.contains("v")) {
			this.value = DataFormat.format4(builder.toString()) + " "
					+ unitString;
		} else if (unitString.contains("%")) {
			this.value = DataFormat.format3(builder.toString()) + " "
					+ unitString;
		}
	
	}

	private void limitValue(Message msg){
		// Each check does nothing unless value contains its unit fragment, and each unit the
		// subclasses set matches exactly one of them.
		limitFreq(msg);
		limitPeriod(msg);
		limitVoltage(msg);
		limitPercent(msg);
	}
	
	
	/**
	 * 频率设置限定
	 */
	public void limitFreq(Message msg) {
		// The minimum is 1e-6 Hz; a function not listed keeps a maximum of 0. Example: SINE at 30
		// MHz gives 30e6 > 25e6, so a toast appears and nothing is sent.
		String fun = ags.function;
		double limitMax = 0f, limitMin = 1 / 1e6;

		if (value.contains("Hz")) {

			if (fun.contains("SINE")) {
				limitMax = 25e6;
			} else if (fun.contains("SQUARE")) {
				limitMax = 10e6;
			} else if (fun.contains("PULSE")) {
				limitMax = 10e6;
			} else if (fun.contains("RAMP")) {
				limitMax = 1e6;
			} else if (fun.contains("ARB")) {
				limitMax = 10e6;
			}

			
			limit(msg, limitMax, limitMin);

		}
	}

	/**
	 * 周期设置限定
	 */
	public void limitPeriod(Message msg) {
		// For "period" the range runs from a per-function minimum up to 1e6 s. For "width" it runs
		// from 0 up to 99.9% of the current period, so a period of 1e-3 allows at most 9.99e-4 s.
		double limitMax = 0f, limitMin = 0f;
		String fun = ags.function;
		double per = Double.valueOf(ags.period);

		if (value.contains("s")) {
			if (perType.equals("period")) {
				if (fun.contains("SINE")) {
					limitMin = 4e-8;
				} else if (fun.contains("SQUARE")) {
					limitMin = 8e-8;
				} else if (fun.contains("PULSE")) {
					limitMin = 8e-8;
				} else if (fun.contains("RAMP")) {
					limitMin = 1e-6;
				} else if (fun.contains("ARB")) {
					limitMin = 1e-7;

				}

				limitMax = 1e6;
			}

			else if (perType.equals("width")) {
				limitMax = per * 0.999;
				limitMin = 0f * 1.0f;
			}

			
			limit(msg, limitMax, limitMin);

		}

	}

	/**
	 * 电压设置限定
	 */
	public void limitVoltage(Message msg) {
		// Amplitude max is 6 minus twice |offset|, so offset 1 gives 4. Offset bounds are ±(6 −
		// amp)/2, so amp 2 gives ±2. High runs from low + 0.01 to 3, and low runs from −3 to high
		// − 0.01.
		double limitMax = 0f, limitMin = 0f;

		double vMax = 6, vMin = 0.01;
		double amp = Double.valueOf(ags.amplitude);
		double offset = Double.valueOf(ags.offset);
		double high = Double.valueOf(ags.highVolt);
		double low = Double.valueOf(ags.lowVolt);

		if (value.contains("v")) {

			if (volType.equals("amp")) {
				System.out.println(2f * Math.abs(offset));
				limitMax = vMax - 2 * Math.abs(offset);
				limitMin = vMin;

			} else if (volType.equals("high")) {
				limitMax = vMax / 2.0;
				limitMin = low + vMin;
			} else if (volType.equals("offset")) {
				limitMax = (vMax - amp) / 2.0;
				limitMin = (amp - vMax) / 2.0;
			} else if (volType.equals("low")) {
				limitMax = high - vMin;
				limitMin = -vMax / 2.0;
			}

			
			limit(msg, limitMax, limitMin);

		}

	}

	/**
	 * 占空比限定
	 */
	public void limitPercent(Message msg) {
		// For PULSE at 1 MHz or above both bounds are 50, so only exactly 50 passes. Functions
		// that are neither PULSE nor RAMP keep 0..0.
		double limitMax = 0f, limitMin = 0f;
		double fre = Double.valueOf(ags.frequency);
		String fun = ags.function;
		if (value.contains("%")) {

			if (fun.contains("PULSE")) {
				if (fre >= 1e6) {

					limitMax =50;
					limitMin =50;
				} else {
					limitMax = 99.9;
					limitMin = 0.1;
				}
			} else if (fun.contains("RAMP")) {
				limitMax = 99.9;
				limitMin = 0;
			}

			
			limit(msg, limitMax, limitMin);

		}

	}
	
	public void limit(Message msg,double limitMax,double limitMin){
		// Compares the parsed SCPI number, not the display text, so 2.5 mv is checked as 0.0025.
		// An out-of-range value shows a toast, and otherwise the message goes to the content
		// fragment's item context.
		double enteredValue = Double.valueOf(scpiString);
		AGFunctionFragment agf = (AGFunctionFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.contentview);
		if (enteredValue > limitMax || enteredValue < limitMin) {

			Toast.makeText(getActivity(), R.string.beyond_vol, Toast.LENGTH_SHORT)
					.show();
		} 
		//发送数据
		else {
			agf.getItemContext().handleMessage(msg);

		}
	}
	

	private void appendData(String text) {
		if (builder.length() < 8) {
			builder.append(text);
		}
	}

	/**
	 * Does nothing here; subclasses map their extension keys to units.
	 */
	protected void onExtClick(View v) {
		switch (v.getId()) {
		}
	}

}
