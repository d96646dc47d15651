/*
 * Holds app-wide state as a process singleton: the UI models, the saved configuration objects, the
 * instrument socket, the dialog stack and whichever device model is active. getInstance returns
 * the last Osc constructed or created and throws until one exists. toOscMode records whether
 * getCurrent reads the online model from resetOnlineModel or the offline model from
 * resetOfflineModel.
 */
package com.brinodex.hybrid.controller;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.config.CursorStatus;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.measure.MeasureModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.DisplayModel;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.TriggerUIModel;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.OfflineDeviceModel;
import com.brinodex.hybrid.model.define.object.OnlineDeviceModel;
import com.brinodex.hybrid.model.define.object.device.DeviceInfo_XDS3102;
import com.brinodex.hybrid.model.define.object.device.Idn;
import com.brinodex.hybrid.utils.DensityUtil;
import com.brinodex.hybrid.utils.FileUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.Stack;

import ui.task.RunningTag;

/**
 * 系统总资源控制，系统级别的全局变量在此。
 * 
 */
public class Osc extends Application {
	public static final String ISQUITAPPTAG = "QUIT";
	/**
	 * Values for toOscMode, which stays Unknown until one of the reset methods sets File or
	 * Connect.
	 */
	public static final int ToOSCMode_Unknown = -1, ToOSCMode_File = 0,
			ToOSCMode_Connect = 1;
	private static Osc instance;
	/** DisplayUI的数据Model. */
	public DisplayModel displayModel = new DisplayModel();
	public MarkCursorModel markCursorModel = new MarkCursorModel();
	public ChannelsUIModel channelsUIModel = new ChannelsUIModel();
	private MeasureModel measure = new MeasureModel();
	public TriggerUIModel triggerUIModel = new TriggerUIModel();

	public int toOscMode = ToOSCMode_Unknown;
	public RunningTag status = RunningTag.SHUTDOWN;

	private View.OnTouchListener touchLis;

	public Socket oscSocket;
	private Stack<Dialog> dialogStack = new Stack<Dialog>();
	private Stack<Activity> activityStack = new Stack<Activity>();

	public CursorStatus cursorStatus;
	public UserConfig userConfig;
	public DisplayStatus displayStatus;

	private OfflineDeviceModel ofdm;
	private OnlineDeviceModel odm;

	/**
	 * One generator controller per application object; its sendCMD reaches the online model held
	 * here through getInstance.
	 */
	private AGScpiControl ags = new AGScpiControl();

	public Osc() {
		instance = this;
	}

	public AGScpiControl getAGScpiControl() {
		return ags;
	}

	public static Osc getInstance() {
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		FileUtil.ANDROIDFILEDIR = getFilesDir().getAbsolutePath();
		DensityUtil.setNativeDPI(getApplicationContext());
		userConfig = FileUtil.getObj(UserConfig.class);
		displayStatus = FileUtil.getObj(DisplayStatus.class);
		cursorStatus = FileUtil.getObj(CursorStatus.class);
		super.onCreate();
	}

	/**
	 * Replaces the in-memory configuration and writes it out with FileUtil.saveObj in the same
	 * call.
	 */
	public void setUserConfig(UserConfig userConfig) {
		this.userConfig = userConfig;
		FileUtil.saveObj(userConfig);
	}

	public UserConfig getUserConfig() {
		return userConfig;
	}

	public void pushStackDialog(Dialog dlg) {
		dialogStack.push(dlg);
	}

	public void popStackDialog() {
		dialogStack.pop();
	}

	public void clearAllDialog() {
		// Dismisses each dialog above the bottom one, from the top down. The bottom dialog stays
		// showing and nothing is popped, so the stack keeps its size; with three dialogs pushed,
		// indices 2 and 1 are dismissed.
		for (int i = dialogStack.size() - 1; i >= 1; i--) {
			Dialog dialog = dialogStack.get(i);
			dialog.dismiss();
		}
	}

	public Socket getSocket() {
		// With no stored socket, this returns a fresh unconnected Socket on each call without
		// keeping it, so two calls give two different objects.
		return oscSocket != null ? oscSocket : new Socket();
	}

	public void setSocket(Socket s) {
		oscSocket = s;
	}

	public void removeSocket() {
		try {
			if (oscSocket != null) {
				oscSocket.close();
				// getSocket hands out a new socket from here on, not the closed one.
				oscSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.gc();
	}

	/**
	 * True only when a socket is stored, not yet closed, and has been connected.
	 */
	public boolean getSocketState() {
		return oscSocket != null && !oscSocket.isClosed()
				&& oscSocket.isConnected();
	}

	public boolean isOnlineOscMode() {
		return toOscMode == ToOSCMode_Connect;
	}

	public void resetOnlineModel(Socket s, String idn, String MyversionString) {
		// The device info is always built as DeviceInfo_XDS3102 from the given identity string.
		// The mode switches to Connect before startRun receives the socket.
		odm = new OnlineDeviceModel(new DeviceInfo_XDS3102(new Idn(idn)));
		toOscMode = ToOSCMode_Connect;
		odm.startRun(s);
	}

	public void resetOfflineModel(WaveFormFile wff) {
		// Replaces the offline model with one that wraps the given file and switches to File mode;
		// the online model is kept.
		ofdm = new OfflineDeviceModel(wff);
		toOscMode = ToOSCMode_File;
	}

	public OnlineDeviceModel getOnlineDeviceModel() {
		return odm;
	}

	public OfflineDeviceModel getOfflineDeviceModel() {
		return ofdm;
	}

	private WaveFormFile getData() {
		WaveFormFile wff = new WaveFormFile();
		wff.simulateReceive();
		return wff;
	}

	public void setCurrentTouchLis(View.OnTouchListener lis) {
		touchLis = lis;
	}

	public View.OnTouchListener getCurrentTouchLis() {
		return touchLis;
	}

	public WaveFormFile getCurrent() {
		// Any mode other than Connect, Unknown included, reads from the offline model.
		return isOnlineOscMode() ? odm.getDataRoom().getWaveFormFile() : ofdm
				.getWaveFormFile();
	}

	public ChannelsUIModel getChannelsUIModel() {
		return channelsUIModel;
	}

	public DisplayModel getDisplayModel() {
		return displayModel;
	}

	public MarkCursorModel getMarkCursorModel() {
		return markCursorModel;
	}

	public MeasureModel getMeasureModel() {
		return measure;
	}

	public TriggerUIModel getTriggerUIModel() {
		return triggerUIModel;
	}
}
