/*
 * Robolectric tests of the signal-generator console, opened from the scope screen's control
 * header, which sends commands to the instrument object from OnlineTestBase. Values go in through
 * the keypad: type taps the field and keys, and ok presses OK and tells a taken value from a
 * refused one by the toast. accept then waits for the exact set command sent afterwards, and
 * refuse asserts that nothing was sent. pick changes a spinner and, for the wave spinner, waits
 * for the new panel to fill. Tests set instrument fields under its lock before opening and read
 * them back with waitForState.
 */
package ui.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinodex.hybrid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ui.OnlineTestBase;
import ui.ag.dialog.FreqDialog;
import ui.ag.dialog.KeyboardDialog;
import ui.ag.dialog.PercentDialog;
import ui.ag.dialog.PeriodDialog;
import ui.ag.dialog.VoltageDialog;
import ui.ag.fragment.VerticalTabHost;

/** The signal generator console, opened from the scope's control header, against the stand-in. */
public class AGConsoleTest extends OnlineTestBase {
	static {
		// A spinner reports a selection after layout and only when it changed, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Indexed by digit value, so DIGITS[c - '0'] maps a typed character to its key, e.g. '7' to
	 * button7.
	 */
	private static final int[] DIGITS = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
	/**
	 * The five extension keys change meaning with the keypad: ext1 is MHz, Ks, V or % depending on
	 * the dialog open, so several constants share one id.
	 */
	private static final int MHZ = R.id.button_ext1, KHZ = R.id.button_ext2, HZ = R.id.button_ext3,
			MILLIHZ = R.id.button_ext4, UHZ = R.id.button_ext5, KS = R.id.button_ext1, S = R.id.button_ext2,
			MS = R.id.button_ext3, US = R.id.button_ext4, NS = R.id.button_ext5, V = R.id.button_ext1,
			MV = R.id.button_ext2, PCT = R.id.button_ext1;

	/**
	 * Kept so the arb test can stop the console while the tab host covers it and restart it
	 * afterwards.
	 */
	private ActivityController<AGConsoleActivity> consoleController;
	private AGConsoleActivity console;
	/** The keypad that the last tap on a value opened. */
	private KeyboardDialog shown;

	/** Home header's control button, then the console button; the console covers the scope. */
	private void openConsole() throws Exception {
		osc.findViewById(R.id.home_control).performClick();
		waitUntil(() -> osc.findViewById(R.id.header_control_agconsole) != null);
		osc.findViewById(R.id.header_control_agconsole).performClick();
		Intent intent = shadowOf(osc).getNextStartedActivity();
		assertEquals(AGConsoleActivity.class.getName(), intent.getComponent().getClassName());
		// The scope controller is paused since the console covers it; the console counts as ready
		// once its panel is attached and the low field has text.
		oscController.pause();
		consoleController = Robolectric.buildActivity(AGConsoleActivity.class, intent).setup();
		console = consoleController.get();
		waitUntil(() -> panel() != null && text(R.id.text_low).length() > 0);
	}

	private AGFunctionFragment panel() {
		// Returns null until a panel is attached; a wave change puts a new fragment here, which
		// pick detects by identity.
		return (AGFunctionFragment) console.getSupportFragmentManager().findFragmentById(R.id.contentview);
	}

	private String text(int id) {
		return ((TextView) console.findViewById(id)).getText().toString();
	}

	/** Picks a spinner entry as its drop-down does; a new wave panel is awaited until it is filled. */
	private void pick(int spinnerId, int position) throws Exception {
		// The old panel is captured first so that a wave change waits for a different, resumed and
		// filled panel, not the old one.
		final AGFunctionFragment before = panel();
		((Spinner) console.findViewById(spinnerId)).setSelection(position);
		waitUntil(() -> ((Spinner) console.findViewById(spinnerId)).getSelectedItemPosition() == position);
		if (spinnerId == R.id.spin_wave)
			waitUntil(() -> panel() != before && panel().isResumed() && text(R.id.text_low).length() > 0);
		else
			waitUntil(() -> true);
	}

	private KeyboardDialog keypad() {
		// The keypad is a dialog fragment found by tag; this returns null once it has been
		// removed, which ok and the close check wait for.
		return (KeyboardDialog) console.getSupportFragmentManager().findFragmentByTag("");
	}

	/** Taps the value, then the keys ('.' point, '-' sign, digits) and the unit key. */
	private Dialog type(int textId, String keys, int unit) throws Exception {
		console.findViewById(textId).performClick();
		// Keys are tapped only once the dialog shows; shown keeps the fragment so tests can check
		// its class after it is gone.
		waitUntil(() -> keypad() != null && keypad().getDialog() != null && keypad().getDialog().isShowing());
		shown = keypad();
		Dialog d = shown.getDialog();
		// For example "2.5" with KHZ taps 2, point and 5, then the ext2 key.
		for (char c : keys.toCharArray())
			d.findViewById(c == '.' ? R.id.button_point : c == '-' ? R.id.button_plus_minus : DIGITS[c - '0'])
					.performClick();
		d.findViewById(unit).performClick();
		return d;
	}

	/** Presses OK; true when the value was taken, false when refused with nothing sent. */
	private boolean ok(Dialog d) throws Exception {
		// Toasts are reset so only one from this press counts; a refusal must show beyond_vol and
		// leave the command count unchanged.
		ShadowToast.reset();
		int sent = instrument.commands().size();
		assertTrue(d.findViewById(R.id.button_ok).isEnabled());
		d.findViewById(R.id.button_ok).performClick();
		waitUntil(() -> keypad() == null);
		if (ShadowToast.shownToastCount() == 0)
			return true;
		assertEquals(console.getString(R.string.beyond_vol), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, instrument.commands().size());
		return false;
	}

	/** Enters a value that must be taken and waits for the set command it sends. */
	private void accept(int textId, String keys, int unit, String command) throws Exception {
		// Only commands after the count taken here are searched, so an identical earlier command
		// cannot satisfy the wait.
		final int sent = instrument.commands().size();
		assertTrue(keys + " refused", ok(type(textId, keys, unit)));
		waitUntil(() -> new ArrayList<String>(instrument.commands()).subList(sent, instrument.commands().size())
				.contains(command));
	}

	private void refuse(int textId, String keys, int unit) throws Exception {
		assertFalse(keys + " taken", ok(type(textId, keys, unit)));
	}

	/** The stand-in records a command before it applies it, so its state is awaited. */
	private void waitForState(Callable<Boolean> state) throws Exception {
		// The instrument's fields are read under its lock, the same one tests take when they set
		// them.
		waitUntil(() -> {
			synchronized (instrument) {
				return state.call();
			}
		});
	}

	private boolean iconOn() {
		ImageView icon = (ImageView) console.findViewById(R.id.on_off);
		// The icon counts as on only when its drawable was created from icon_on.
		return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_on;
	}

	@Test
	public void consoleOpensWithTheInstrumentsChannelWaveAndValues() throws Exception {
		// Index 1 is CH2; its state is set before opening to check that the console reads channel,
		// output and function from the instrument.
		synchronized (instrument) {
			instrument.genChannel = 1;
			instrument.gen[1].function = "PULSE";
			instrument.gen[1].output = true;
			instrument.gen[1].frequency = 2000;
			instrument.gen[1].amplitude = 3;
			instrument.gen[1].offset = 0.5;
			instrument.gen[1].duty = 25;
		}
		openConsole();
		// The console queried the current channel, CH2's output and the function.
		assertTrue(instrument.commands().containsAll(Arrays.asList(":CHANnel?", ":CHANnel:CH2?", ":FUNCtion?")));
		assertEquals(1, ((Spinner) console.findViewById(R.id.spin_chl)).getSelectedItemPosition());
		// Wave positions run Sine, Square, Ramp, Pulse, Arb, so 3 is pulse.
		assertEquals(3, ((Spinner) console.findViewById(R.id.spin_wave)).getSelectedItemPosition());
		assertTrue(iconOn());
		assertTrue(panel() instanceof PulseFragment);
		assertEquals("2.000KHz", text(R.id.text_freq));
		// High and low show amplitude and offset here: 3 V as 3.00V and 0.5 V as 500mV.
		assertEquals("3.00V", text(R.id.text_high));
		assertEquals("500mV", text(R.id.text_low));
		// The duty text fills after the panel, so it is awaited.
		waitUntil(() -> text(R.id.text_other).equals("25.0%"));
	}

	@Test
	public void pickingChannelWaveAndOutputDrivesTheInstrument() throws Exception {
		synchronized (instrument) {
			// CH2 is set to square, while the console opens on the first channel, which shows a
			// sine panel with output off.
			instrument.gen[1].function = "SQUARE";
		}
		openConsole();
		assertTrue(panel() instanceof SineFragment);
		assertFalse(iconOn());
		// Picking CH2 sends the channel command and rebuilds the panel from CH2's square wave,
		// position 1.
		pick(R.id.spin_chl, 1);
		waitForCommand(":CHANnel CH2");
		waitUntil(() -> panel() instanceof SquareFragment);
		assertEquals(1, ((Spinner) console.findViewById(R.id.spin_wave)).getSelectedItemPosition());
		pick(R.id.spin_wave, 2);
		waitForCommand(":FUNCtion RAMP");
		assertTrue(panel() instanceof RampFragment);
		waitForState(() -> instrument.gen[1].function.equals("RAMP"));
		// Ramp's symmetry field then shows 50.0%.
		waitUntil(() -> text(R.id.text_other).equals("50.0%"));
		// Each tap flips the icon and sends ON or OFF for the current channel, CH2.
		console.findViewById(R.id.on_off).performClick();
		waitForCommand(":CHANnel:CH2 ON");
		assertTrue(iconOn());
		waitForState(() -> instrument.gen[1].output);
		console.findViewById(R.id.on_off).performClick();
		waitForCommand(":CHANnel:CH2 OFF");
		assertFalse(iconOn());
	}

	@Test
	public void switchingToAChannelWithTheSameWaveNamesItsWave() throws Exception {
		synchronized (instrument) {
			// Both channels run pulse, so the panel class stays the same on the switch; the duty
			// and width commands must still name PULSE.
			instrument.gen[0].function = "PULSE";
			instrument.gen[1].function = "PULSE";
		}
		openConsole();
		assertTrue(panel() instanceof PulseFragment);
		pick(R.id.spin_chl, 1);
		waitForCommand(":CHANnel CH2");
		accept(R.id.text_other, "30", PCT, ":FUNCTION:PULSE:DTYCycle 30.0");
		pick(R.id.spin_other, 1);
		// spin_other position 1 selects width; 100 us goes out in seconds as 1.0E-4.
		accept(R.id.text_other, "100", US, ":FUNCTION:PULSE:WIDTh 1.0E-4");
	}

	@Test
	public void keypadSetsAValueInRangeAndRefusesOneBeyond() throws Exception {
		openConsole();
		// 2.5 kHz goes out in Hz as 2500.0 and shows on the field as 2.50000 KHz.
		accept(R.id.text_freq, "2.5", KHZ, ":FUNCTION:FREQuency 2500.0");
		assertTrue(shown instanceof FreqDialog);
		assertEquals("2.50000 KHz", text(R.id.text_freq));
		waitForState(() -> instrument.gen[0].frequency == 2500);
		// 30 MHz is refused and the field keeps its text.
		refuse(R.id.text_freq, "30", MHZ);
		assertEquals("2.50000 KHz", text(R.id.text_freq));
		int sent = instrument.commands().size();
		// Closing the voltage keypad instead of pressing OK sends nothing.
		type(R.id.text_high, "1", V).findViewById(R.id.button_close).performClick();
		assertTrue(shown instanceof VoltageDialog);
		waitUntil(() -> keypad() == null);
		assertEquals(sent, instrument.commands().size());
	}

	@Test
	public void arbBuiltinWavePickerSendsThePickedName() throws Exception {
		openConsole();
		// Position 4 is Arb; its built-in wave name shows Sinc first.
		pick(R.id.spin_wave, 4);
		waitForCommand(":FUNCtion ARB");
		assertTrue(panel() instanceof ArbFragment);
		waitUntil(() -> text(R.id.text_other).equals("Sinc"));
		console.findViewById(R.id.build_inWform).performClick();
		Intent intent = shadowOf(console).getNextStartedActivity();
		assertEquals(VerticalTabHost.class.getName(), intent.getComponent().getClassName());
		// The console is paused and stopped while the tab host covers it; the picked name is
		// awaited after the console restarts.
		consoleController.pause().stop();
		VerticalTabHost host = Robolectric.buildActivity(VerticalTabHost.class, intent).setup().get();
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.tabs_rg);
		assertEquals(4, tabs.getChildCount());
		// The third of four tabs is chosen, and the grid's second item is the one whose name,
		// Hanning, must come back.
		tabs.getChildAt(2).performClick();
		waitUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.tab_content) == host.fragments.get(2));
		GridView grid = (GridView) host.findViewById(R.id.gridView1);
		waitUntil(() -> grid.getChildCount() > 1);
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		assertTrue(host.isFinishing());
		consoleController.restart().start().resume();
		waitForCommand(":FUNCtion:ARB:BUILtinwform Hanning");
		assertEquals("Hanning", text(R.id.text_other));
		waitForState(() -> instrument.gen[0].builtin.equals("Hanning"));
	}

	@Test
	public void frequencyAndPeriodLimitsFollowTheWaveform() throws Exception {
		openConsole();
		// Sine, Square, Ramp, Pulse, Arb: the highest frequency in MHz, the shortest period in ns
		String[][] max = { { "25.1", "25", "2.5E7" }, { "10.1", "10", "1.0E7" }, { "1.1", "1", "1000000.0" },
				{ "10.1", "10", "1.0E7" }, { "10.1", "10", "1.0E7" } };
		String[][] min = { { "39", "40", "4.0E-8" }, { "79", "80", "8.0E-8" }, { "999", "1000", "1.0E-6" },
				{ "79", "80", "8.0E-8" }, { "99", "100", "1.0E-7" } };
		// Each wave is tested in frequency mode, then in period mode; the first pass stays on the
		// sine the console opened with.
		for (int w = 0; w < 5; w++) {
			if (w > 0)
				pick(R.id.spin_wave, w);
			refuse(R.id.text_freq, max[w][0], MHZ);
			accept(R.id.text_freq, max[w][1], MHZ, ":FUNCTION:FREQuency " + max[w][2]);
			pick(R.id.spin_freq, 1);
			refuse(R.id.text_freq, min[w][0], NS);
			assertTrue(shown instanceof PeriodDialog);
			accept(R.id.text_freq, min[w][1], NS, ":FUNCTION:PERiod " + min[w][2]);
		}
		// In frequency mode the floor is 1 uHz and 0.5 uHz is refused; in period mode 1001 Ks is
		// refused.
		pick(R.id.spin_freq, 0);
		refuse(R.id.text_freq, "0.5", UHZ);
		accept(R.id.text_freq, "1", UHZ, ":FUNCTION:FREQuency 1.0E-6");
		pick(R.id.spin_freq, 1);
		refuse(R.id.text_freq, "1001", KS);
	}

	@Test
	public void voltagePercentAndWidthLimits() throws Exception {
		openConsole(); // amplitude 2 V, offset 0 V
		// With amplitude 2 V and offset 0 V, amplitudes of 6.1 V and 9 mV and an offset of -2.1 V
		// are refused.
		refuse(R.id.text_high, "6.1", V);
		refuse(R.id.text_high, "9", MV);
		refuse(R.id.text_low, "-2.1", V);
		accept(R.id.text_low, "1", V, ":FUNCTION:OFFSet 1.0");
		// Once the offset is 1 V, 4 V is the largest amplitude taken and 4.1 V is refused.
		refuse(R.id.text_high, "4.1", V);
		accept(R.id.text_high, "4", V, ":FUNCTION:AMPLitude 4.0");
		// High/low mode turns amplitude 4 V and offset 1 V into high 3 V and low -1 V, and the low
		// spinner follows to position 1.
		pick(R.id.spin_high, 1); // high 3 V, low -1 V
		assertEquals(1, ((Spinner) console.findViewById(R.id.spin_low)).getSelectedItemPosition());
		// High is refused above 3 V and at the low value of -1 V; low is refused at -3.1 V and at
		// the high value of 3 V; -2 V is taken and sent as LOW.
		refuse(R.id.text_high, "3.1", V);
		refuse(R.id.text_high, "-1", V);
		refuse(R.id.text_low, "-3.1", V);
		refuse(R.id.text_low, "3", V);
		accept(R.id.text_low, "-2", V, ":FUNCTION:LOW -2.0");

		accept(R.id.text_freq, "2", MHZ, ":FUNCTION:FREQuency 2000000.0");
		pick(R.id.spin_wave, 3); // a pulse at 1 MHz or more keeps a 50 % duty
		// At 2 MHz only 50 % duty is taken.
		refuse(R.id.text_other, "49", PCT);
		assertTrue(shown instanceof PercentDialog);
		accept(R.id.text_other, "50", PCT, ":FUNCTION:PULSE:DTYCycle 50.0");
		accept(R.id.text_freq, "1", KHZ, ":FUNCTION:FREQuency 1000.0");
		// At 1 kHz, 100 % and 0.05 % are refused, while 99.9 % is taken and shown as "99.9 %".
		refuse(R.id.text_other, "100", PCT);
		refuse(R.id.text_other, "0.05", PCT);
		accept(R.id.text_other, "99.9", PCT, ":FUNCTION:PULSE:DTYCycle 99.9");
		assertEquals("99.9 %", text(R.id.text_other));
		pick(R.id.spin_freq, 1); // the period read now bounds the width
		pick(R.id.spin_other, 1);
		waitUntil(() -> text(R.id.text_other).equals("500us"));
		// At 1 kHz the period is 1 ms, so a 1 ms width is refused and 998 us is taken.
		refuse(R.id.text_other, "1", MS);
		assertTrue(shown instanceof PeriodDialog);
		accept(R.id.text_other, "998", US, ":FUNCTION:PULSE:WIDTh 9.98E-4");

		pick(R.id.spin_wave, 2);
		// Ramp symmetry refuses 100 % but takes 0 %.
		refuse(R.id.text_other, "100", PCT);
		accept(R.id.text_other, "0", PCT, ":FUNCTION:RAMP:SYMMetry 0.0");
	}

	@Test
	public void keypadUnitsScaleTheEntryAndEditingRules() throws Exception {
		openConsole();
		// Nine digits are typed but the entry holds eight, so the ninth key is ignored.
		Dialog d = type(R.id.text_freq, "123456789", HZ);
		TextView entry = (TextView) d.findViewById(R.id.set_text);
		assertEquals("12345678 Hz", entry.getText().toString());
		// Delete drops the last digit, and the sign key adds a leading minus.
		d.findViewById(R.id.button_del).performClick();
		d.findViewById(R.id.button_plus_minus).performClick();
		assertEquals("-1234567 Hz", entry.getText().toString());
		d.findViewById(R.id.button_plus_minus).performClick();
		// Seven deletes empty the entry, and a lone point keeps OK disabled.
		for (int i = 0; i < 7; i++)
			d.findViewById(R.id.button_del).performClick();
		d.findViewById(R.id.button_point).performClick();
		assertFalse(d.findViewById(R.id.button_ok).isEnabled());
		d.findViewById(R.id.button7).performClick();
		// A second point is ignored, so the entry reads .7 and goes out as 0.7.
		d.findViewById(R.id.button_point).performClick();
		assertEquals(".7 Hz", entry.getText().toString());
		assertTrue(ok(d));
		waitForCommand(":FUNCTION:FREQuency 0.7");
		assertEquals("0.70000 Hz", text(R.id.text_freq));

		// Frequency unit keys scale the entry to Hz: 1.5 MHz to 1500000.0, 2 mHz to 0.002, 5 uHz
		// to 5.0E-6.
		String[][] freq = { { "1.5", "1500000.0", "1.50000 MHz" }, { "2", "0.002", "2.00000 mHz" },
				{ "5", "5.0E-6", "5.00000 uHz" } };
		int[] freqKeys = { MHZ, MILLIHZ, UHZ };
		for (int i = 0; i < 3; i++) {
			accept(R.id.text_freq, freq[i][0], freqKeys[i], ":FUNCTION:FREQuency " + freq[i][1]);
			assertEquals(freq[i][2], text(R.id.text_freq));
		}
		pick(R.id.spin_freq, 1);
		// Period unit keys scale to seconds, from 1 Ks as 1000.0 down to 500 ns as 5.0E-7.
		String[][] period = { { "1", "1000.0", "1.00000 Ks" }, { "2", "2.0", "2.00000 s" },
				{ "3", "0.003", "3.00000 ms" }, { "4", "4.0E-6", "4.00000 us" }, { "500", "5.0E-7", "500.000 ns" } };
		int[] periodKeys = { KS, S, MS, US, NS };
		for (int i = 0; i < 5; i++) {
			accept(R.id.text_freq, period[i][0], periodKeys[i], ":FUNCTION:PERiod " + period[i][1]);
			assertEquals(period[i][2], text(R.id.text_freq));
		}
		// Voltages go out in volts: 500 mV becomes an offset of 0.5 and shows as 500.0 mv.
		accept(R.id.text_high, "1.5", V, ":FUNCTION:AMPLitude 1.5");
		assertEquals("1.500 v", text(R.id.text_high));
		accept(R.id.text_low, "500", MV, ":FUNCTION:OFFSet 0.5");
		assertEquals("500.0 mv", text(R.id.text_low));
	}
}
