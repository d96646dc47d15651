package instrument;

import com.brinodex.hybrid.measure.MeasureT;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.object.device.DeviceFactory;
import com.brinodex.hybrid.model.define.object.device.Idn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A plain stand-in for the oscilloscope + signal generator device, a small TCP server on localhost,
 * so the app's own code runs end to end; not the device's firmware.
 * <p>
 * It speaks the protocol in shared/PROTOCOL.md: each received chunk is one command; a short command
 * gets one reply of at most 20 bytes ("->" for set commands and unknown ones), a data query gets a
 * 4-byte little-endian length and the bytes, in one write. It keeps the scope and generator settings
 * and draws CH1 as a sine and CH2 as a square from them.
 * <p>
 * Run: {@code java instrument.InstrumentServer 5000}. In a test: {@code new InstrumentServer(0)},
 * start(), getPort(), commands(), the public state fields (read them under synchronized(server)),
 * stop().
 */
public class InstrumentServer {

	public static final String IDN = "STANDIN,SCOPE2CH,0000001,v1.0.0";
	/** Digits 1-2 ("10") pick the model tables in DeviceFactory. */
	public static final String MODEL = "310200";
	public static final int DATALEN = 760;
	/** 50 samples a division, 400 counts a division, OFFSET in 1/50 division. */
	static final int SAMPLES_PER_DIV = 50, COUNTS_PER_DIV = 400;
	/** The signals on the inputs: CH1 a 1.5 V peak sine, CH2 a 1 V peak square, both 1 kHz. */
	static final double[] SIGNAL_PEAK = { 1.5, 1.0 };
	static final double SIGNAL_FREQ = 1000;

	/** Tables of the model, as the app looks them up from the header. */
	public final DeviceInformation info;

	// Oscilloscope state; indexes point into info's tables.
	public final int[] vb = new int[2], probe = new int[2], offset = new int[2];
	public final boolean[] display = new boolean[2];
	public final String[] coupling = { "DC", "DC" };
	public final String[] trigLevel = new String[2];
	public int tb, hoffset, trigSource;
	public boolean running;
	public double phase;

	/** Signal generator state, one per output channel. */
	public static class Generator {
		public String function = "SINE", builtin = "Sinc";
		public double frequency = 1000, amplitude = 2, offset = 0, duty = 50, width = 5.0E-4, symmetry = 50;
		public boolean output;
	}

	public final Generator[] gen = { new Generator(), new Generator() };
	public int genChannel;

	private final int port;
	private ServerSocket server;
	Thread acceptThread;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	public InstrumentServer(int port) {
		this.port = port;
		Idn idn = new Idn(IDN);
		idn.setRealModel(MODEL);
		info = DeviceFactory.getDevice(idn);
		probe[0] = probe[1] = find(info.txtProbeRate, "1X");
		autoset();
	}

	public static void main(String[] args) throws Exception {
		InstrumentServer s = new InstrumentServer(Integer.parseInt(args[0]));
		s.start();
		System.out.println("instrument stand-in listening on 127.0.0.1:" + s.getPort());
		s.acceptThread.join();
	}

