/*
 * Header with the control actions: one button opens the console activity, and another sends an
 * autoset command to the online device. While it is shown, trigger mode is on and chart touches go
 * to the trigger listener. On destroy it clears both trigger flags, gives chart touches back to
 * the wave listener and repaints the labels.
 */
package header;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;

import ui.ag.AGConsoleActivity;

public class HeaderControl extends BaseHeader{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.init(R.layout.header_control_layout);
	}
	@OnClick(R.id.header_control_agconsole)
	public void go(View v){
		Intent it=new Intent(v.getContext(), AGConsoleActivity.class);
		startActivity(it);
	}

	@OnClick(R.id.header_control_autoset)
	public void autoset(View v){
		Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendCMD(":AUToset on");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Trigger mode: while this header shows, drags on the chart set the trigger level.
		Osc.getInstance().getTriggerUIModel().isTriggerOnOff=true;
		getOscActivity().setCenterTouchLis(getOscActivity().getChartFragment().getTriggerTouchListener());
	}
	@Override
	public void onDestroy() {
		// Both flags are cleared, not only the one set in onResume, so no trigger state outlives
		// this header.
		Osc.getInstance().getTriggerUIModel().isTriggerOnOff=false;
		Osc.getInstance().getTriggerUIModel().isTrigger=false;
		
		resumeOscWaveToucher();
		super.onDestroy();
	}
	private void resumeOscWaveToucher() {
		getOscActivity().setCenterTouchLis(getOscActivity().getChartFragment() .getWaveTouchListener());
		getOscActivity().repaintLabels();
	}
}
