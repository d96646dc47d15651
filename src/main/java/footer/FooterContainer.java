/*
 * Shows the two channel labels with their on/off, selection and coupling icons, plus the volt/div,
 * timebase and trigger-offset labels and a run/stop button. onReceive takes each waveform file,
 * builds label text on the calling thread and posts the view changes through parent.post so they
 * run on the UI thread. Clicking a channel label stores the selection in the shared
 * ChannelsUIModel. When the socket is connected, clicking the already selected channel sends an
 * on/off command; otherwise the icons are redrawn from the current file. onCreateView must run
 * first, because it injects the views and fills mChannelsTextView, which every update uses.
 */
package footer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.ChannelDrawModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DataRoom;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import java.util.List;

import ui.OscActivity;
import ui.PlayButton;
import ui.helper.UseFulAnimationInit;
import ui.listener.touch.WaveTouchListener;
import ui.task.base.BaseTask;

public class FooterContainer extends Fragment implements View.OnClickListener {

	public static final int ChannelNumber = 2;
	
	@ViewInject(R.id.footer_ch_content)
	LinearLayout chContent;
	@ViewInject(R.id.footer_quick_op)
	View quickOp;
	@ViewInject(R.id.footer_play_btn)
	PlayButton playBtn;

	@ViewInject(R.id.main_bottom_m)
	TextView tvTimebase;
	@ViewInject(R.id.main_bottom_t)
	TextView timeMove;
	private ChannelsUIModel uiModel;
	private View parent;
	/**
	 * Starts false, so the first press of the play button sends STOP.
	 */
	private boolean isPause;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.footer_container_layout, null);
		// Fills every @ViewInject field from the inflated layout; initChannel below reads ch1 and
		// ch2, so injection must come first.
		ViewUtils.inject(this, parent);

		uiModel = Osc.getInstance().getChannelsUIModel();
		initChannel();
		initBtn();

		// The run/stop button only makes sense while a device is streaming, so offline mode hides
		// it.
		playBtn.setVisibility(Osc.getInstance().isOnlineOscMode() ? View.VISIBLE : View.GONE);

		return parent;
	}

	public void onReceive(final WaveFormFile wff) {
		for (int i = 0; i < ChannelNumber; i++) {
			updateVbForChannel(wff, i);
		}
		updateTb(wff);
		updateTm(wff);
	}

	/**
	 * The label is the volt base at index wf.tag.vb times the probe rate at index wf.probe; for
	 * example vbs[2] = 0.1 and a probe rate of 10 pass 1.0 to the mV formatter.
	 */
	public void updateVbForChannel(final WaveFormFile wff, final int chl) {
		List<WaveForm> wfs = wff.wfs;
		DeviceInformation info = wff.deviceInfo;
		double[] vbs = info.Voltbase;
		float[] probes = info.ProbeRate;

		WaveForm wf = wfs.get(chl);
		// A missing waveform, or a volt index past the table below, leaves this channel's label
		// and icons unchanged.
		if (wf == null)
			return;
		if (wf.tag.vb >= vbs.length) {
			return;
		}
		final String txt = UnitConversionUtil.getIntVoltageLabel_mV((float) (vbs[wf.tag.vb] * probes[wf.probe]));
		
		parent.post(new Runnable() {

			@Override
			public void run() {
				// All icons are redrawn, so one onReceive redraws them once per channel.
				drawChlBmp(wff);
				mChannelsTextView[chl].setText(txt);
			}
		});
	}

	private TextView[] mChannelsTextView = new TextView[ChannelNumber];
	@ViewInject(R.id.image_ch1)
	 ImageView imageCh1;
	@ViewInject(R.id.image_ch2)
	 ImageView imageCh2;
	@ViewInject(R.id.image_ac1)
	 ImageView imageAc1;
	@ViewInject(R.id.image_ac2)
	 ImageView imageAc2;
	@ViewInject(R.id.ch1)
	TextView ch1;
	@ViewInject(R.id.ch2)
	TextView ch2;
	private int ch1Color;
	private int ch2Color;
	
	/**
	 * Starts at ChannelNumber, which matches no channel index. The first onChannelSelected
	 * therefore sends no on/off toggle, and drawChlBmp draws both channels as unselected.
	 */
	private int currentChannel = ChannelNumber;

	/**
	 * The selected channel gets its coloured icons and its own text colour, and the other gets the
	 * neutral icons and the no-choose colour. A channel whose waveform is off gets the close icon
	 * and close colour whether or not it is selected.
	 */
	private void drawChlBmp(WaveFormFile wff) {
		int iconCh1 = R.drawable.icon_ch1;
		int iconCh1Choose = R.drawable.icon_ch1_choose;
		int iconCh1Close = R.drawable.icon_ch1_close;

		int iconAc1 = R.drawable.icon_ac1;
		int iconDc1 = R.drawable.icon_dc1;
		int iconGnd1 = R.drawable.icon_gnd1;

		int iconAcN = R.drawable.icon_ac_n;
		int iconDcN = R.drawable.icon_dc_n;
		int iconGndN = R.drawable.icon_gnd_n;

		int colorClose= getResources().getColor(R.color.color_close);
		int colornoChoose= getResources().getColor(R.color.color_nochoose);
		if (currentChannel == 0) {
			imageCh1.setImageResource(wff.getWaveForm(0).on ? iconCh1 : iconCh1Close);
			mChannelsTextView[0].setTextColor(wff.getWaveForm(0).on ?ch1Color:colorClose);
			
			setImageVcc(imageAc1, wff, 0, iconAc1, iconDc1, iconGnd1);
		} else {
			imageCh1.setImageResource(wff.getWaveForm(0).on ? iconCh1Choose : iconCh1Close);
			mChannelsTextView[0].setTextColor(wff.getWaveForm(0).on ? colornoChoose:colorClose);
			
			setImageVcc(imageAc1, wff, 0, iconAcN, iconDcN, iconGndN);
		}
		if (currentChannel == 1) {

			imageCh2.setImageResource(wff.getWaveForm(1).on ? R.drawable.icon_ch2 : R.drawable.icon_ch2_close);
			mChannelsTextView[1].setTextColor(wff.getWaveForm(1).on ? ch2Color : colorClose);
			
			setImageVcc(imageAc2, wff, 1, R.drawable.icon_ac2, R.drawable.icon_dc2,
					R.drawable.icon_gnd2);
		} else {

			imageCh2.setImageResource(wff.getWaveForm(1).on ? R.drawable.icon_ch2_choose
					: R.drawable.icon_ch2_close);
			mChannelsTextView[1].setTextColor(wff.getWaveForm(1).on ? colornoChoose:colorClose);
			setImageVcc(imageAc2, wff, 1, R.drawable.icon_ac_n, R.drawable.icon_dc_n,
					R.drawable.icon_gnd_n);
		}

	}

	/**
	 * 
	 * @param chl
	 *            ：当前通道,0是通道1，1是通道二
	 */
	public void setImportChlImage(int chl) {
		// Used while not connected; it reads the file from Osc instead of taking one, and unlike
		// drawChlBmp it ignores the on flags.
		int colornoChoose= getResources().getColor(R.color.color_nochoose);
		
		List<WaveForm> wfs = Osc.getInstance().getCurrent().wfs;
		if (chl == 0) {
			imageCh1.setImageResource(R.drawable.icon_ch1);
			imageCh2.setImageResource(R.drawable.icon_ch2_choose);
			mChannelsTextView[0].setTextColor(ch1Color);
			mChannelsTextView[1].setTextColor(colornoChoose);
			// Coupling is matched by substring in the order AC, DC, GND, each icon from its own
			// channel. A value containing none of them leaves that icon unchanged.
			if (wfs.get(0).coupling.contains("AC")) {
				imageAc1.setImageResource(R.drawable.icon_ac1);
			} else if (wfs.get(0).coupling.contains("DC")) {
				imageAc1.setImageResource(R.drawable.icon_dc1);
			} else if (wfs.get(0).coupling.contains("GND")) {
				imageAc1.setImageResource(R.drawable.icon_gnd1);
			}
			if (wfs.get(1).coupling.contains("AC")) {
				imageAc2.setImageResource(R.drawable.icon_ac_n);
			} else if (wfs.get(1).coupling.contains("DC")) {
				imageAc2.setImageResource(R.drawable.icon_dc_n);
			} else if (wfs.get(1).coupling.contains("GND")) {
				imageAc2.setImageResource(R.drawable.icon_gnd_n);
			}
		} else {
			imageCh1.setImageResource(R.drawable.icon_ch1_choose);
			imageCh2.setImageResource(R.drawable.icon_ch2);
			mChannelsTextView[0].setTextColor(colornoChoose);
			mChannelsTextView[1].setTextColor(ch2Color);
			if (wfs.get(0).coupling.contains("AC")) {
				imageAc1.setImageResource(R.drawable.icon_ac_n);
			} else if (wfs.get(0).coupling.contains("DC")) {
				imageAc1.setImageResource(R.drawable.icon_dc_n);
			} else if (wfs.get(0).coupling.contains("GND")) {
				imageAc1.setImageResource(R.drawable.icon_gnd_n);
			}
			if (wfs.get(1).coupling.contains("AC")) {
				imageAc2.setImageResource(R.drawable.icon_ac2);
			} else if (wfs.get(1).coupling.contains("DC")) {
				imageAc2.setImageResource(R.drawable.icon_dc2);
			} else if (wfs.get(1).coupling.contains("GND")) {
				imageAc2.setImageResource(R.drawable.icon_gnd2);
			}
		}
	}


	/**
	 * Coupling is tested as substrings in the order AC, DC, GND. An off channel gets the matching
	 * close icon; for example coupling "DC" on an off channel shows icon_dc_close.
	 */
	public void setImageVcc(ImageView image, WaveFormFile wff, int chl, int acIcon, int dcIcon,
			int gndIcon) {
		List<WaveForm> wfs = wff.wfs;
		if (wfs.get(chl).coupling.contains("AC")) {
			image.setImageResource(wff.getWaveForm(chl).on ? acIcon : R.drawable.icon_ac_close);
		} else if (wfs.get(chl).coupling.contains("DC")) {
			image.setImageResource(wff.getWaveForm(chl).on ? dcIcon : R.drawable.icon_dc_close);
		} else if (wfs.get(chl).coupling.contains("GND")) {
			image.setImageResource(wff.getWaveForm(chl).on ? gndIcon : R.drawable.icon_gnd_close);
		}
	}

	public void updateTb(final WaveFormFile wff) {

		final DeviceInformation info = wff.deviceInfo;
		final String[] tbs = info.Timebase;
		
		parent.post(new Runnable() {
			
			@Override
			public void run() {
				// The timebase index is read from wff when the runnable executes, not when it was
				// posted.
				tvTimebase.setText(tbs[wff.tag.tb]);
				
			}
		});
	}

	public void updateTm(final WaveFormFile wff) {

		final int horTrgPos = wff.horTrgPos;
		// For example horTrgPos 5 with getTB() 0.001 passes 5 × 0.001 × 20.0 = 0.1 to the
		// formatter.
		final String value = UnitConversionUtil.getSimplifiedTimebaseLabel_mS(horTrgPos * MarkCursorModel.getTB() * 20.0);
		parent.post(new Runnable() {
			
			@Override
			public void run() {
				timeMove.setText(value);
			}
		});
	}

	private void initChannel() {
		List<ChannelDrawModel> list = uiModel.getChannelDraws();
		// Label colours come from the first two channel draw models, so the model must hold at
		// least two.
		ch1Color = list.get(0).rgbColor.getColor();
		ch2Color= list.get(1).rgbColor.getColor();
		ch1.setTextColor(ch1Color);
		ch2.setTextColor(ch2Color);
		mChannelsTextView[0] = ch1;
		mChannelsTextView[1] = ch2;

			this.ch1.setOnClickListener(this);
			// The tags hold the channel indexes that onClick reads back.
			this.ch1.setTag(0);
			this.ch2.setOnClickListener(this);
			this.ch2.setTag(1);
		// Applies the selection already stored in the model when the view is created.
		onChannelSelected();

	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		System.out.println(i);
		// The selection is stored before onChannelSelected, which reads it from the model.
		uiModel.setSelectedChannel(i);
		onChannelSelected();

		((OscActivity) getActivity()).repaintLabels();
	}

	/**
	 * Only the index equal to the model's selected channel is acted on. While connected, selecting
	 * a different channel sends nothing, and its icons change on the next data redraw. The
	 * comparison with currentChannel must come before currentChannel is overwritten, or every
	 * click would toggle the channel.
	 */
	public void onChannelSelected() {

		for (int i = 0; i < mChannelsTextView.length; i++) {
			TextView txt = mChannelsTextView[i];

			if (i == uiModel.getSelectedChannel()) {

				if (Osc.getInstance().getSocketState()) {
					SendOscScpiCommand sosc=Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
					// 再次选中当前通道时切换该通道的开关
					if(i==currentChannel){
					WaveFormFile wff=Osc.getInstance().getCurrent();
					// Device channels are numbered from 1, so index 0 becomes channel 1; the
					// command sends the opposite of the waveform's current on flag.
					sosc.sendChannelOnOff(i + 1, wff.getWaveForm(i).on? "OFF":"ON");
					}
				} else {
					setImportChlImage(i);
				}

				// Shares the chosen channel statically with the wave touch handling.
				WaveTouchListener.waveChannel = i;
				currentChannel = i;

			}
		}
	}

	// init Button Group
	private void initBtn() {
		UseFulAnimationInit.init(quickOp, (OscActivity) getActivity());
	}

	// Button Listener

	@OnClick(R.id.footer_play_btn)
	public void playBtnLis(View view) {
		// The flag flips even in offline mode, where nothing is sent, so it can disagree with the
		// device state when online mode resumes.
		isPause = !isPause;
		if (Osc.getInstance().isOnlineOscMode()) {
			DataRoom dataRoom = Osc.getInstance().getOnlineDeviceModel().getDataRoom();
			SendOscScpiCommand sosc=Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
			 if(isPause){
				// Stops the device, then pauses the data room loop, then switches the button icon.
				sosc.sendRunStop("STOP");
				 dataRoom.setLoop_flag(BaseTask.FLAG_PAUSE);
				 playBtn.pause();
			 }else{
				 sosc.sendRunStop("RUN");
				 dataRoom.setLoop_flag(BaseTask.FLAG_RUN);
				 playBtn.start();
			 }
		}
	}

	@OnClick(R.id.main_bottom_t)
	public void timeMoveToCenter(View view) {

		if (Osc.getInstance().getSocketState()) {
			SendOscScpiCommand sosc=Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
			// Sends an x offset of 0 only while the socket is connected; unlike the play button,
			// this checks the socket state rather than the online mode.
			sosc.sendOffset_x(0);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
