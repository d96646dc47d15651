/*
 * Hosts the generator console: a channel spinner, a waveform spinner, an output on/off icon and a
 * frame whose fragment is swapped for the chosen waveform. Both spinners report to onItemSelected,
 * which sends the choice to the AGScpiControl taken from the Osc application object and rebuilds
 * the fragment. onStart reads the active channel from the device and selects it, and that
 * selection loads the switch state and function for the channel.
 */
package ui.ag;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;

public class AGConsoleActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {
	private ImageView imageOnOff;

	/**
	 * Static, so every instance shares it; it maps device replies to spinner indexes and builds
	 * the waveform fragments.
	 */
	static AGRef ar = new AGRef();

	private Spinner spin_chl;
	private Spinner spin_wave;
	private Button agGetData;
	public boolean ON[] = { true, true };
	/**
	 * Last waveform index chosen, reused when the channel changes so the same fragment type is
	 * rebuilt.
	 */
	private int position;

	private AGScpiControl ags;

	protected ViewGroup content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ag_console);
		
		content = (ViewGroup) findViewById(R.id.content);
		throughSpinners(content);

		spin_chl = (Spinner) findViewById(R.id.spin_chl);
		spin_wave = (Spinner) findViewById(R.id.spin_wave);
		imageOnOff = (ImageView) findViewById(R.id.on_off);

		Osc osc = (Osc) getApplication();
		ags = osc.getAGScpiControl();

		imageOnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles from the last known switch reply, then queries the switch again so chSw
				// follows the device.
				boolean sw = ags.chSw.contains("ON");
				ags.setSwCmd(!sw ? "ON" : "OFF");
				imageOnOff.setImageResource(!sw ? R.drawable.icon_on : R.drawable.icon_off);
				ags.getSwCmd();
			}
		});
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

	public void replaceFragment(int waveType) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.contentview, ar.getAGFunctionFragment(waveType));
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onStart() {
		// Queries the channel before selecting it; the index follows AGRef.channel order, CH1
		// being 0.
		ags.getChlCmd();
		String channel = ags.channel;
		if (channel != null) {
			int c = ar.getChannelType(channel);
			spin_chl.setSelection(c);
		}
		super.onStart();
	}

	private void loadFunction() {
		
		ags.getSwCmd();
		ags.getFunCmd();

		String sw = ags.chSw;
		if (sw != null) {
			boolean swSta = sw.contains("ON");
			imageOnOff.setImageResource(swSta ? R.drawable.icon_on : R.drawable.icon_off);
		}
		
		String fun = ags.function;
		if (fun != null) {
			int waveType = ar.getFunctionType(fun);			
			// Selecting a different position may fire onItemSelected for spin_wave, which resends
			// the function and replaces the fragment.
			spin_wave.setSelection(waveType);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spin_chl:
			ags.setChlCmd(AGRef.channel[position]);
			loadFunction();
			replaceFragment(this.position);
			break;
		case R.id.spin_wave:
			this.position = position;
			ags.setFunCmd(AGRef.functions[position]);
			replaceFragment(position);
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
