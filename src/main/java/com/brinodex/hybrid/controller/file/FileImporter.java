/*
 * Turns instrument JSON text and saved waveform files into WaveFormFile objects.
 * importWaveFormFile reads the binary layout, hands the JSON header to parseImportJSONTEXT, then
 * fills each listed channel's sample bytes. parseJSONTEXT parses live text in the same way and
 * adds trigger settings, and parseMeasure appends per-channel measurements. Setting strings become
 * indices into the device's tables through find. readInt and compare keep state in fields, so an
 * instance carries state between calls.
 */
package com.brinodex.hybrid.controller.file;

import android.util.Log;

import com.brinodex.hybrid.measure.MeasureT;
import com.brinodex.hybrid.model.define.MeasureValue;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.object.device.DeviceFactory;
import com.brinodex.hybrid.model.define.object.device.Idn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileImporter {
	public FileImporter() {
		// The order must be set before asIntBuffer, because the int view takes the byte order the
		// buffer has when the view is made.
		bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		ib = bb.asIntBuffer();
	}

	/**
	 * Reads six marker bytes, a four-byte little-endian header length, that many bytes of UTF-8
	 * JSON, then a four-byte channel-section length. Blocks follow, each one channel-number byte
	 * plus datalen * 2 sample bytes. An IO failure, a bad length or an unparsable header gives
	 * null.
	 */
	public WaveFormFile importWaveFormFile(File f) {
		try (FileInputStream fis = new FileInputStream(f)) {
			final String HEAD = "SPBXDS";
			byte[] h = new byte[HEAD.length()];
			fis.read(h);
			long fileSize = f.length();
			int len = readInt(fis);
			// A header length below zero or beyond the file size cannot fit, so the file is
			// rejected before any allocation.
			if (len < 0 || len > fileSize) {
				return null;
			}
			ByteBuffer head_bb = ByteBuffer.allocate(len);
			fis.read(head_bb.array());
			String head = new String(head_bb.array(), "UTF-8");
			WaveFormFile wff = parseImportJSONTEXT(head, null);
			if (wff == null) {
				return null;
			}
			// Computed as a long so that a large datalen cannot wrap around; once it passes these
			// checks, the int shift below cannot overflow.
			long dataBytes = (long) wff.datalen << 1;
			if (wff.datalen < 0 || dataBytes > fileSize
					|| dataBytes > Integer.MAX_VALUE) {
				return null;
			}
			int wflen = readInt(fis);
			// reads the channel blocks that wflen counts (it counts its own 4 bytes too), or until
			// no matching waveform is found
			int ptr = 4;
			while (ptr < wflen) {
				int number = fis.read();
				WaveForm wf = wff.getWaveForm(number);
				if (null == wf) {
					break;
				}
				byte[] data = new byte[wff.datalen << 1];
				fis.read(data);
				wf.setByteBuffer(ByteBuffer.wrap(data));
				ptr += 1 + data.length;
			}
			return wff;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private int readInt(FileInputStream fis) throws IOException {
		fis.read(bb.array());
		((Buffer) ib).position(0);
		return ib.get();
	}

	private String str = "";
	private int count = 0;

	/**
	 * A new value resets the counter, and the seventh consecutive call with the same value returns
	 * true and restarts the count, so the next true comes on the thirteenth call.
	 */
	public boolean compare(String value) {
		boolean eq = false;
		if (str.equals(value)) {
			if ((count++) == 5) {
				count = 0;
				eq = true;
			}
		} else {
			str = new String(value);
			count = 0;
		}
		return eq;
	}

	/**
	 * Returns null on any missing or mistyped required key, even when a wff was passed in, and
	 * that object may already be partly changed.
	 */
	public WaveFormFile parseJSONTEXT(String text, WaveFormFile wff) {
		if (wff == null) {
			wff = new WaveFormFile();
		}

		JSONObject js = null;
		JSONObject tmp;
		try {
			js = new JSONObject(text);
			String id = js.optString("IDN",
					"OWON,XDS3102,1247048,v0.0.0");
			Idn idn = new Idn(id);
			idn.setRealModel(js.optString("MODEL"));
			DeviceInformation info = DeviceFactory.getDevice(idn);
			Log.d("idn", id);

			info.transversion = js.optString("TRANSVERSION");
			wff.deviceInfo = info;

			tmp = js.getJSONObject("TIMEBASE");
			String tb = tmp.getString("SCALE");
			String[] ttb = wff.deviceInfo.Timebase;
			wff.tb = find(ttb, tb);
			wff.horTrgPos = tmp.getInt("HOFFSET");

			tmp = js.getJSONObject("SAMPLE");
			wff.fullscreen = tmp.getInt("FULLSCREEN");
			wff.slowmove = tmp.getInt("SLOWMOVE");
			wff.datalen = tmp.getInt("DATALEN");
			wff.sampleRate = tmp.getString("SAMPLERATE");
			// The result is dropped, but getString still throws when the key is absent, so TYPE,
			// INVERSE, RUNSTATUS and Sweep act as required keys.
			tmp.getString("TYPE");
			wff.depMemLen = tmp.getString("DEPMEM");

			JSONArray ja = js.getJSONArray("CHANNEL");
			List<WaveForm> wfs = wff.wfs;
			// The old channels are cleared, so a reused wff holds only the channels listed in this
			// text.
			wfs.clear();
			for (int i = 0, j = ja.length(); i < j; i++) {
				tmp = ja.getJSONObject(i);
				String name = tmp.getString("NAME");
				// The third character of NAME gives the index: "CH1" gives 0 and "CH2" gives 1.
				WaveForm wf = new WaveForm(name.charAt(2) - '1');
				wf.on = "ON".equalsIgnoreCase(tmp.getString("DISPLAY"));
				wf.coupling = tmp.getString("COUPLING");

				String pb = tmp.getString("PROBE");
				wf.probe = find(wff.deviceInfo.txtProbeRate, pb);
				String vb = tmp.getString("SCALE");
				String[] tvb = wff.deviceInfo.txtVoltbase;
				wf.vb = find(tvb, vb);
				wf.pos0 = tmp.getInt("OFFSET");
				wf.freq = tmp.getString("FREQUENCE");
				tmp.getString("INVERSE");

				wff.wfs.add(wf);
			}

			js.getString("RUNSTATUS");
			tmp = js.getJSONObject("Trig");
			TriggerForm tf = wff.getTf();
			tf.triggerMode = tmp.getString("Mode");
			// A mode of "?" skips the trigger type, and only an EDGE trigger reads the Items
			// fields.
			if (!tf.triggerMode.equals("?")) {
				tf.triggerType = tmp.getString("Type");
				if (tf.triggerType.equals("EDGE")) {
					JSONObject items = tmp.getJSONObject("Items");
					String s = items.getString("Channel");
					tf.triggerChl = s.charAt(2) - '1';
					tf.level = items.getString("Level");
					tf.edge = items.getString("Edge");
					tf.coupl = items.getString("Coupling");
					tf.holdoff = items.getString("HoldOff");
					tmp.getString("Sweep");
					tf.triggerState = compare(tf.level);
				}
			}

			wff.onFinishLoad();
		} catch (JSONException e) {
			e.printStackTrace();
			wff = null;
		}
		return wff;
	}

	/**
	 * Parses the header the same way as parseJSONTEXT, except that DATATYPE is also required, each
	 * channel takes the device's dataBit, and no trigger section is read.
	 */
	public WaveFormFile parseImportJSONTEXT(String text, WaveFormFile wff) {
		if (wff == null) {
			wff = new WaveFormFile();
		}

		JSONObject js = null;
		JSONObject tmp;

		try {
			js = new JSONObject(text);
			String id = js.optString("IDN",
					"OWON,XDS3102,1247048,v0.0.0");
			Idn idn = new Idn(id);
			idn.setRealModel(js.optString("MODEL"));
			DeviceInformation info = DeviceFactory.getDevice(idn);
			Log.d("idn", id);

			info.transversion = js.optString("TRANSVERSION");
			info.datatype = js.getString("DATATYPE");
			wff.deviceInfo = info;

			tmp = js.getJSONObject("TIMEBASE");
			String tb = tmp.getString("SCALE");
			String[] ttb = wff.deviceInfo.Timebase;
			wff.tb = find(ttb, tb);
			wff.horTrgPos = tmp.getInt("HOFFSET");

			tmp = js.getJSONObject("SAMPLE");
			wff.fullscreen = tmp.getInt("FULLSCREEN");
			wff.slowmove = tmp.getInt("SLOWMOVE");
			wff.datalen = tmp.getInt("DATALEN");
			wff.sampleRate = tmp.getString("SAMPLERATE");
			tmp.getString("TYPE");

			wff.depMemLen = tmp.getString("DEPMEM");

			JSONArray ja = js.getJSONArray("CHANNEL");
			List<WaveForm> wfs = wff.wfs;
			wfs.clear();
			for (int i = 0, j = ja.length(); i < j; i++) {
				tmp = ja.getJSONObject(i);
				String name = tmp.getString("NAME");
				WaveForm wf = new WaveForm(name.charAt(2) - '1');
				wf.on = "ON".equalsIgnoreCase(tmp.getString("DISPLAY"));
				wf.coupling = tmp.getString("COUPLING");

				String pb = tmp.getString("PROBE");
				wf.probe = find(wff.deviceInfo.txtProbeRate, pb);
				String vb = tmp.getString("SCALE");
				wf.vb = find(wff.deviceInfo.txtVoltbase, vb);
				wf.pos0 = tmp.getInt("OFFSET");
				wf.freq = tmp.getString("FREQUENCE");
				tmp.getString("INVERSE");
				wf.dataBit = info.dataBit;

				wff.wfs.add(wf);
			}
			wff.onFinishLoad();
		} catch (JSONException e) {
			e.printStackTrace();
			wff = null;
		}
		return wff;
	}

	/**
	 * wff must be non-null. Each entry reads "value,state", so "1.25V,ON" stores "1.25V" and
	 * switches that measurement on. A JSON error stops parsing and returns wff as it is, so CH1
	 * may be added without CH2.
	 */
	public WaveFormFile parseMeasure(String text, WaveFormFile wff) {
		JSONObject js = null;

		try {
			js = new JSONObject(text);

			MeasureValue ch1Mv = new MeasureValue(0);
			String[] ch1Ms = ch1Mv.measure;
			boolean[] ch1MsSw = ch1Mv.measureSw;
			JSONObject tmp = js.getJSONObject("CH1");
			// The loop length comes from the measure array, while index i picks the key through
			// MeasureT.VALUES, so the two must line up.
			for (int i = 0; i < ch1Ms.length; i++) {
				String meas = MeasureT.VALUES[i].name();
				String str[] = tmp.getString(meas).split(",");
				ch1Ms[i] = str[0];
				ch1MsSw[i] = str[1].equals("ON");

			}

			wff.mvs.add(ch1Mv);

			MeasureValue ch2Mv = new MeasureValue(1);
			String[] ch2Ms = ch2Mv.measure;
			boolean[] ch2MsSw = ch2Mv.measureSw;
			tmp = js.getJSONObject("CH2");
			for (int i = 0; i < ch2Ms.length; i++) {
				String meas = MeasureT.VALUES[i].name();
				String str[] = tmp.getString(meas).split(",");
				ch2Ms[i] = str[0];
				ch2MsSw[i] = str[1].equals("ON");
			}
			wff.mvs.add(ch2Mv);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return wff;
	}

	/**
	 * A case-insensitive linear search that returns the first matching index, or -1 when nothing
	 * matches; for {"1X", "10X"} and "10x" it returns 1.
	 */
	public static int find(String[] strs, String k) {
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].equalsIgnoreCase(k)) {
				return i;
			}
		}
		return -1;
	}

	private ByteBuffer bb;
	private IntBuffer ib;
}
