/*
 * Base fragment for one waveform's settings: it inflates ag_function, wires every Spinner and
 * TextView to itself, and shows frequency or period, amplitude or high, and offset or low, read
 * from AGScpiControl as unit labels. Tapping a value opens a dialog chosen by the paired spinner;
 * ItemContext remembers which text view and spinner index were bound before the dialog, and its
 * handleMessage sends the reply to the device and shows it. Subclasses fill the extra row through
 * the onOther hooks and loadOtherSpinner.
 */
package ui.ag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;

import ui.ag.dialog.FreqDialog;
import ui.ag.dialog.PeriodDialog;
import ui.ag.dialog.VoltageDialog;
import ui.ag.fragment.VerticalTabHost;

public class AGFunctionFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	protected ViewGroup content;
	protected Spinner spin_other;
	protected Spinner spin_freq;
	protected Spinner spin_high;
	protected Spinner spin_low;

	protected TextView text_freq;
	protected TextView text_high;
	protected TextView text_low;
	protected TextView text_other;

	protected Button button_built;

	public Activity activity;	
	
	/**
	 * SCPI names indexed by spinner position: entries 0 and 1 of each array match items 0 and 1 of
	 * the paired spinner.
	 */
	public static final String pulse_other[] = { "DTYCycle", "WIDTh" };		
    public static final String fre_per[] = { "FREQuency", "PERiod" };
    public static final String vih_amp[] = { "AMPLitude" ,"HIGHt" };
    public static final String vil_offset[] = { "OFFSet", "LOW" };
    
    protected ItemContext ic = new ItemContext();
	
	private View init(int rId) {
		content = (ViewGroup) LayoutInflater.from(getActivity()).inflate(rId, null);

		ViewUtils.inject(this, content);

		throughSpinners(content);
		// Button extends TextView, so build_inWform is wired here too, which is how onClick
		// receives it; every plain label also gets both listeners.
		throughTextViews(content);	

		spin_other = (Spinner) findViewById(R.id.spin_other);
		spin_freq = (Spinner) findViewById(R.id.spin_freq);
		spin_high = (Spinner) findViewById(R.id.spin_high);
		spin_low = (Spinner) findViewById(R.id.spin_low);
		
		text_high = (TextView) findViewById(R.id.text_high);
		text_low = (TextView) findViewById(R.id.text_low);
		
		text_freq = (TextView) findViewById(R.id.text_freq);
		text_other = (TextView) findViewById(R.id.text_other);
		
		button_built = (Button) findViewById(R.id.build_inWform);
		activity = getActivity();
		return content;
	}

	/**
	 * Searches the inflated content rather than the fragment's attached view.
	 */
	protected View findViewById(int id) {
		return content.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = init(R.layout.ag_function);
		// activity is assigned in init, so init has to run first.
		Osc osc = (Osc) activity.getApplication();
		ags = osc.getAGScpiControl();
		return v;
	}

	private void throughSpinners(ViewGroup ve) {
		for (int i = 0; i < ve.getChildCount(); i++) {
			View v = ve.getChildAt(i);
			if (v instanceof Spinner) {
				Spinner spin = (Spinner) v;
				spin.setOnItemSelectedListener(this);
			} else if (v instanceof ViewGroup) {
				throughSpinners((ViewGroup) v);
			}
		}
	}

	private void throughTextViews(ViewGroup ve) {
		for (int i = 0; i < ve.getChildCount(); i++) {
			View v = ve.getChildAt(i);
			if (v instanceof TextView) {
				TextView textView = (TextView) v;
				textView.setOnClickListener(this);
				textView.setOnTouchListener(new View.OnTouchListener() {
					TextView tv = null;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// tv stays set from DOWN to UP, so only the view first pressed is
							// restored.
							if (tv == null && v instanceof TextView) {
								tv = (TextView) v;
								tv.setTextColor(Color.LTGRAY);
							}
							break;
						case MotionEvent.ACTION_UP:
							if (tv != null) {
								tv.setTextColor(Color.BLACK);
							}
							tv = null;
							break;
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// fires.
						return false;
					}
				});
			} else if (v instanceof ViewGroup) {
				throughTextViews((ViewGroup) v);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	protected AGScpiControl ags;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
		case R.id.spin_freq:

			String result_fre_per = null;
			
			// Index 0 queries frequency and shows Hz; index 1 queries period and shows
			// milliseconds.
			if(position == 0){
				result_fre_per = convertToHz(fre_per[position]);
			}else{
				result_fre_per = convertToS(fre_per[position]);
			}
				// A null reply leaves the previous text in place.
				if (result_fre_per != null) {
					text_freq.setText(result_fre_per);
				}
			
			break;

		case R.id.spin_other:
			onOtherSpinnerSelected(position);
			break;

		case R.id.spin_high:

			String result_vih_amp = convertToV(vih_amp[position]);
			if (result_vih_amp != null) {
				text_high.setText(result_vih_amp);
			}
			// Keeps the pair aligned: 0 shows amplitude with offset, 1 high with low. Re-selecting
			// the current position does not fire onItemSelected, so the two spinners do not bounce
			// back and forth.
			spin_low.setSelection(position);
			break;
			
		case R.id.spin_low:
			String result_vil_offset = convertToV(vil_offset[position]);
			if (result_vil_offset != null) {
				text_low.setText(result_vil_offset);
			}
			spin_high.setSelection(position);
			
			break;
		}

	}

	/**
	 * Hook for subclasses whose extra row uses spin_other; the base does nothing.
	 */
	protected void onOtherSpinnerSelected(int position) {
		
	}

	protected void loadItemsForFunction() {
		
		// Each bind records the text view that setCurrentContent then writes, so bind and set must
		// stay paired.
		int position_fre_per = ic.bindCurrentContentIds(R.id.text_freq, R.id.spin_freq);
        String result_fre_per = null;
		
		if(position_fre_per == 0){
			result_fre_per = convertToHz(fre_per[position_fre_per]);
		}else{
			result_fre_per = convertToS(fre_per[position_fre_per]);
		}
		
		// A null result clears the text, unlike onItemSelected, which skips nulls.
		ic.setCurrentContent(result_fre_per);
		
		loadItemsForFunctionAmp();
	}
	protected void loadItemsForFunctionAmp() {

		int position_vih_amp = ic.bindCurrentContentIds(R.id.text_high, R.id.spin_high);
		String result_vih_amp =  convertToV(vih_amp[position_vih_amp]);
		ic.setCurrentContent(result_vih_amp);
		
	  int position_vil_offset = ic.bindCurrentContentIds(R.id.text_low, R.id.spin_low);
	  String result_vil_offset =  convertToV(vil_offset[position_vil_offset]);
	  ic.setCurrentContent(result_vil_offset);
	}

	protected void showFragmentDialog(DialogFragment df) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		df.show(fm, "");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_freq:
			
			// Binding here makes ItemContext apply the dialog's reply to text_freq, with the
			// spinner index current at tap time.
			int freq_period_index =ic.bindCurrentContentIds(R.id.text_freq, R.id.spin_freq);	
		 // Index 1 means period, so the period dialog opens; any other index opens the frequency
		 // dialog.
		 if(freq_period_index == 1){	
			PeriodDialog df = new PeriodDialog();
			df.setPerType("period");
			showFragmentDialog(df);
		}else{
			FreqDialog df = new FreqDialog();
			showFragmentDialog(df);
		}
			break;
			
		case R.id.build_inWform:
				Intent intent = new Intent(activity, VerticalTabHost.class);
                startActivity(intent);
		break;
			
		case R.id.text_other:
			onOtherTextClicked();
			break;
			
		case R.id.text_high:
			
			// Index 0 edits amplitude, 1 the high level; the string given to setVolType differs
			// accordingly.
			int spin_high_index = ic.bindCurrentContentIds(R.id.text_high, R.id.spin_high);
         if(spin_high_index == 0){
             VoltageDialog df = new VoltageDialog();
             df.setVolType("amp");
 			showFragmentDialog(df);
         }else{
        	 VoltageDialog df = new VoltageDialog();
        	 df.setVolType("high");
 			showFragmentDialog(df);	
         }
			break;
			
		case R.id.text_low:
			
			// Index 0 edits offset, 1 the low level.
			int spin_low_index = ic.bindCurrentContentIds(R.id.text_low, R.id.spin_low);
          if(spin_low_index == 0){
	             VoltageDialog df = new VoltageDialog();
	             df.setVolType("offset");
	 				showFragmentDialog(df);
          }else{
        	   VoltageDialog df = new VoltageDialog();	
        	   df.setVolType("low");
				showFragmentDialog(df);
          }
			break;
		}
	}	
	
	/**
	 * Public and static, so another screen can leave a wave name here; onStart sends it once and
	 * then clears it.
	 */
	public static String pickedBuiltWave;

	@Override
	public void onStart() {
		super.onStart();
		if (pickedBuiltWave != null) {
			text_other.setText(pickedBuiltWave);
			ags.setBuiltWave(pickedBuiltWave);
			pickedBuiltWave = null;
		}
		// Queries high, low and period through the converters; the returned labels are not used
		// here.
		convertToV("HIGHt");
		convertToV("LOW");
		convertToS("PERiod");
	}
	
	protected void onOtherTextClicked() {

	}
	private String convertToHz(String cmdName) {
		
		// Reads ags.frequency after the query; a null field yields null, and a non-numeric one
		// makes Double.valueOf throw NumberFormatException.
		ags.getResponCmd(cmdName);
		String tempFre = ags.frequency;
		return (tempFre != null) ? UnitConversionUtil.getSimplifiedFrequencyLabel_Hz3(Double.valueOf(tempFre)) : null;

	}

	private String convertToS(String cmdName) {
		
		ags.getResponCmd(cmdName);
		String tempPer = ags.period;
		// Period arrives in seconds and is passed in milliseconds: 0.001 becomes 1.0.
		return (tempPer != null) ? UnitConversionUtil.getSimplifiedTimebaseLabel_mS(Double.valueOf(tempPer) * 1000) : null;
	
	}
	private String convertToV(String cmdName){
		ags.getResponCmd(cmdName);
		
		String temp_vih_amp = null;
	  // Picks the reply field by matching the command name; a name matching none leaves null and
	  // returns null.
	  if(cmdName.contains("AMPLitude")){
		 temp_vih_amp = ags.amplitude;
	  }else if(cmdName.contains("OFFSet")){
		 temp_vih_amp = ags.offset;
	  }else if(cmdName.contains("HIGHt")){
		  temp_vih_amp = ags.highVolt;
	  }else if(cmdName.contains("LOW")){
		  temp_vih_amp = ags.lowVolt;
	  }
	  // Volts are scaled to millivolts: a reply of 2.5 is passed as 2500.0.
	  return (temp_vih_amp !=null) ? UnitConversionUtil.getSimplifiedVoltLabel_mV(Double.valueOf(temp_vih_amp)*1000) : null;
	  
	  
	}
	protected void onOtherDialogReturn(String unitStr, String scpiStr) {
		
	}

	/**
	 * Holds the text view id and spinner index of the field being edited; each
	 * bindCurrentContentIds overwrites both, so the latest bind decides where a dialog reply
	 * lands.
	 */
	public class ItemContext implements Handler.Callback {
		private int position;
		private int text_id;

		public int bindCurrentContentIds(int text_id, int spin_id) {
			this.text_id = text_id;
			// Position is read at bind time, so a later spinner change does not alter which
			// command handleMessage sends.
			position = ((Spinner) findViewById(spin_id)).getSelectedItemPosition();
			return position;
		}

		public void setCurrentContent(String receive) {
			final TextView tv = (TextView) findViewById(text_id);
			tv.setText(receive);
		}

		@Override
		public boolean handleMessage(Message msg) {
			
			 String[] rec = msg.obj.toString().split("\n"); 
			 String unitStr = rec[0].trim(); 
			 String scpiStr = Double.toString(Double.valueOf(rec[1].trim()));
			 
			 switch (text_id) {
					
				case R.id.text_freq:
					
					// position picks the SCPI name from the array that matches the bound text
					// view.
					ags.setResponCmd(fre_per[position], scpiStr);	
					setCurrentContent(unitStr);
					break;
					
				case R.id.text_high:
					
					ags.setResponCmd(vih_amp[position], scpiStr);	
					setCurrentContent(unitStr);
					break;
					
				case R.id.text_low:
					
					ags.setResponCmd(vil_offset[position], scpiStr);	
					setCurrentContent(unitStr);
					break;
					
				case R.id.text_other:
					onOtherDialogReturn(unitStr, scpiStr);
					break;	
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	}

	public ItemContext getItemContext() {
		return ic;
	}


	/**
	 * Uses the platform's simple spinner layouts; activity must already be set by init.
	 */
	protected void loadOtherSpinner(String[] str) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, str);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_other.setAdapter(adapter);
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}

}
