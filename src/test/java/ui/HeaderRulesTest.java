package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.measure.MeasureModel;
import com.brinodex.hybrid.measure.MeasureT;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.WaveFormFile;

import instrument.InstrumentServer;

import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.helper.Background;
import ui.listener.dialog.MeasurePopDialog;

/** The rules the header jobs rest on: the measurement limit and JSON, the cursor readouts. */
@RunWith(RobolectricTestRunner.class)
public class HeaderRulesTest {

	private static int ticked(MeasureModel m) {
		int n = 0;
		for (int chl = 0; chl < 2; chl++)
			for (int i = 0; i < 24; i++)
				n += m.isChannelItemMeasure(chl, i) ? 1 : 0;
		return n;
	}

	@Test
	public void measurePickerKeepsEightTicksAcrossChannelsDroppingTheOldest() {
		Activity a = Robolectric.setupActivity(Activity.class);
		MeasureModel m = Osc.getInstance().getMeasureModel();
		ViewGroup tabs = (ViewGroup) new MeasurePopDialog(a).findViewById(R.id.tabcontent);
		for (int i = 0; i < 5; i++)
			HeadersTest.cb(tabs, 0, i).performClick();
		for (int i = 0; i < 3; i++)
			HeadersTest.cb(tabs, 1, i).performClick();
		assertEquals(8, ticked(m));
		HeadersTest.cb(tabs, 1, 23).performClick();
		assertEquals(8, ticked(m));
		assertFalse(((CheckBox) HeadersTest.cb(tabs, 0, 0)).isChecked());
		assertFalse(m.isChannelItemMeasure(0, 0));
		assertTrue(m.isChannelItemMeasure(1, 23));

		// unticking frees a place, so the next tick drops nothing
		HeadersTest.cb(tabs, 0, 2).performClick();
		HeadersTest.cb(tabs, 0, 20).performClick();
		assertTrue(m.isChannelItemMeasure(0, 1) && m.isChannelItemMeasure(0, 20) && !m.isChannelItemMeasure(0, 2));

		// a new picker shows the ticks and counts on from them (in channel and item order)
		tabs = (ViewGroup) new MeasurePopDialog(a).findViewById(R.id.tabcontent);
		assertTrue(((CheckBox) HeadersTest.cb(tabs, 1, 23)).isChecked());
		HeadersTest.cb(tabs, 1, 10).performClick();
		assertEquals(8, ticked(m));
		assertFalse(m.isChannelItemMeasure(0, 1));

		// only when no item of either channel is ticked is the query off; a new chart clears them
		assertTrue(m.checkMeasureONOff());
		// Connected, before the first frame: the ticked items have nothing to show yet.
		Osc.getInstance().resetOnlineModel(new Socket(), "", "");
		assertTrue(m.getMeasureResultsGroup().isEmpty());
		m.clearMeasureItems();
		assertFalse(m.checkMeasureONOff());
	}

	@Test
	public void measurementJsonFillsEachChannelInMeasureTOrder() {
		StringBuilder ch1 = new StringBuilder(), ch2 = new StringBuilder();
		for (MeasureT t : MeasureT.VALUES) {
			ch1.append(ch1.length() == 0 ? "" : ",").append('"').append(t.name()).append("\":\"").append(t.ordinal()).append("us,ON\"");
			ch2.append(ch2.length() == 0 ? "" : ",").append('"').append(t.name()).append("\":\"?,OFF\"");
		}
		WaveFormFile wff = new FileImporter().parseMeasure("{\"CH1\":{" + ch1 + "},\"CH2\":{" + ch2 + "}}", new WaveFormFile());
		assertEquals("8us", wff.getMeasureValue(0).measure[8]);
		assertEquals("23us", wff.getMeasureValue(0).measure[23]);
		boolean[] on = new boolean[24], off = new boolean[24];
		Arrays.fill(on, true);
		assertTrue(Arrays.equals(on, wff.getMeasureValue(0).measureSw));
		assertEquals("?", wff.getMeasureValue(1).measure[0]);
		assertTrue(Arrays.equals(off, wff.getMeasureValue(1).measureSw));

		// a channel missing from the reply leaves what was read before it; a broken reply adds none
		wff = new FileImporter().parseMeasure("{\"CH1\":{" + ch1 + "}}", new WaveFormFile());
		assertEquals("0us", wff.getMeasureValue(0).measure[0]);
		assertNull(wff.getMeasureValue(1));
		assertTrue(new FileImporter().parseMeasure("{\"CH1\":", new WaveFormFile()).mvs.isEmpty());
	}

	@Test
	public void cursorReadoutsScaleByTimebaseVoltbaseAndProbe() {
		// a frame at 5us/div, CH1 500mV/div behind a 10X probe
		InstrumentServer scope = new InstrumentServer(0);
		scope.tb = FileImporter.find(scope.info.Timebase, "5.0us");
		scope.vb[0] = FileImporter.find(scope.info.txtVoltbase, "500mV");
		scope.probe[0] = FileImporter.find(scope.info.txtProbeRate, "10X");
		byte[] head = scope.answer(":DATA:WAVE:SCREEN:HEAD?");
		Osc.getInstance().resetOfflineModel(new FileImporter().parseJSONTEXT(new String(head, 4, head.length - 4), null));
		// 50 px a division both ways
		new Background().adjustView(760, 500, null);
		MarkCursorModel mc = Osc.getInstance().getMarkCursorModel();
		mc.initPosition(760, 500);
		mc.x1 = 100;
		mc.x2 = 25;
		mc.y1 = 150;
		mc.y2 = 400;
		mc.updateCursorMeasure();
		assertEquals(String.format("%-12s%-12s%-12s%-12s", "X1:10.0us", "X2:2.50us", "\u25b3X:7.50us", "1/\u25b3X:133KHz"),
				mc.measureCursorTime);
		assertEquals(String.format("%-12s%-12s%-12s", "Y1:15.0V", "Y2:40.0V", "\u25b3Y:25.0V"), mc.measureCursorVolt);

		mc.x2 = 100;
		mc.updateCursorMeasure();
		assertTrue(mc.measureCursorTime, mc.measureCursorTime.contains("\u25b3X:0.00s") && mc.measureCursorTime.contains("1/\u25b3X:--Hz"));
	}
}
