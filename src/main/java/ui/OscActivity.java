/*
 * The main oscilloscope screen hosts the header, footer and chart fragments and a drawer that
 * picks the trigger source. Frames flow through onReceive into the painter, footer and chart, and
 * in online mode the trigger view repaints as well. The activity handles move and zoom gestures.
 * When the device is online and running, it sends SCPI commands. Otherwise it adjusts the current
 * wave file locally and repaints. Lifecycle methods pause and restore the device loop flag, attach
 * and detach the receive listener, and schedule a background notification after the screen stops.
 * A registered broadcast receiver lets that notification stop the scope or dismiss itself.
 */
package ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.service.OscNotification;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.OnlineDeviceModel;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;
import com.brinodex.hybrid.utils.ToastUtil;

import footer.FooterContainer;

import header.HeaderHome;

import ui.helper.HeaderManager;
import ui.listener.touch.VariableBean;
import ui.listener.touch.WaveTouchListener;
import ui.task.base.BaseTask;
import ui.wave.WaveBackground;
import ui.wave.WaveFormFilePainter;

public class OscActivity extends BaseActivity implements WaveTouchListener.WaveTouchHandler,
		Runnable {

	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	HeaderManager mHeaderManager;
	WaveBackground waveBg;
	private ChartFragment chartFragment;
	private FooterContainer footer;
	private Osc osc;
	private WaveFormFilePainter wfPainter;
	/**
	 * Registered in onCreate and unregistered in onDestroy through unRegisterBroadcast. The two
	 * calls must stay paired.
	 */
	NotificationReceive mReceive = new NotificationReceive();

	/**
	 * Loop flag saved in onPause. -1 means nothing has been saved yet, so onResume leaves the loop
	 * alone. run() checks it to decide whether to replay the frame in online mode.
	 */
	private int last_flag = -1;
	public static final String STOPOSC = "com.brinodex.finish";
	public static final String CANCELNOTIFICATION = "com.brinodex.cancel";

	/**
	 * When true, onPause does not pause the device loop and onResume does not restore it.
	 */
	public volatile boolean existDialogLis = false;

	private Toast commonToast;
	
	
	private ChannelsUIModel channelsUIModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBroadcast();
		setContentView(R.layout.main);
		osc = Osc.getInstance();

		wfPainter = new WaveFormFilePainter(this);
		// The activity is the painter's surface-change callback, and its run() replays the current
		// frame as frozen.
		wfPainter.setSurfaceChangeCallback(this);

		mHeaderManager = new HeaderManager(this);

		chartFragment = new ChartFragment();
		footer = new FooterContainer();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_header, new HeaderHome());
		ft.replace(R.id.main_footer, footer);
		ft.replace(R.id.main_center, chartFragment);
		ft.commit();
		
		channelsUIModel = osc.getChannelsUIModel();
		commonToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		waveBg = (WaveBackground) findViewById(R.id.main_background);
		// In online mode the data runner gets this activity reference.
		if (osc.isOnlineOscMode())
			osc.getOnlineDeviceModel().getDataRoom().getDataRun()
					.setActivity(this);

		
		
		
		String[] channelTitles = getResources().getStringArray(R.array.channel_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// A transparent scrim keeps the chart undimmed while the drawer is open.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
				
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, channelTitles));
		
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		mDrawerToggle = new ActionBarDrawerToggle(this,
		mDrawerLayout,
		R.drawable.about_dot,
		R.string.drawer_open,
		R.string.drawer_close
		) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				// Item positions are offset by 2 from the trigger channel, so channel 0 checks
				// item 2. This mirrors selectItem, where item 2 sends source 1.
				mDrawerList.setItemChecked(Osc.getInstance().getCurrent()
						.getTf().triggerChl+2, true);
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		if (savedInstanceState == null) {
			// On a fresh start, position 0 sends nothing and only closes the drawer.
			selectItem(0);
		}
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	private void selectItem(int position) {
		// Items 0 and 1 send no command. Item p sends trigger source p-1, so item 3 sends 2.
		if (position > 1) {
			SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel()
					.getDataRoom().getSosc();
			sosc.sendTriggerSource(position - 1);
		}


		
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void run() {
		// In online mode the current frame is replayed only if the loop was paused when the
		// activity left the screen. Offline, it is always replayed. Both replays are frozen.
		if (osc.isOnlineOscMode()) {
			if (last_flag == BaseTask.FLAG_PAUSE) {
				onReceive(osc.getCurrent(), true);
			}
		} else {
			onReceive(osc.getCurrent(), true);
		}

		// The chart's wave touch listener is reinstalled only when no listener is current or the
		// current one is a WaveTouchListener. Other listener kinds are left in place.
		if (Osc.getInstance().getCurrentTouchLis() == null
				|| Osc.getInstance().getCurrentTouchLis() instanceof WaveTouchListener)
			setCenterTouchLis(chartFragment.getWaveTouchListener());
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the loop state, pauses it unless a dialog listener is active, and detaches the
		// receive listener so no frames arrive while the screen is hidden.
		if (osc.isOnlineOscMode()) {
			OnlineDeviceModel odm = osc.getOnlineDeviceModel();
			last_flag = odm.getDataRoom().getLoop_flag();
			if (!existDialogLis)
				odm.getDataRoom().setLoop_flag(BaseTask.FLAG_PAUSE);
			odm.setOnReceiveListener(null);
		}
	}

	@Override
	public void onResume() {
		// Cancels the notification posted from onStop if the screen returns before the delay runs
		// out.
		handler.removeCallbacks(notificationRunnable);
		if (osc.isOnlineOscMode()) {
			OnlineDeviceModel odm = osc.getOnlineDeviceModel();
			if (last_flag != -1 && !existDialogLis)
				odm.getDataRoom().setLoop_flag(last_flag);

			// A new adapter is attached on every resume, matching the detach in onPause.
			odm.setOnReceiveListener(new OnReceiverAdapter(this, wfPainter));
		}

		repaintLabels();
		super.onResume();
	}

	@Override
	public void onDestroy() {

		if (osc.isOnlineOscMode()) {
			OnlineDeviceModel odm = osc.getOnlineDeviceModel();
			// Stops fetching from the online device before the receiver is unregistered and the
			// dialogs are cleared.
			odm.finishGet();
		}

		unRegisterBroadcast();
		
		osc.clearAllDialog();

		finish();
		super.onDestroy();
	}

	public void onReceive(final WaveFormFile wff, boolean freeze) {
		toastSocketState();
		// Painter data is set first, so the footer and chart repaint from the new frame. freeze is
		// true only from run() and false from the adapter.
		wfPainter.setData(wff);

		if (freeze) {
			wfPainter.onFreeze();
		}

		footer.onReceive(wff);
		chartFragment.repaintWFChart();
		if (Osc.getInstance().isOnlineOscMode()) {
			drawTriggerLine(wff);
		}
	}

	Handler handler = new Handler();
	
	
	public void toastSocketState(){
		// Offline, every call posts message 1, which shows the disconnect toast.
		if(!Osc.getInstance().isOnlineOscMode()){
			mhandler.sendEmptyMessage(1);
		}
	}

	public void drawTriggerLine(WaveFormFile wff) {
		TriggerForm tf = wff.getTf();
		// Only a single-mode edge trigger is handled. A raised trigger state is cleared in both
		// the form and the trigger UI model, then message 0 repaints the trigger view.
		if (tf.triggerMode != null && tf.triggerMode.equals("SINGle")
				&& tf.triggerType.equals("EDGE")) {
			if (tf.triggerState) {
				tf.triggerState = false;
				Osc.getInstance().getTriggerUIModel().isTrigger = false;
			}
			mhandler.sendEmptyMessage(0);
		}
	}
	
	
	/**
	 * Created with the activity, so messages run on the main looper. 0 repaints the trigger view,
	 * 1 shows the disconnect toast, and other values are ignored.
	 */
	public Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				chartFragment.repaintTriggerView();
				break;
			case 1:				
				Toast.makeText(OscActivity.this,R.string.wifi_disconnect, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public WaveFormFilePainter getWaveFormFilePainter() {
		return wfPainter;
	}
	/**
	 * Adds a line ending in CRLF and replaces the toast text with the whole buffer. This only
	 * updates the text and does not show the toast.
	 */
	protected void appendToastShow(String t,StringBuilder sb){
		sb.append(t+"\r\n");
		commonToast.setText(sb.toString());
	}

	private StringBuilder tbsb = new StringBuilder();
	@Override
	public void onTouchUp() {	
		// Clears the toast buffer and both touch flags, then repaints so the chart is drawn
		// without touch state.
		tbsb.setLength(0);
		channelsUIModel.htpTouch = false;
		channelsUIModel.verTouch = false;
		chartFragment.repaintWFChart();
	}

	@Override
	public boolean onMove(int type, float offset) {
		// The painter converts the raw gesture offset into vpoffset, which is both sent to the
		// device and applied to the local wave.
		float vpoffset = wfPainter.getOffset(type, offset);
		WaveFormFile wff = osc.getCurrent();
		
		System.out.println("vpoffset:" + vpoffset);
		int channel = channelsUIModel.getSelectedChannel();
		// 1 = horizontal move, 2 = vertical move
		switch (type) {
		case VariableBean.Y_Offset:
			channelsUIModel.verTouch = true;	
			if (osc.isOnlineOscMode() && osc.getOnlineDeviceModel().isRunning()) {			
				SendOscScpiCommand sosc = Osc.getInstance()
						.getOnlineDeviceModel().getDataRoom().getSosc();
				// The channel is sent 1-based, and the offset is divided by 50, so vpoffset 100
				// sends 2.0.
				sosc.sendMoveOffset_y(channel + 1,vpoffset/50);
			}
			break;
		case VariableBean.X_Offset:
			channelsUIModel.htpTouch = true;
			footer.updateTm(wff);
			if (osc.isOnlineOscMode() && osc.getOnlineDeviceModel().isRunning()) {
				SendOscScpiCommand sosc = Osc.getInstance()
						.getOnlineDeviceModel().getDataRoom().getSosc();
				// The x offset is negated before sending, so vpoffset 100 sends -2.0.
				sosc.sendMoveOffset_x(-vpoffset/50);
			}
			break;
		default:
			return false;
		}

		// Reached for both move types in every mode, so the local wave moves even while commands
		// are also sent to the device.
		VariableBean bean = new VariableBean(channel, type, vpoffset);
		wff.adjustWave(bean);
		chartFragment.repaintWFChart();
		repaintLabels();
		return true;
	}

	@Override
	public boolean onZoom(int type, int delta) {
		boolean handled = false;
		int tb, vb,tb0,vb0;
		int channel = channelsUIModel.getSelectedChannel();
		WaveFormFile wff = osc.getCurrent();
		// 0 = timebase zoom, 3 = voltbase zoom
		switch (type) {
		case VariableBean.X_Scale:
			tb0 = wff.tag.tb;
			// The timebase is an index into deviceInfo.Timebase, stepped by delta.
			tb = tb0 + delta; 
			// If the index leaves 0..length-1, the toast depends on the old index: 0 gives the
			// minimum notice and any other value gives the maximum. With 30 entries, going from 29
			// up by 1 gives 30, which shows the maximum notice.
			if (tb < 0 || tb > wff.deviceInfo.Timebase.length - 1) {
				if(tb0==0){
					ToastUtil.showIntervalTime(this, getResources().getString(R.string.text_minimum_timebase_notify));
				}else{
					ToastUtil.showIntervalTime(this, getResources().getString(R.string.text_maximum_timebase_notify));
				}
				return false;
			}
			// The new index is stored before any command is sent. When running online the local
			// wave is not adjusted and waits for device frames.
			wff.tag.tb = tb;
			if (osc.isOnlineOscMode() && osc.getOnlineDeviceModel().isRunning()) {
				SendOscScpiCommand sosc = Osc.getInstance()
						.getOnlineDeviceModel().getDataRoom().getSosc();
				sosc.sendTbScale(tb);
			} else {
				footer.updateTb(wff);
				// The bean carries the old and new index so adjustWave can rescale the wave from
				// one to the other.
				VariableBean bean = new VariableBean(channel, type, delta, tb0,tb);
				wff.adjustWave(bean);
				chartFragment.repaintWFChart();
				repaintLabels();
			}
			handled = true;
			break;
		case VariableBean.Y_Scale:
			int select=channelsUIModel.getSelectedChannel();
			WaveForm wf = wff.getWaveForm(select);
			// With no waveform for the selected channel, or an out-of-range volt index, the zoom
			// is rejected with no toast.
			if (wf == null)
				return false;
			vb0 = wf.tag.vb;
			vb = vb0 + delta;
			if (vb < 0 || vb > wff.deviceInfo.txtVoltbase.length - 1) {
				return false;
			}
			wf.tag.vb = vb;

			if (osc.isOnlineOscMode() && osc.getOnlineDeviceModel().isRunning()) {
				SendOscScpiCommand sosc = Osc.getInstance()
						.getOnlineDeviceModel().getDataRoom().getSosc();
				// The channel is sent 1-based, as in onMove.
				sosc.sendVbScale(channel + 1, vb);
			} else {
				VariableBean bean = new VariableBean(channel, type, delta, vb0,vb);
				wff.adjustWave(bean);
				footer.updateVbForChannel(wff, select);
				chartFragment.repaintWFChart();
				repaintLabels();
			}
			handled = true;
			break;
		default:
		}
		return handled;
	}

	public ChartFragment getChartFragment() {
		return chartFragment;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The notification fires after the configured disconnect time unless the screen comes back
		// first (onResume removes it).
		handler.postDelayed(notificationRunnable, Osc.getInstance()
				.getUserConfig().getPracticalDisconnectTime());
	}

	Runnable notificationRunnable = new Runnable() {

		@Override
		public void run() {
			OscNotification.sendNotification(OscActivity.this);
		}
	};

	public void replaceHeader(int rid) {
		mHeaderManager.replaceFragment(rid);
	}

	/**
	 * Listens for the stop and cancel actions that the notification sends.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(STOPOSC);
		filter.addAction(CANCELNOTIFICATION);
		registerReceiver(mReceive, filter);
	}

	private void unRegisterBroadcast() {
		// Drops any pending delayed notification before removing the posted one.
		handler.removeCallbacks(notificationRunnable);
		OscNotification.deleteNotification(this);
		unregisterReceiver(mReceive);
	}

	private class NotificationReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Stop drops the socket and closes the screen, and cancel only removes the
			// notification.
			if (action.equals(STOPOSC)) {
				Osc.getInstance().removeSocket();
				OscActivity.this.finish();
			} else if (action.equals(CANCELNOTIFICATION)) {
				OscNotification.deleteNotification(OscActivity.this);
			}
		}
	}

	public void repaintLabels() {
		chartFragment.repaintLabelView();
	}
	
	public void setCenterTouchLis(View.OnTouchListener touchLis){
		findViewById(R.id.main_wave_content).setOnTouchListener(touchLis);
		// The listener is recorded in Osc so run() can check which listener is current.
		Osc.getInstance().setCurrentTouchLis(touchLis);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// The back key is consumed and routed to the confirm dialog, while other keys keep default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the screen closes only when the user confirms.
		// Confirming drops the socket first, and cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tittle_sure);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Osc.getInstance().removeSocket();
						OscActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	public void drawBackground() {
		// The background view is looked up again on each call, and a missing view is logged.
		waveBg = (WaveBackground) findViewById(R.id.main_background);
		if (waveBg != null)
			waveBg.drawWave(wfPainter);

		else
			Log.i("null", "null");
	}
	public void clearBackground() {
		waveBg = (WaveBackground) findViewById(R.id.main_background);
		if (waveBg != null)
			waveBg.clearWave();
		else
			Log.i("null", "null");
	}
}
