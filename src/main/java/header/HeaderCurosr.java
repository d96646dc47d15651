/*
 * Header that turns the time and voltage cursors on and off. Each check box writes its state to
 * the shared cursor status and to the mark cursor model, then repaints the labels. Turning either
 * box on makes the cursors visible and hands chart touches to a cursor touch listener. Turning off
 * the last checked box hides the cursors and restores wave touch. onResume binds the listeners
 * before it restores the check states from the stored status.
 */
package header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.CursorStatus;
import com.brinodex.hybrid.model.define.MarkCursorModel;

import ui.dialog.base.DropView;
import ui.listener.touch.WaveCursorTouchListener;

public class HeaderCurosr extends BaseHeader {
	private DropView dropCH;
	@ViewInject(R.id.main_header_cursor_time)
	private CheckBox timeCB;
	@ViewInject(R.id.main_header_cursor_voltage)
	private CheckBox volCB;

	MarkCursorModel mc;
	CursorStatus cursorStatus;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mc=Osc.getInstance().markCursorModel;
		cursorStatus=Osc.getInstance().cursorStatus;
		
		return super.init(R.layout.header_cursor_layout);
	}
	
	public void initStatus(){
		timeCB.setChecked(cursorStatus.isTime());
		volCB.setChecked(cursorStatus.isVoltage());
	}
	@Override
	public void onResume() {
		// Listeners are attached before initStatus sets the boxes, so a box restored to a
		// different state fires its listener and re-enables cursor touch, just as a tap would.
		initWidget();
		initStatus();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// On destroy, cursor touch gives way to wave touch and all cursor paint is disabled,
		// whatever the boxes show.
		resumeOscWaveToucher();
		super.onDestroy();
	}

	private void resumeOscWaveToucher() {
		getOscActivity().setCenterTouchLis(
				getOscActivity().getChartFragment().getWaveTouchListener());
		mc.changeAllPaint(MarkCursorModel.CursorPaintEnum.disable);
		getOscActivity().repaintLabels();
	}

	private void initWidget() {

		timeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				cursorStatus.setTime(isChecked);
				mc.IsTimeOn = isChecked;
				getOscActivity().repaintLabels();
				if (isChecked) {
					if (isChecked) {
						// Every check creates a new touch listener, which replaces whichever
						// listener the chart had.
						mc.ISVISIBLE = true;
						getOscActivity().setCenterTouchLis(
								new WaveCursorTouchListener(getOscActivity()));
					}

				} else {
					// Cursors are hidden only when both boxes are off; while the voltage box is
					// still checked, cursor touch stays active.
					if (!volCB.isChecked()) {
						mc.ISVISIBLE = false;
						resumeOscWaveToucher();
					}
				}
			}

		});

		volCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				cursorStatus.setVoltage(isChecked);
				mc.IsVoltageOn = isChecked;

				getOscActivity().repaintLabels();
				if (isChecked) {
					if (isChecked) {
						mc.ISVISIBLE = true;
						getOscActivity().setCenterTouchLis(
								new WaveCursorTouchListener(getOscActivity()));
					}

				} else {
					if (!timeCB.isChecked()) {
						mc.ISVISIBLE = false;
						resumeOscWaveToucher();
					}
				}
			}

		});
	}
}
