/*
 * Runs the update check from the start screen's settings dialog against a local update server that
 * reads its list from a temp file. setUp starts the server, stores its URL under "updateUrl" in
 * the "history" preferences, and opens the settings dialog once. check rewrites the file, clicks
 * the update button, and idles the main looper until the checking dialog closes. It returns the
 * dialog shown after that, or null when none follows. Tests then read that dialog or the latest
 * toast to see which entry matched, or why nothing did.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.brinodex.hybrid.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import update.UpdateServer;

/** The update check from the start screen's settings, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	/**
	 * The temp file the server serves, rewritten before each check.
	 */
	private File list;
	private UpdateServer server;
	private StartActivity start;
	private Dialog settings;

	@Before
	public void setUp() throws Exception {
		list = File.createTempFile("updatejson", ".txt");
		// Port 0 lets the system choose a free port, which getPort then reports.
		server = new UpdateServer(0, list);
		server.start();
		start = Robolectric.setupActivity(StartActivity.class);
		// The check reads its URL from the "updateUrl" key in the "history" preferences, so tests
		// repoint it here.
		pointAt("http://127.0.0.1:" + server.getPort() + "/updatejson_xds.txt");
		start.findViewById(R.id.btn_setting).performClick();
		settings = ShadowDialog.getLatestDialog();
	}

	@After
	public void tearDown() {
		server.stop();
		list.delete();
	}

	private void pointAt(String url) {
		start.getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString("updateUrl", url).commit();
	}

	/**
	 * Builds one list entry with a single category and a version range from ver_s to ver_e; des
	 * ends up in the offer's message.
	 */
	private static String entry(String apk, String vender, String series, String from, String to, String des) {
		return "{\"apk\":\"" + apk + "\",\"product\":\"scope\",\"category\":[{\"vender\":\"" + vender + "\",\"series\":\""
				+ series + "\",\"ver_s\":\"" + from + "\",\"ver_e\":\"" + to + "\",\"path\":\"http://127.0.0.1/" + des
				+ ".apk\",\"des\":\"" + des + "\"}]}";
	}

	/** Clicks the update button with the list serving these entries; returns the dialog shown after the check. */
	private Dialog check(String... entries) throws Exception {
		Files.write(list.toPath(), ("[" + String.join(",", entries) + "]").getBytes("UTF-8"));
		// Clearing old toasts keeps a toast from an earlier check from passing the assertion for
		// this one.
		ShadowToast.reset();
		settings.findViewById(R.id.update_btn).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		assertEquals(start.getString(R.string.update_title_checkDlg), shadowOf((AlertDialog) checking).getTitle());
		long end = System.currentTimeMillis() + 10000;
		while (checking.isShowing()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Sleeping and then idling lets the background fetch post its result and close the
			// checking dialog.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// null means no new dialog came after the checking one, so the outcome is only a toast.
		return ShadowDialog.getLatestDialog() == checking ? null : ShadowDialog.getLatestDialog();
	}

	@Test
	public void matchingEntryOffersTheUpdate() throws Exception {
		// Vendor and series are written in the opposite letter case to the later test's entries,
		// so the matching ignores case.
		AlertDialog offer = (AlertDialog) check(entry("com.brinodex.hybrid", "OWON", "xds3000a", "0.9", "2.0", "fixes"));
		assertEquals(start.getString(R.string.update_title_updateDlg), shadowOf(offer).getTitle());
		assertEquals(start.getString(R.string.update_msg_versionOld) + "\nfixes", shadowOf(offer).getMessage());
	}

	@Test
	public void listParsingAndVersionRangesPickTheEntry() throws Exception {
		String app = "com.brinodex.hybrid";
		// Each entry fails one filter: app id, vendor, series, then both range ends, which are
		// exclusive at the app's version 1.0. Parts compare as numbers, so 0.10 to 0.99 lies below
		// it.
		assertEquals(null, check(entry("com.other.app", "owon", "XDS3000A", "0.9", "2.0", "other app"),
				entry(app, "other", "XDS3000A", "0.9", "2.0", "other vendor"),
				entry(app, "owon", "XDS2000", "0.9", "2.0", "other series"),
				entry(app, "owon", "XDS3000A", "1.0", "2.0", "from is exclusive"),
				entry(app, "owon", "XDS3000A", "0.9", "1.0", "to is exclusive"),
				entry(app, "owon", "XDS3000A", "0.10", "0.99", "older range")));
		// With no match, the check reports that the app is already current.
		assertEquals(start.getString(R.string.update_msg_versionNew), ShadowToast.getTextOfLatestToast());

		// 0.9.9 ends below 1.0 while 0.9.10 to 1.0.1 contains it, and of the two matches the first
		// in the list is offered.
		AlertDialog offer = (AlertDialog) check(entry(app, "owon", "XDS3000A", "0.8", "0.9.9", "ends before"),
				entry(app, "owon", "XDS3000A", "0.9.10", "1.0.1", "first match"),
				entry(app, "owon", "XDS3000A", "0.1", "9.0", "second match"));
		assertTrue(shadowOf(offer).getMessage().toString().endsWith("\nfirst match"));

		check("not json");
		assertEquals(start.getString(R.string.update_msg_getInfoFail), ShadowToast.getTextOfLatestToast());

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		pointAt("http://127.0.0.1:" + closed.getLocalPort() + "/updatejson_xds.txt");
		assertEquals(null, check());
		assertEquals(start.getString(R.string.update_msg_getInfoFail), ShadowToast.getTextOfLatestToast());
	}
}
