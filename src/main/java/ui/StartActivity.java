/*
 * Entry screen of the app. onCreate turns on push messaging, logs the device registration id and
 * waits one second on the UI thread. Its buttons open the connect, file and settings dialogs, and
 * loadFile imports a chosen waveform file as Osc's offline model and opens OscActivity.
 * onNewIntent handles the restart sent after a language change. Back must be pressed twice within
 * two seconds to end the process.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.controller.service.OscNotification;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;

import ui.dialog.ConnectDialog;
import ui.dialog.FileDialog;

@ContentView(R.layout.start_layout)
public class StartActivity extends BaseActivity {
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(this);

		PushAgent.getInstance(this).onAppStart();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("device_token=" + device_token);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent whose flags are exactly FLAG_ACTIVITY_CLEAR_TOP is handled here. QUIT
		// true just closes this screen, while false also opens a new StartActivity so that it is
		// rebuilt.
		if (intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
			finish();
			if (!intent.getBooleanExtra("QUIT", false)) {
				Intent intents = new Intent(this, StartActivity.class);
				startActivity(intents);
			}
		}
		super.onNewIntent(intent);
	}

	@OnClick(R.id.start)
	public void startConnect(View v) {
		ConnectDialog mConnectDialog = new ConnectDialog(this);
		mConnectDialog.show();
	}

	@OnClick(R.id.openFile)
	public void startOpenFile(View v) {
		FileDialog mFileDialog = new FileDialog(this);
		mFileDialog.show();
	}

	@OnClick(R.id.btn_setting)
	public void startSetting(View v) {
		SettingDialog settingDialog = new SettingDialog(this);
		settingDialog.show();
	}

	public void showDialog(DialogFragment df) {
		FragmentManager fm = getSupportFragmentManager();
		df.show(fm, "");
	}

	public void toOsc() {
		Intent intent = new Intent(this, OscActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// The notification posted through OscNotification is removed when this screen is
		// destroyed.
		OscNotification.deleteNotification(this);
		super.onDestroy();
	}

	public void loadFile(File dest) {
		Toast.makeText(this, "load " + dest, Toast.LENGTH_SHORT).show();

		WaveFormFile wff = null;
		// Missing paths and directories are not imported; with no result, only the toast appears.
		if (dest.exists() && dest.isFile()) {
			FileImporter fi = new FileImporter();
			wff = fi.importWaveFormFile(dest);
		}

		if (wff != null) {
			// The model is reset before OscActivity starts, so that screen opens on the imported
			// file.
			Osc.getInstance().resetOfflineModel(wff);
			toOsc();
		}
	}

	/**
	 * 监听back按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back never reaches the default handling, so exit() alone decides whether the screen
			// closes.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT).show();
			// After 2000 ms the handler clears isExit, so only a second Back within that window
			// finishes and calls System.exit(0).
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs on the same
	 * thread as exit().
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