	public void start() throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		acceptThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						clients.add(s);
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "instrument-client");
						t.setDaemon(true);
						t.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "instrument-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		synchronized (clients) {
			for (Socket s : clients) {
				s.close();
			}
		}
	}

	/** Every command received so far, in order, trailing \r\n stripped. */
	public List<String> commands() {
		return commands;
	}

	private void serve(Socket s) {
		byte[] buf = new byte[1024];
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			int n;
			while ((n = in.read(buf)) > 0) {
				String cmd = new String(buf, 0, n, "US-ASCII").replaceAll("[\r\n]+$", "");
				commands.add(cmd);
				out.write(answer(cmd));
				out.flush();
			}
		} catch (IOException e) {
			// client went away
		} finally {
			clients.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The bytes the device sends back for one command. */
	public synchronized byte[] answer(String cmd) {
		cmd = cmd.trim();
		int sp = cmd.indexOf(' ');
		String head = (sp < 0 ? cmd : cmd.substring(0, sp)).toUpperCase(Locale.ENGLISH);
		String arg = sp < 0 ? "" : cmd.substring(sp + 1).trim();
		if (head.equals(":DATA:WAVE:SCREEN:HEAD?")) {
			if (running) {
				phase += Math.PI / 30;
			}
			return data(utf8(header()));
		} else if (head.equals(":MEASUREMENT:ALL?")) {
			return data(utf8(measurements()));
		} else if (head.startsWith(":DATA:WAVE:SCREEN:CH")) {
			short[] s = samples(head.charAt(20) - '1');
			byte[] b = new byte[s.length * 2];
			for (int i = 0; i < s.length; i++) {
				b[2 * i] = (byte) s[i];
				b[2 * i + 1] = (byte) (s[i] >> 8);
			}
			return data(b);
		}
		String reply = command(head.split(":"), head.endsWith("?"), arg);
		return utf8(reply == null ? "->" : reply);
	}

	/** Short commands; w[0] is empty (the leading ':'). Returns a query's answer or null. */
	private String command(String[] w, boolean query, String arg) {
		if (w.length < 2) {
			return null;
		}
		String key = w[1].replace("?", "");
		String last = w[w.length - 1].replace("?", "");
		if (key.equals("AUTOSET")) {
			autoset();
		} else if (key.equals("CH1") || key.equals("CH2")) {
			int ch = key.charAt(2) - '1';
			if (last.equals("SCALE")) {
				int i = find(info.txtVoltbase, arg);
				if (i >= 0) {
					vb[ch] = i;
				}
			} else if (last.equals("MOVE")) {
				offset[ch] += Math.round(Float.parseFloat(arg) * SAMPLES_PER_DIV);
			} else if (last.equals("OFFSET")) {
				offset[ch] = Math.round(Float.parseFloat(arg) * SAMPLES_PER_DIV);
			} else if (last.equals("DISPLAY")) {
				display[ch] = arg.equalsIgnoreCase("ON");
			}
		} else if (key.equals("HORIZONTAL")) {
			if (last.equals("SCALE")) {
				int i = find(info.Timebase, arg);
				if (i >= 0) {
					tb = i;
				}
			} else if (last.equals("MOVE")) {
				hoffset += Math.round(Float.parseFloat(arg) * SAMPLES_PER_DIV);
			} else if (last.equals("OFFSET")) {
				hoffset = Math.round(Float.parseFloat(arg) * SAMPLES_PER_DIV);
			}
		} else if (key.equals("TRIGGER")) {
			if (last.equals("SOURCE")) {
				trigSource = arg.charAt(2) - '1';
			} else if (last.startsWith("CH")) {
				trigLevel[last.charAt(2) - '1'] = arg;
			}
		} else if (key.equals("RUNNING")) {
			running = arg.equalsIgnoreCase("RUN");
		} else if (key.equals("CHANNEL")) {
			if (w.length == 2) {
				if (query) {
					return "CH" + (genChannel + 1);
				}
				genChannel = arg.charAt(2) - '1';
			} else {
				Generator g = gen[last.charAt(2) - '1'];
				if (query) {
					return g.output ? "ON" : "OFF";
				}
				g.output = arg.equalsIgnoreCase("ON");
			}
		} else if (key.equals("FUNCTION")) {
			return generator(gen[genChannel], w.length == 2 ? "" : last, query, arg);
		}
		return null;
	}

	/** :FUNCtion, :FUNCTION:&lt;param&gt;, :FUNCTION:&lt;WAVE&gt;:&lt;param&gt; and the ARB forms. */
	private String generator(Generator g, String p, boolean query, String arg) {
		if (p.equals("FILE")) {
			return g.builtin;
		} else if (p.equals("BUILTINWFORM")) {
			g.builtin = arg;
			return null;
		} else if (p.equals("")) {
			if (query) {
				return g.function;
			}
			g.function = arg.toUpperCase(Locale.ENGLISH);
			return null;
		}
		if (query) {
			double v = p.equals("FREQUENCY") ? g.frequency : p.equals("PERIOD") ? 1 / g.frequency
					: p.equals("AMPLITUDE") ? g.amplitude : p.equals("OFFSET") ? g.offset
					: p.equals("HIGHT") ? g.offset + g.amplitude / 2 : p.equals("LOW") ? g.offset - g.amplitude / 2
					: p.equals("DTYCYCLE") ? g.duty : p.equals("WIDTH") ? g.width : g.symmetry;
			// Float.toString keeps the answer well inside 20 bytes (e.g. 3.3333334E-4).
			return Float.toString((float) v);
		}
		double v = Double.parseDouble(arg);
		double high = g.offset + g.amplitude / 2, low = g.offset - g.amplitude / 2;
		if (p.equals("FREQUENCY")) {
			g.frequency = v;
		} else if (p.equals("PERIOD")) {
			g.frequency = 1 / v;
		} else if (p.equals("AMPLITUDE")) {
			g.amplitude = v;
		} else if (p.equals("OFFSET")) {
			g.offset = v;
		} else if (p.equals("HIGHT")) {
			g.amplitude = v - low;
			g.offset = (v + low) / 2;
		} else if (p.equals("LOW")) {
			g.amplitude = high - v;
			g.offset = (high + v) / 2;
		} else if (p.equals("DTYCYCLE")) {
			g.duty = v;
		} else if (p.equals("WIDTH")) {
			g.width = v;
		} else if (p.equals("SYMMETRY")) {
			g.symmetry = v;
		}
		return null;
	}

	/** Both channels on at 1.00V/div, 4 divisions apart, 200us/div, centred, trigger CH1 at 0, running. */
	public synchronized void autoset() {
		for (int ch = 0; ch < 2; ch++) {
			vb[ch] = find(info.txtVoltbase, "1.00V");
			offset[ch] = ch == 0 ? 100 : -100;
			display[ch] = true;
			trigLevel[ch] = "0";
		}
		tb = find(info.Timebase, "200us");
		hoffset = 0;
		trigSource = 0;
		running = true;
	}

	/** Seconds per sample. */
	private double dt() {
		return info.bdTimebase[tb].doubleValue() / SAMPLES_PER_DIV;
	}

	/** Volts per count for the channel's scale (mV) and probe. */
	private double voltsPerCount(int ch) {
		return info.Voltbase[vb[ch]] / 1000 * info.ProbeRate[probe[ch]] / COUNTS_PER_DIV;
	}

	/** The screen: the trigger point sits hoffset samples left of the centre. */
	public synchronized short[] samples(int ch) {
		short[] s = new short[DATALEN];
		double dt = dt(), vpc = voltsPerCount(ch);
		for (int i = 0; i < DATALEN; i++) {
			double a = 2 * Math.PI * SIGNAL_FREQ * (i - DATALEN / 2 + hoffset) * dt + phase;
			double v = ch == 0 ? Math.sin(a) : (Math.sin(a) >= 0 ? 1 : -1);
			long c = Math.round(SIGNAL_PEAK[ch] * v / vpc) + offset[ch] * COUNTS_PER_DIV / SAMPLES_PER_DIV;
			s[i] = (short) Math.max(-2048, Math.min(2047, c));
		}
		return s;
	}

	private String header() {
		StringBuilder b = new StringBuilder();
		b.append("{\"IDN\":\"").append(IDN).append("\",\"MODEL\":\"").append(MODEL).append("\",");
		b.append("\"TIMEBASE\":{\"SCALE\":\"").append(info.Timebase[tb]).append("\",\"HOFFSET\":").append(hoffset).append("},");
		b.append("\"SAMPLE\":{\"FULLSCREEN\":").append(DATALEN).append(",\"SLOWMOVE\":-1,\"DATALEN\":").append(DATALEN)
				.append(",\"SAMPLERATE\":\"").append(fmt(1 / dt(), "Sa/s")).append("\",\"TYPE\":\"SAMPLE\",\"DEPMEM\":\"1K\"},");
		b.append("\"CHANNEL\":[");
		for (int ch = 0; ch < 2; ch++) {
			b.append(ch == 0 ? "{" : ",{").append("\"NAME\":\"CH").append(ch + 1)
					.append("\",\"DISPLAY\":\"").append(display[ch] ? "ON" : "OFF")
					.append("\",\"COUPLING\":\"").append(coupling[ch])
					.append("\",\"PROBE\":\"").append(info.txtProbeRate[probe[ch]])
					.append("\",\"SCALE\":\"").append(info.txtVoltbase[vb[ch]])
					.append("\",\"OFFSET\":").append(offset[ch])
					.append(",\"FREQUENCE\":\"").append(fmt(SIGNAL_FREQ, "Hz")).append("\",\"INVERSE\":\"OFF\"}");
		}
		b.append("],\"RUNSTATUS\":\"").append(running ? "RUN" : "STOP").append("\",");
		b.append("\"Trig\":{\"Mode\":\"SINGle\",\"Type\":\"EDGE\",\"Sweep\":\"AUTO\",\"Items\":{\"Channel\":\"CH")
				.append(trigSource + 1).append("\",\"Level\":\"").append(trigLevel[trigSource])
				.append("\",\"Edge\":\"RISE\",\"Coupling\":\"DC\",\"HoldOff\":\"100ns\"}}}");
		return b.toString();
	}

	/** What the device measures on one channel's screen: volts and the mid-level crossings. */
	static class Trace {
		double[] v;
		double max = -1e30, min = 1e30, avg, rms, cycleRms, period = Double.NaN, duty = Double.NaN, rise, fall;
		List<Integer> ups = new ArrayList<Integer>(), downs = new ArrayList<Integer>();
	}

	private Trace trace(int ch) {
		Trace t = new Trace();
		short[] s = samples(ch);
		t.v = new double[s.length];
		double vpc = voltsPerCount(ch), sq = 0;
		for (int i = 0; i < s.length; i++) {
			t.v[i] = (s[i] - offset[ch] * COUNTS_PER_DIV / SAMPLES_PER_DIV) * vpc;
			t.max = Math.max(t.max, t.v[i]);
			t.min = Math.min(t.min, t.v[i]);
			t.avg += t.v[i] / s.length;
			sq += t.v[i] * t.v[i];
		}
		t.rms = t.cycleRms = Math.sqrt(sq / s.length);
		double mid = (t.max + t.min) / 2, lo = t.min + (t.max - t.min) * 0.1, hi = t.min + (t.max - t.min) * 0.9;
		int riseN = 0, fallN = 0;
		for (int i = 1; i < s.length; i++) {
			if (t.v[i - 1] < mid && t.v[i] >= mid) {
				t.ups.add(i);
			} else if (t.v[i - 1] >= mid && t.v[i] < mid) {
				t.downs.add(i);
			}
			if (t.v[i] > lo && t.v[i] < hi) {
				if (t.v[i] > t.v[i - 1]) {
					riseN++;
				} else {
					fallN++;
				}
			}
		}
		double dt = dt();
		t.rise = t.ups.isEmpty() ? Double.NaN : riseN * dt / t.ups.size();
		t.fall = t.downs.isEmpty() ? Double.NaN : fallN * dt / t.downs.size();
		int n = t.ups.size();
		if (n >= 2 && t.max > t.min) {
			int a = t.ups.get(0), z = t.ups.get(n - 1), high = 0;
			sq = 0;
			for (int i = a; i < z; i++) {
				high += t.v[i] >= mid ? 1 : 0;
				sq += t.v[i] * t.v[i];
			}
			t.period = (z - a) * dt / (n - 1);
			t.duty = 100.0 * high / (z - a);
			t.cycleRms = Math.sqrt(sq / (z - a));
		}
		return t;
	}

	/** The 24 items in MeasureT order, as text with units. */
	private String[] measure(Trace t, Trace o) {
		double dt = dt();
		double rd = t.ups.isEmpty() || o.ups.isEmpty() ? Double.NaN : (o.ups.get(0) - t.ups.get(0)) * dt;
		double fd = t.downs.isEmpty() || o.downs.isEmpty() ? Double.NaN : (o.downs.get(0) - t.downs.get(0)) * dt;
		double vpp = t.max - t.min;
		String shoot = vpp > 0 ? "0.0%" : "?";
		return new String[] {
				fmt(t.period, "s"), fmt(1 / t.period, "Hz"), // period, frequency
				fmt(t.rise, "s"), fmt(t.fall, "s"), // rise, fall time (10%-90%)
				fmt(t.period * t.duty / 100, "s"), fmt(t.period * (100 - t.duty) / 100, "s"), // +width, -width
				pct(t.duty), pct(100 - t.duty), // +duty, -duty
				fmt(vpp, "V"), fmt(t.max, "V"), fmt(t.min, "V"), // Vpp, Vmax, Vmin
				fmt(vpp, "V"), fmt(t.max, "V"), fmt(t.min, "V"), // Vamp, Vtop, Vbase (taken as Vpp, Vmax, Vmin)
				shoot, shoot, // overshoot, preshoot (none on these clean signals)
				fmt(t.avg, "V"), fmt(t.cycleRms, "V"), "?", // Vavg, Vrms (whole cycles), square sum
				fmt(rd, "s"), fmt(fd, "s"), // rise, fall delay to the other channel
				fmt(t.rms, "V"), "?", fmt(rd / t.period * 360, "\u00b0") }; // true RMS, work period, rise phase delay
	}

	private String measurements() {
		Trace[] t = { trace(0), trace(1) };
		StringBuilder b = new StringBuilder("{");
		for (int ch = 0; ch < 2; ch++) {
			String[] m = measure(t[ch], t[1 - ch]);
			b.append(ch == 0 ? "\"CH1\":{" : ",\"CH2\":{");
			for (int i = 0; i < m.length; i++) {
				b.append(i == 0 ? "\"" : ",\"").append(MeasureT.values()[i].name()).append("\":\"")
						.append(m[i]).append(display[ch] ? ",ON\"" : ",OFF\"");
			}
			b.append("}");
		}
		return b.append("}").toString();
	}

	/** Four significant digits with an engineering prefix, e.g. 1.000kHz, 295.2us; "?" if unknown. */
	static String fmt(double v, String unit) {
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return "?";
		}
		int e = v == 0 ? 0 : (int) Math.floor(Math.log10(Math.abs(v)) / 3) * 3;
		e = Math.max(-9, Math.min(6, e));
		double m = v / Math.pow(10, e);
		String f = Math.abs(m) >= 100 ? "%.1f" : Math.abs(m) >= 10 ? "%.2f" : "%.3f";
		return String.format(Locale.ENGLISH, f, m) + PREFIX[e / 3 + 3] + unit;
	}

	static final String[] PREFIX = { "n", "u", "m", "", "k", "M" };

	static String pct(double v) {
		return Double.isNaN(v) ? "?" : String.format(Locale.ENGLISH, "%.1f%%", v);
	}

	static int find(String[] table, String label) {
		for (int i = 0; i < table.length; i++) {
			if (table[i].equalsIgnoreCase(label)) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A data reply: 4-byte little-endian length, then the bytes. */
	private static byte[] data(byte[] body) {
		byte[] b = new byte[4 + body.length];
		int n = body.length;
		b[0] = (byte) n;
		b[1] = (byte) (n >> 8);
		b[2] = (byte) (n >> 16);
		b[3] = (byte) (n >> 24);
		System.arraycopy(body, 0, b, 4, body.length);
		return b;
	}
}
