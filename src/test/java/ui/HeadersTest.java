/*
 * Drives the main screen's header fragments while connected, reading what the instrument received
 * through instrument.commands() and what was drawn through Robolectric's recording canvas, which
 * is why the legacy graphics mode is set. click() performs a click then waits; draw() renders a
 * view, or the wave painter for the surface view, onto a recording canvas; texts() and linesWith()
 * read back drawn text and count lines by colour. cb() locates a measurement checkbox and is also
 * used by HeaderRulesTest.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.LanguageUtil;

import header.HeaderControl;
import header.HeaderCurosr;
import header.HeaderDisplay;
import header.HeaderHome;
import header.HeaderSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import ui.ag.AGConsoleActivity;
import ui.dialog.SimpleTextDialog;
import ui.listener.touch.WaveCursorTouchListener;
import ui.listener.touch.WaveTouchListener;

/** The main screen's headers, connected to the instrument stand-in. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HeadersTest extends OnlineTestBase {

	private void click(int id) throws Exception {
		osc.findViewById(id).performClick();
		// The condition is already true, so the call serves only for whatever waitUntil does
		// before checking it.
		waitUntil(() -> true);
	}

	private Object header() {
		// The fragment now in the header container; tests compare its class to know which header
		// is shown.
		return osc.getSupportFragmentManager().findFragmentById(R.id.main_header);
	}

	private List<String> commands() {
		// A copy, so indexes and sublists stay fixed while more commands keep arriving.
		return new ArrayList<String>(instrument.commands());
	}

	/** Frames asked for since the from-th command. */
	private int heads(int from) {
		// Each frame begins with one header query, so this counts frames started after index from.
		List<String> c = commands();
		return Collections.frequency(c.subList(from, c.size()), ":DATA:WAVE:SCREEN:HEAD?");
	}

	private void touch(int action, float x, float y) {
		touch(osc.findViewById(R.id.main_wave_content), action, x, y);
	}

	/** Draws a view (or the painter's surface content) on a recording canvas. */
	private ShadowLegacyCanvas draw(View v) {
		// The bitmap is sized to the view so drawing covers its full area.
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		if (v.getId() == R.id.main_center_wave) {
			((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder().emitSurfaceChanged(0, v.getWidth(), v.getHeight());
			// A SurfaceView's content is not drawn by View.draw, so the surface is reported
			// changed first, giving the painter its size, and the painter plots straight onto the
			// canvas.
			osc.getWaveFormFilePainter().plotPointsS(c);
		} else
			v.draw(c);
		return (ShadowLegacyCanvas) Shadow.extract(c);
	}

	private static List<String> texts(ShadowLegacyCanvas c) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < c.getTextHistoryCount(); i++)
			l.add(c.getDrawnTextEvent(i).text);
		// Texts in the order they were drawn.
		return l;
	}

	/** Lines drawn in the paint's colour (the recording canvas keeps copies of paints). */
	private static int linesWith(ShadowLegacyCanvas c, Paint p) {
		int n = 0;
		// Colours, not paint objects, are compared, so every paint of the same colour counts
		// together.
		for (int i = 0; i < c.getLinePaintHistoryCount(); i++)
			n += c.getDrawnLine(i).paint.getColor() == p.getColor() ? 1 : 0;
		return n;
	}

	@Test
	public void homeOpensEachHeaderAndBackReturns() throws Exception {
		int[] ids = { R.id.home_control, R.id.home_display, R.id.home_cursor, R.id.home_setting };
		Class<?>[] headers = { HeaderControl.class, HeaderDisplay.class, HeaderCurosr.class, HeaderSetting.class };
		// ids and headers are paired by index; each round must come back to HeaderHome before the
		// next header is opened.
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			assertEquals(headers[i], header().getClass());
			click(R.id.back);
			assertEquals(HeaderHome.class, header().getClass());
		}
	}

	@Test
	public void controlAutosetsOpensConsoleAndDragsTheTriggerLevel() throws Exception {
		click(R.id.home_control);
		click(R.id.header_control_autoset);
		// Autoset sets CH1 to 1 V a division, which the level arithmetic below relies on.
		waitForCommand(":AUToset on");
		click(R.id.header_control_agconsole);
		assertEquals(AGConsoleActivity.class.getName(), shadowOf(osc).getNextStartedActivity().getComponent().getClassName());

		// a 50 px drag up raises the level by 50/height of 10 divisions of 1 V (autoset)
		int h = osc.findViewById(R.id.main_wave_content).getHeight();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 150);
		touch(MotionEvent.ACTION_UP, 100, 150);
		// Level rise = 50 px / h × 10 divisions × 1 V = 500/h volts; with h = 500 that is 1.00V.
		// Locale.ROOT keeps the decimal point a dot.
		waitForCommand(String.format(Locale.ROOT, ":TRIGger:SINGle:LEVel:CH1 %.2fV", 500f / h));
		final long down = System.currentTimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Holding the press past 1.1 s before release makes the next command reset the level to 0.
		waitUntil(() -> System.currentTimeMillis() - down > 1100);
		touch(MotionEvent.ACTION_UP, 100, 200);
		waitForCommand(":TRIGger:SINGle:LEVel:CH1 0");

		click(R.id.back);
		// Leaving the control header turns trigger dragging off and hands touches back to the
		// chart's wave listener.
		assertFalse(Osc.getInstance().getTriggerUIModel().isTriggerOnOff);
		assertTrue(Osc.getInstance().getCurrentTouchLis() == osc.getChartFragment().getWaveTouchListener());
	}

	@Test
	public void displayModeAndGridBrightnessAreDrawnAndKept() throws Exception {
		click(R.id.home_display);
		Paint ch1 = Osc.getInstance().getChannelsUIModel().getChannelDraws().get(0).rgbColor;
		View wave = osc.findViewById(R.id.main_center_wave);
		// Normally the CH1 trace is drawn as well over 100 lines in its colour; after toggling
		// display_mode none of its colour are drawn.
		assertTrue(linesWith(draw(wave), ch1) > 100);
		click(R.id.display_mode);
		assertEquals(0, linesWith(draw(wave), ch1));

		click(R.id.display_web);
		Dialog d = ShadowDialog.getLatestDialog();
		SeekBar sb = (SeekBar) d.findViewById(R.id.display_web_light_Bat);
		sb.setProgress(200);
		ShadowLegacyCanvas grid = draw(osc.findViewById(R.id.main_background));
		// At brightness 200 the first grid line is drawn in rgb(220, 220, 220).
		assertEquals(Color.rgb(220, 220, 220), grid.getDrawnLine(0).paint.getColor());
		d.dismiss();

		// what a fresh start loads (Osc.onCreate), and what the header shows next time
		DisplayStatus saved = FileUtil.getObj(DisplayStatus.class);
		// Both choices are saved at once, before the header is reopened.
		assertFalse(saved.isIslink());
		assertEquals(200, saved.getLightValue());
		click(R.id.back);
		click(R.id.home_display);
		// Reopening the header shows the saved state in the checkbox and the slider.
		assertFalse(((CheckBox) osc.findViewById(R.id.display_mode)).isChecked());
		click(R.id.display_web);
		assertEquals(200, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.display_web_light_Bat)).getProgress());
	}

	@Test
	public void tickedMeasurementsAreQueriedAndDrawnUntilUnticked() throws Exception {
		click(R.id.home_display);
		click(R.id.drop_dialog);
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup tabs = (ViewGroup) d.findViewById(R.id.tabcontent);
		// Channel 0 item 0 and channel 1 item 8 are the boxes whose labels the drawn texts below
		// show as Period and Vpp.
		View ch1Period = cb(tabs, 0, 0), ch2Vpp = cb(tabs, 1, 8);
		ch1Period.performClick();
		((ViewGroup) d.findViewById(R.id.tab_select)).getChildAt(1).performClick();
		// The CH2 grid becomes visible only after its tab is chosen, and this is checked before
		// ticking it.
		assertEquals(View.VISIBLE, ((View) ch2Vpp.getParent().getParent().getParent()).getVisibility());
		ch2Vpp.performClick();
		waitUntil(() -> {
			// Waits until a frame holds CH2 measurement values and both labelled values appear on
			// the chart.
			if (Osc.getInstance().getCurrent().getMeasureValue(1) == null)
				return false;
			List<String> t = texts(draw(osc.findViewById(R.id.main_center_wave)));
			return t.contains("CH1 Period: 1.000ms") && t.contains("CH2 Vpp: 2.000V");
		});
		assertTrue(commands().contains(":MEASUrement:ALL?"));

		ch1Period.performClick();
		ch2Vpp.performClick();
		// n marks where the new commands begin; two more frames give at least one that started
		// wholly after the untick.
		final int n = instrument.commands().size();
		waitUntil(() -> heads(n) >= 2);
		List<String> after = commands();
		after = after.subList(n, after.size());
		// a frame begun before the untick may still ask; the next one must not
		after = after.subList(after.indexOf(":DATA:WAVE:SCREEN:HEAD?"), after.size());
		// Once neither item is ticked, frames skip the measurement query and no text is drawn on
		// the chart.
		assertFalse(after.contains(":MEASUrement:ALL?"));
		assertEquals(0, texts(draw(osc.findViewById(R.id.main_center_wave))).size());
	}

	/** The item-th checkbox of a channel's grid in the measurement picker. */
	static View cb(ViewGroup tabs, int chl, int item) {
		// Rows are walked in order and item is reduced by each row's size; with rows of four, item
		// 8 would be the first box of the third row. Past the last row null is returned.
		ViewGroup rows = (ViewGroup) tabs.getChildAt(chl).findViewById(R.id.measure_cb_content);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			if (item < row.getChildCount())
				return row.getChildAt(item);
			item -= row.getChildCount();
		}
		return null;
	}

	@Test
	public void cursorsShowMoveAndReadOut() throws Exception {
		click(R.id.home_cursor);
		click(R.id.main_header_cursor_time);
		click(R.id.main_header_cursor_voltage);
		// Either cursor type switches the chart to the cursor touch listener.
		assertTrue(Osc.getInstance().getCurrentTouchLis() instanceof WaveCursorTouchListener);
		MarkCursorModel mc = Osc.getInstance().getMarkCursorModel();
		View labels = osc.findViewById(R.id.main_wave_label);
		// Start positions are kept to work out where each drag should leave the cursors.
		int w = labels.getWidth(), h = labels.getHeight(), x1 = mc.x1, y2 = mc.y2;
		// Four cursor lines: two time cursors and two voltage cursors.
		assertEquals(4, linesWith(draw(labels), mc.cursorPaint));

		// drag X1 right by 30 px and Y2 up by 20 px
		touch(MotionEvent.ACTION_DOWN, x1, 5);
		// The press at X1's position near the top edge moves X1; the later press at Y2 near the
		// left edge moves Y2.
		touch(MotionEvent.ACTION_MOVE, x1 + 30, 5);
		touch(MotionEvent.ACTION_UP, x1 + 30, 5);
		touch(MotionEvent.ACTION_DOWN, 5, y2);
		touch(MotionEvent.ACTION_MOVE, 5, y2 - 20);
		touch(MotionEvent.ACTION_UP, 5, y2 - 20);
		assertEquals(x1 + 30, mc.x1);
		assertEquals(y2 - 20, mc.y2);
		List<String> t = texts(draw(labels));
		// 200us a division over 15.2 divisions across, 1 V a division over 10 down (autoset)
		assertEquals(2, t.size());
		// Time = 0.2 ms × 15.2 divisions × x1 / w; with x1 at w/2 that reads 1.52ms.
		assertTrue(t.get(0), t.get(0).startsWith(String.format(Locale.ROOT, "X1:%.2fms", 0.2 * 15.2 * mc.x1 / w)));
		// Volts = 10 divisions × 1 V × y2 / h, and the difference line uses y2 - y1 the same way.
		assertTrue(t.get(1), t.get(1).contains(String.format(Locale.ROOT, "Y2:%.2fV", 10.0 * mc.y2 / h)));
		assertTrue(t.get(1), t.get(1).contains(String.format(Locale.ROOT, "\u25b3Y:%.2fV", 10.0 * (mc.y2 - mc.y1) / h)));

		// With only voltage cursors left the cursor listener stays; turning those off too brings
		// back the wave listener and removes every readout.
		click(R.id.main_header_cursor_time);
		assertTrue(Osc.getInstance().getCurrentTouchLis() instanceof WaveCursorTouchListener);
		click(R.id.main_header_cursor_voltage);
		assertTrue(Osc.getInstance().getCurrentTouchLis() instanceof WaveTouchListener);
		assertEquals(0, texts(draw(labels)).size());
	}

	@Test
	public void settingOpensPreferencesAboutAndSwitchesLanguage() throws Exception {
		// English is set first so the label's starting text is known.
		Osc.getInstance().getUserConfig().setLanguageIndex(LanguageUtil.English);
		click(R.id.home_setting);
		click(R.id.main_to_setting);
		assertEquals(PreferenceActivity.class.getName(), shadowOf(osc).getNextStartedActivity().getComponent().getClassName());
		click(R.id.main_header_setting_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(osc).getNextStartedActivity().getComponent().getClassName());

		TextView language = (TextView) osc.findViewById(R.id.main_header_setting_language);
		assertEquals("English", language.getText().toString());
		language.performClick();
		PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The dropdown is found as the latest popup window of the application; its list positions
		// follow the LanguageUtil values, so Chinese picks Chinese.
		assertTrue(drop.isShowing());
		((ListView) drop.getContentView().findViewById(R.id.listview)).performItemClick(null, LanguageUtil.Chinese, 0);
		((SimpleTextDialog) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
		// The confirm dialog saves the new language in the user config before the restart.
		assertEquals(LanguageUtil.Chinese, FileUtil.getObj(UserConfig.class).getLanguageIndex());
		Intent restart = shadowOf(osc).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
		// The restart goes to StartActivity with CLEAR_TOP as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
	}
}
