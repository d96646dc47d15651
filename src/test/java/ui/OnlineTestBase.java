package ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.SharedPreferencesUtils;

import instrument.InstrumentServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ui.dialog.ConnectDialog;

/**
 * Starts the instrument stand-in on this machine, points the saved connection at it and connects
 * from the start screen as a user would, then waits for OscActivity's first live frame.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnlineTestBase {
	protected InstrumentServer instrument;
	protected StartActivity start;
	protected OscActivity osc;
	protected ActivityController<OscActivity> oscController;

	@Before
	public void connect() throws Exception {
		instrument = new InstrumentServer(0);
		instrument.start();
		start = Robolectric.setupActivity(StartActivity.class);
		new SharedPreferencesUtils(start).saveLast("127.0.0.1", String.valueOf(instrument.getPort()));
		start.findViewById(R.id.start).performClick();
		ConnectDialog dialog = (ConnectDialog) ShadowDialog.getLatestDialog();
		dialog.getConfirmView().performClick();
		waitUntil(() -> Osc.getInstance().isOnlineOscMode());
		Intent next = shadowOf(start).getNextStartedActivity();
		oscController = Robolectric.buildActivity(OscActivity.class, next).setup();
		osc = oscController.get();
		waitUntil(() -> Osc.getInstance().getCurrent() != null);
	}

	@After
	public void disconnect() throws Exception {
		oscController.pause().stop().destroy();
		Osc.getInstance().removeSocket();
		instrument.stop();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until the instrument has received the command. */
	protected void waitForCommand(final String command) throws Exception {
		waitUntil(() -> instrument.commands().contains(command));
	}

	/** One touch event on the view; xy holds each finger's x and y. */
	protected static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
