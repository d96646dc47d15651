/*
 * Feeds GetDataRun a fixed byte stream of length-prefixed replies and records every write it
 * makes, then checks the decoded WaveFormFile and the exact queries sent. reply() frames each body
 * as the reader expects, header() builds the JSON header around a chosen MODEL, and Writes keeps
 * the commands. The one test reads three frames in turn: a plain one, one with a measurement
 * ticked so an extra reply is read between header and samples, and one whose MODEL is not a
 * number, which ends early. The measurement tick lives in the shared Osc singleton and is cleared
 * again, so later tests do not inherit it.
 */
package com.brinodex.hybrid.model.define.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.DeviceInfo_XDS3202;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One frame as the instrument sends it: the JSON header, then the samples of each shown channel. */
@RunWith(RobolectricTestRunner.class)
public class GetDataRunTest {

	/** What the app writes, one entry per write. */
	public static class Writes extends OutputStream {
		/**
		 * Public because SendOscScpiCommandTest also reads what was written through this list.
		 */
		public final List<String> list = new ArrayList<String>();

		@Override
		public void write(int b) {
			// Each byte becomes its own one-character entry, so the whole-command list checks only
			// hold when a command is written in one array write.
			list.add(String.valueOf((char) b));
		}

		@Override
		public void write(byte[] b, int off, int len) {
			// One entry per array write, decoded with the platform's default charset.
			list.add(new String(b, off, len));
		}
	}

