/*
 * Header for display settings: a mode check box, a grid light slider shown in a pop dialog, and an
 * anchor that opens a measure dialog. Each change is written to the shared display status and
 * saved with FileUtil at once. The slider also updates the background grid colour. onResume reads
 * the stored values into the widgets and then binds the listeners.
 */
package header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.utils.FileUtil;

import ui.dialog.base.PopDialog;
import ui.listener.dialog.MeasurePopDialog;

public class HeaderDisplay extends BaseHeader {
	/**
	 * The slider spans 0 to ColorElementMax minus ColorElementOffset, 0 to 235, and the offset is
	 * added back when it is applied, so the grid colour element stays between 20 and 255.
	 */
	public static final int ColorElementMax = 255;
	public static final int ColorElementOffset = 20;

	@ViewInject(R.id.display_mode)
	CheckBox mode;

	DisplayStatus displayStatus;
	SeekBar sb;
	PopDialog settingWebLight;

	@ViewInject(R.id.display_web)
	View waveLight;

	@ViewInject(R.id.drop_dialog)
	View mDropAnchorMenu;
	private MeasurePopDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		settingWebLight = new PopDialog(getActivity());
		dialog = new MeasurePopDialog(getActivity());
		settingWebLight.initDialog(R.layout.dialog_dispaly_web_light);
		return super.init(R.layout.header_display_layout);
	}

	public void initStatus() {
		displayStatus = Osc.getInstance().displayStatus;
		sb = (SeekBar) settingWebLight.getDialogContent().findViewById(
				R.id.display_web_light_Bat);
		sb.setMax(ColorElementMax - ColorElementOffset);
		// The stored value is the raw slider position, not the colour element; a stored 100 draws
		// the grid with element 120.
		sb.setProgress(displayStatus.getLightValue());
		mode.setChecked(displayStatus.isIslink());
	}

	@Override
	public void onResume() {
		// On the first resume the widgets are filled before any listener is attached, so restoring
		// the values triggers no save.
		initStatus();
		initWidget();
		super.onResume();
	}

	@OnClick(R.id.display_web)
	public void settingWebLight(View v) {
		settingWebLight.show();
	}

	private void initWidget() {
		mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				displayStatus.setIslink(isChecked);
				FileUtil.saveObj(displayStatus);
			}
		});

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Osc.getInstance().getDisplayModel().background
						.updateGridColorElement(progress + ColorElementOffset);
				displayStatus.setLightValue(progress);
				FileUtil.saveObj(displayStatus);
			}
		});

		mDropAnchorMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
	}
}
