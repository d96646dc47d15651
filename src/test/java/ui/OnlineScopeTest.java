package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.ParseUtil;
import com.brinodex.hybrid.utils.DensityUtil;

import java.net.Socket;
import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Connect to the instrument stand-in and see it live; footer, drawer and wave gestures. */
public class OnlineScopeTest extends OnlineTestBase {

	private String text(int id) {
		return ((TextView) osc.findViewById(id)).getText().toString();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) osc.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The window system makes the chart's surface: the painter learns its size and the touch listener is set. */
	private View showSurface() {
		SurfaceView surface = (SurfaceView) osc.findViewById(R.id.main_center_wave);
		shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, surface.getWidth(),
				surface.getHeight());
		return osc.findViewById(R.id.main_wave_content);
	}

	/** Half a second of display frames: the drawer slides as the screen is drawn. */
	private void frames() {
		View decor = osc.getWindow().getDecorView();
		Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(c);
		}
	}

	@Test
	public void connectShowsLiveFrames() throws Exception {
		waitUntil(() -> text(R.id.main_bottom_m).length() > 0 && text(R.id.main_bottom_t).length() > 0);
		WaveFormFile wff = Osc.getInstance().getCurrent();
		assertEquals(2, wff.wfs.size());
		assertTrue(wff.getWaveForm(0).on && wff.getWaveForm(1).on);
		assertTrue(instrument.commands().contains(":ack on"));
		assertEquals("1V", text(R.id.ch1));
		assertEquals("1V", text(R.id.ch2));
		assertEquals("200us", text(R.id.main_bottom_m));
		// CH1 is selected: its own icons; CH2 shows the unselected set; both are DC coupled.
		assertEquals(R.drawable.icon_ch1, icon(R.id.image_ch1));
		assertEquals(R.drawable.icon_dc1, icon(R.id.image_ac1));
		assertEquals(R.drawable.icon_ch2_choose, icon(R.id.image_ch2));
		assertEquals(R.drawable.icon_dc_n, icon(R.id.image_ac2));

		// Both traces are drawn on the surface in their channel colours.
		showSurface();
		final Map<Integer, Integer> lines = new HashMap<Integer, Integer>();
		Canvas c = new Canvas(Bitmap.createBitmap(760, 500, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
				Integer n = lines.get(p.getColor());
				lines.put(p.getColor(), n == null ? 1 : n + 1);
			}
		};
		osc.getWaveFormFilePainter().plotPointsS(c);
		for (int ch = 0; ch < 2; ch++) {
			Integer n = lines.get(Osc.getInstance().getChannelsUIModel().getChannelDrawModel(ch).rgbColor.getColor());
			assertTrue("trace " + ch, n != null && n > 700);
		}
	}

	@Test
	public void footerAndDrawerReachTheInstrument() throws Exception {
		// Tapping CH2 selects it; tapping the selected CH2 switches it off, and again on.
		osc.findViewById(R.id.ch2).performClick();
		waitUntil(() -> icon(R.id.image_ch2) == R.drawable.icon_ch2);
		assertFalse(instrument.commands().contains(":CH2:display OFF"));
		osc.findViewById(R.id.ch2).performClick();
		waitForCommand(":CH2:display OFF");
		waitUntil(() -> icon(R.id.image_ch2) == R.drawable.icon_ch2_close);
		osc.findViewById(R.id.ch2).performClick();
		waitForCommand(":CH2:display ON");
		waitUntil(() -> icon(R.id.image_ch2) == R.drawable.icon_ch2);

		// Play stops and freezes the screen; the second press runs it again and frames come back.
		osc.findViewById(R.id.footer_play_btn).performClick();
		waitForCommand(":RUNNing STOP");
		assertFalse(Osc.getInstance().getOnlineDeviceModel().isRunning());
		// Stopped before the window made the button's surface: the icon stays still when it comes.
		PlayButton play = (PlayButton) osc.findViewById(R.id.footer_play_btn);
		play.surfaceCreated(play.getHolder());
		assertNull(play.drawThread);
		// The stand-in's CH1 sits 2 div up, CH2 2 div down; the painter adds pos0 back as (pos0>>1)
		// rows of 2^(dataBit-8) counts, so the frozen traces keep to their markers.
		final WaveFormFile stopped = Osc.getInstance().getCurrent();
		waitUntil(() -> stopped.getWaveForm(1).tag.sb != null);
		for (WaveForm wf : stopped.wfs) {
			ShortBuffer live = wf.getShortBuffer().duplicate(), still = wf.tag.sb.duplicate();
			assertEquals(wf.number == 0 ? 100 : -100, wf.pos0);
			while (live.hasRemaining())
				assertEquals(live.get() - (wf.pos0 << (wf.dataBit - 9)), still.get());
		}
		osc.findViewById(R.id.footer_play_btn).performClick();
		waitForCommand(":RUNNing RUN");
		final WaveFormFile frozen = Osc.getInstance().getCurrent();
		waitUntil(() -> Osc.getInstance().getCurrent() != frozen);

		osc.findViewById(R.id.main_bottom_t).performClick();
		waitForCommand(":Horizontal:OFFSet 0.0");

		// The drawer shows the trigger source checked; its CH2 row makes CH2 the source.
		DrawerLayout drawer = (DrawerLayout) osc.findViewById(R.id.drawer_layout);
		ListView rows = (ListView) osc.findViewById(R.id.left_drawer);
		drawer.openDrawer(rows);
		frames();
		assertTrue(drawer.isDrawerOpen(rows));
		assertEquals(2, rows.getCheckedItemPosition());
		shadowOf(rows).performItemClick(3);
		frames();
		assertFalse(drawer.isDrawerOpen(rows));
		waitForCommand(":TRIGger:SINGle:SOURce CH2");
		waitUntil(() -> Osc.getInstance().getCurrent().getTf().triggerChl == 1);
	}

	/** One finger from (x0, y0) to (x1, y1) in three moves. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 3; i++)
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 3, y0 + (y1 - y0) * i / 3);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Two fingers around the centre, dx and dy apart, moved to dx1 and dy1 apart. */
	private static void pinch(View v, float dx, float dy, float dx1, float dy1) {
		float x = v.getWidth() / 2, y = v.getHeight() / 2;
		touch(v, MotionEvent.ACTION_DOWN, x - dx / 2, y - dy / 2);
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(v, MotionEvent.ACTION_POINTER_DOWN | second, x - dx / 2, y - dy / 2, x + dx / 2, y + dy / 2);
		touch(v, MotionEvent.ACTION_MOVE, x - dx1 / 2, y - dy1 / 2, x + dx1 / 2, y + dy1 / 2);
		touch(v, MotionEvent.ACTION_POINTER_UP | second, x - dx1 / 2, y - dy1 / 2, x + dx1 / 2, y + dy1 / 2);
		touch(v, MotionEvent.ACTION_UP, x - dx1 / 2, y - dy1 / 2);
	}

	/** The number that follows the prefix in the last such command the instrument received. */
	private float lastValue(final String prefix) throws Exception {
		waitUntil(() -> instrument.commands().toString().contains(prefix));
		String value = null;
		synchronized (instrument.commands()) {
			for (String c : instrument.commands())
				if (c.startsWith(prefix))
					value = c.substring(prefix.length());
		}
		return ParseUtil.translate_V(value).floatValue();
	}

	private void timebaseAt(final int tb) throws Exception {
		synchronized (instrument) {
			instrument.tb = tb;
		}
		waitUntil(() -> Osc.getInstance().getCurrent().tag.tb == tb);
	}

	@Test
	public void gesturesOnTheChartSendCommands() throws Exception {
		View v = showSurface();
		float w = v.getWidth(), h = v.getHeight(), d = DensityUtil.dip2px(60);

		// Double tap re-centres the selected channel.
		for (int i = 0; i < 2; i++) {
			touch(v, MotionEvent.ACTION_DOWN, w / 4, h / 2);
			touch(v, MotionEvent.ACTION_UP, w / 4, h / 2);
		}
		waitForCommand(":CH1:OFFSet 0.0");

		// Dragging left moves the time axis right; dragging up on the left half moves CH1 up, on
		// the right half it raises the trigger level.
		drag(v, w * 3 / 4, h / 2, w / 4, h / 2);
		assertTrue(lastValue(":Horizontal:Move ") > 0);
		drag(v, w / 4, h * 3 / 4, w / 4, h / 4);
		assertTrue(lastValue(":CH1:Move ") > 0);
		drag(v, w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 4);
		assertTrue(lastValue(":TRIGger:SINGle:LEVel:CH1 ") > 0);

		// Spreading two fingers goes one scale step down: sideways the timebase, upright the volts/div.
		pinch(v, d, 0, 2 * d, 0);
		waitForCommand(":Horizontal:SCALe 100us");
		pinch(v, 0, d, 0, 2 * d);
		waitForCommand(":CH1:SCALe 500mV");
		timebaseAt(0);
		pinch(v, d, 0, 2 * d, 0);
		assertEquals(osc.getString(R.string.text_minimum_timebase_notify), ShadowToast.getTextOfLatestToast());

		// A press held over 2 s re-centres the time axis (the code reads the wall clock).
		touch(v, MotionEvent.ACTION_DOWN, w / 2, h / 2);
		final long down = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() - down > 2100);
		assertFalse(instrument.commands().contains(":Horizontal:OFFSet 0.0"));
		touch(v, MotionEvent.ACTION_UP, w / 2, h / 2);
		waitForCommand(":Horizontal:OFFSet 0.0");

		// Pinching in at the largest timebase tells the user it is the maximum.
		timebaseAt(Osc.getInstance().getCurrent().deviceInfo.Timebase.length - 1);
		pinch(v, 2 * d, 0, d, 0);
		assertEquals(osc.getString(R.string.text_maximum_timebase_notify), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksThenDisconnects() throws Exception {
		osc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing() && Osc.getInstance().getSocketState() && !osc.isFinishing());
		Socket socket = Osc.getInstance().getSocket();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(socket.isClosed());
		assertTrue(osc.isFinishing());
		// The next connection gets a new socket, not the closed one.
		assertFalse(Osc.getInstance().getSocket().isClosed());
	}

	@Test
	public void leavingTheScreenPostsTheStillConnectedNotification() throws Exception {
		NotificationManager nm = (NotificationManager) osc.getSystemService(Context.NOTIFICATION_SERVICE);
		long delay = Osc.getInstance().getUserConfig().getDisconnectTime() * 60000L;
		oscController.pause().stop();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idleFor(Duration.ofMillis(delay - 1000));
		// Back on the screen before the time is up: nothing is posted while it is in front.
		oscController.restart().resume();
		main.idleFor(Duration.ofMillis(delay));
		assertEquals(0, shadowOf(nm).size());
		oscController.pause().stop();
		main.idleFor(Duration.ofMillis(delay - 1000));
		assertEquals(0, shadowOf(nm).size());
		main.idleFor(Duration.ofMillis(1000));
		assertEquals(1, shadowOf(nm).size());

		// Its cancel only removes it; its confirm closes the connection and the screen.
		tapInNotification(nm, R.id.cancel);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(Osc.getInstance().getSocketState() && !osc.isFinishing());
		oscController.restart().resume().pause().stop();
		main.idleFor(Duration.ofMillis(delay));
		tapInNotification(nm, R.id.confirm);
		assertFalse(Osc.getInstance().getSocketState());
		assertTrue(osc.isFinishing());
	}

	/** Taps a button of the posted notification's layout. */
	private void tapInNotification(NotificationManager nm, int id) {
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		View layout = n.contentView.apply(osc, new FrameLayout(osc));
		layout.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