	/** A data reply: 4-byte little-endian length, then the bytes. */
	private static void reply(ByteArrayOutputStream to, byte[] body) {
		int n = body.length;
		// The length goes low byte first: the 1520-byte sample body (760 samples of 2 bytes) gives
		// 0xF0, 0x05, 0, 0. An empty body writes just four zero bytes, which is how the empty
		// measurement reply below is made.
		to.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) }, 0, 4);
		to.write(body, 0, n);
	}

	private static String header(String model) {
		// Only MODEL varies. The other values feed the asserts: CH1 shown, AC, 10X, 500mV, offset
		// 25; CH2 off; timebase 200us, HOFFSET -12; trigger source CH2 at 1.20V.
		return "{\"IDN\":\"V,M,1,v1\",\"MODEL\":\"" + model + "\",\"TIMEBASE\":{\"SCALE\":\"200us\",\"HOFFSET\":-12},"
				+ "\"SAMPLE\":{\"FULLSCREEN\":760,\"SLOWMOVE\":-1,\"DATALEN\":760,\"SAMPLERATE\":\"1MSa/s\",\"TYPE\":\"SAMPLE\",\"DEPMEM\":\"1K\"},"
				+ "\"CHANNEL\":[{\"NAME\":\"CH1\",\"DISPLAY\":\"ON\",\"COUPLING\":\"AC\",\"PROBE\":\"10X\",\"SCALE\":\"500mV\",\"OFFSET\":25,"
				+ "\"FREQUENCE\":\"1kHz\",\"INVERSE\":\"OFF\"},{\"NAME\":\"CH2\",\"DISPLAY\":\"OFF\",\"COUPLING\":\"DC\",\"PROBE\":\"1X\","
				+ "\"SCALE\":\"1.00V\",\"OFFSET\":0,\"FREQUENCE\":\"?\",\"INVERSE\":\"OFF\"}],\"RUNSTATUS\":\"RUN\",\"Trig\":{\"Mode\":\"SINGle\","
				+ "\"Type\":\"EDGE\",\"Sweep\":\"AUTO\",\"Items\":{\"Channel\":\"CH2\",\"Level\":\"1.20V\",\"Edge\":\"RISE\",\"Coupling\":\"DC\",\"HoldOff\":\"100ns\"}}}";
	}

	@Test
	public void headerPicksTheModelAndShownChannelsGetTheirSamples() throws Exception {
		ByteArrayOutputStream device = new ByteArrayOutputStream();
		// The header reply comes first, then one sample reply per shown channel, in the order the
		// reader consumes them.
		reply(device, header("320201").getBytes("UTF-8"));
		byte[] samples = new byte[2 * 760];
		for (int i = 0; i < 760; i++) {
			// Each sample is a 16-bit little-endian signed value running from -380 to 379; i = 0
			// gives -380 = 0xFE84, stored as 0x84 then 0xFE.
			samples[2 * i] = (byte) (i - 380);
			samples[2 * i + 1] = (byte) ((i - 380) >> 8);
		}
		reply(device, samples);
		Writes app = new Writes();
		// All replies are fixed in memory before the read, so the reader meets them in exactly the
		// order they were framed.
		WaveFormFile wff = new GetDataRun(new ByteArrayInputStream(device.toByteArray()), app).getData(null);

		// CH2 is off, so only CH1's samples are asked for.
		assertEquals(Arrays.asList(":DATA:WAVE:SCREEN:HEAD?", ":DATA:WAVE:SCREEN:CH1?"), app.list);
		// MODEL digits 1-2 "20" pick that model's tables (its timebase list starts at 1.0ns); digits
		// 4-5 "01" mean 14-bit data.
		assertTrue(wff.deviceInfo instanceof DeviceInfo_XDS3202);
		assertEquals(14, wff.deviceInfo.dataBit);
		// The frame keeps the timebase as an index into the model's table, so the check looks the
		// index up instead of comparing strings.
		assertEquals("200us", wff.deviceInfo.Timebase[wff.tag.tb]);
		assertEquals(-12, wff.horTrgPos);
		WaveForm ch1 = wff.getWaveForm(0), ch2 = wff.getWaveForm(1);
		assertTrue(ch1.on);
		assertFalse(ch2.on);
		assertEquals("AC", ch1.coupling);
		assertEquals(10f, wff.deviceInfo.ProbeRate[ch1.probe], 0);
		// Probe and volts/div are likewise indexes; the 500mV entry of the volt table reads 500.0.
		assertEquals(500.0, wff.deviceInfo.Voltbase[ch1.tag.vb], 0);
		assertEquals(25, ch1.pos0);
		TriggerForm tf = wff.getTf();
		// triggerChl counts from zero, so the header's "CH2" source becomes 1.
		assertEquals(1, tf.triggerChl);
		assertEquals("1.20V", tf.level);
		ShortBuffer sb = ch1.getShortBuffer();
		// All 760 samples arrive, first -380 and last 379, which shows both byte order and sign
		// were kept.
		assertEquals(760, sb.remaining());
		assertEquals(-380, sb.get(0));
		assertEquals(379, sb.get(759));

		// With a measurement on, an empty measurement reply leaves the frame without values.
		Osc.getInstance().getMeasureModel().turnMeasureChannelItem(0, 0, true);
		// Second frame: the measurement reply sits between header and samples, matching the query
		// order asserted below.
		device.reset();
		reply(device, header("320201").getBytes("UTF-8"));
		reply(device, new byte[0]);
		reply(device, samples);
		app = new Writes();
		wff = new GetDataRun(new ByteArrayInputStream(device.toByteArray()), app).getData(null);
		assertEquals(Arrays.asList(":DATA:WAVE:SCREEN:HEAD?", ":MEASUrement:ALL?", ":DATA:WAVE:SCREEN:CH1?"), app.list);
		// An empty measurement body stores no value for channel 0, yet the samples after it are
		// still read in full.
		assertNull(wff.getMeasureValue(0));
		assertEquals(379, wff.getWaveForm(0).getShortBuffer().get(759));
		Osc.getInstance().getMeasureModel().clearMeasureItems();

		// A MODEL that is not a number drops the frame before any samples are asked for.
		device.reset();
		// The non-numeric MODEL makes getData return null after only the header query, so no
		// further reply is consumed.
		reply(device, header("3AB200").getBytes("UTF-8"));
		app = new Writes();
		assertNull(new GetDataRun(new ByteArrayInputStream(device.toByteArray()), app).getData(null));
		assertEquals(Arrays.asList(":DATA:WAVE:SCREEN:HEAD?"), app.list);
	}
}
