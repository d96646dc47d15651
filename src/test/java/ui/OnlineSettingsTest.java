/*
 * Checks three settings paths that run while the app is connected to the local instrument server
 * that the base class starts: the disconnect delay that gates a notification, the raw query
 * console, and the settings screen reached from the scope header. Each test drives the UI by
 * clicks and then moves Robolectric's main looper forward, either by idling or by advancing its
 * clock, so that posted work and timers run before the assertions.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.LanguageUtil;

import instrument.InstrumentServer;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.dialog.SimpleTextDialog;
import ui.dialog.base.PopDialog;

/** Settings reached from the scope and online: notification delay, scope header's settings screen, raw query console. */
public class OnlineSettingsTest extends OnlineTestBase {

	@Test
	public void notificationFollowsDisconnectTime() throws Exception {
		// The start screen is still alive under OscActivity, so its settings dialog can change the
		// delay used by the connected scope.
		start.findViewById(R.id.btn_setting).performClick();
		PopDialog dialog = (PopDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.time_edit)).setText("2");
		// The dialog is cancelled rather than saved, and the timing check below still expects the
		// typed 2 to take effect, as a notification at exactly 120 s.
		dialog.cancel();
		// Stopping the scope activity starts the disconnect countdown.
		oscController.pause().stop();
		NotificationManager nm = (NotificationManager) osc.getSystemService(Context.NOTIFICATION_SERVICE);
		// At 119 s of looper time, one second short of two minutes, no notification may exist yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertEquals(0, shadowOf(nm).size());
		// One more second reaches 120 s, and exactly one notification must then be posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, shadowOf(nm).size());
		// Returning the activity to the resumed state keeps the lifecycle order valid for the base
		// class's pause, stop and destroy in @After.
		oscController.restart().resume();
	}

	@Test
	public void rawQueryConsoleShowsReplies() throws Exception {
		AWifiClient client = new AWifiClient();
		start.showDialog(client);
		// Idling lets the dialog build its view before the lookups that follow.
		shadowOf(Looper.getMainLooper()).idle();
		final TextView state = (TextView) client.getView().findViewById(R.id.stateTxt);
		final TextView shown = (TextView) client.getView().findViewById(R.id.showText);
		client.getView().findViewById(R.id.onoff).performClick();
		// Waiting for the state label confirms the toggle took effect before any query is sent.
		waitUntil(() -> state.getText().toString().equals("Connecting..."));
		// Buttons and commands pair up by index, so button i must send commands[i].
		int[] buttons = { R.id.head, R.id.Chal, R.id.HeadChal };
		String[] commands = { ":DATA:WAVE:SCREEN:HEAD?", ":DATA:WAVE:SCREEN:CH1?", ":DATA:WAVE:SCREEN:CH2?" };
		for (int i = 0; i < 3; i++) {
			client.getView().findViewById(buttons[i]).performClick();
			final String command = commands[i];
			waitUntil(() -> shown.getText().toString().contains(command));
			String text = shown.getText().toString();
			// The reply is shown as a bracketed byte list such as "[58, 68, -1]", taken from the
			// first '[' to the last ']' and split on ", ".
			String[] numbers = text.substring(text.indexOf('[') + 1, text.lastIndexOf(']')).split(", ");
			byte[] reply = new byte[numbers.length];
			for (int j = 0; j < reply.length; j++)
				reply[j] = Byte.parseByte(numbers[j]);
			// The header reply is text, so decoded as UTF-8 it must contain the instrument's
			// identity string; each channel reply must be exactly 2 * DATALEN bytes long.
			if (i == 0)
				assertTrue(new String(reply, "UTF-8").contains(InstrumentServer.IDN));
			else
				assertEquals(2 * InstrumentServer.DATALEN, reply.length);
		}

		// Closing the console while connected closes its connection.
		client.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// After the dismiss, write reports 0 bytes because the connection is gone.
		assertEquals(0, client.write(new byte[] { 'x' }));
	}

	@Test
	public void scopeHeaderSettingsSetTimeLanguageAndCheckUpdate() throws Exception {
		// Starting from English makes the later choice of Chinese an actual change, which is what
		// brings up the restart question.
		Osc.getInstance().getUserConfig().setLanguageIndex(LanguageUtil.English);
		osc.findViewById(R.id.home_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		osc.findViewById(R.id.main_to_setting).performClick();
		// The settings screen is built from the intent the scope activity started, as the system
		// would do.
		PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class, shadowOf(osc).getNextStartedActivity()).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);

		// Row 0 is the disconnect time; pressing OK must store the typed 9 and show it as the
		// summary.
		list.performItemClick(null, 0, 0);
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(android.R.id.edit)).setText("9");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, FileUtil.getObj(UserConfig.class).getDisconnectTime());
		assertEquals("9", fragment.findPreference("setting_time").getSummary());
		// An empty field keeps the time; a number past int range is clamped.
		for (String typed : new String[] { "", "3000000000" }) {
			list.performItemClick(null, 0, 0);
			edit = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) edit.findViewById(android.R.id.edit)).setText(typed);
			edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// An empty entry keeps the earlier 9, and 3000000000 is above Integer.MAX_VALUE
			// (2147483647), so it is stored as the maximum.
			assertEquals(typed.isEmpty() ? 9 : Integer.MAX_VALUE, FileUtil.getObj(UserConfig.class).getDisconnectTime());
		}

		// Row 1 is the language list, where the Chinese item is picked by its index.
		list.performItemClick(null, 1, 1);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(LanguageUtil.Chinese);
		// the list posts its dismissal on the dialog's window, which Robolectric never lays out
		choose.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		((SimpleTextDialog) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
		assertEquals(LanguageUtil.Chinese, FileUtil.getObj(UserConfig.class).getLanguageIndex());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());

		// Binding to port 0 and closing the socket yields a local port with nothing listening, so
		// the update request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		activity.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
				.putString("updateUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/").commit();
		// Row 2 runs the update check: a checking dialog appears, closes when the request fails,
		// and leaves the fetch-failure toast.
		list.performItemClick(null, 2, 2);
		AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.update_title_checkDlg), shadowOf(check).getTitle());
		waitUntil(() -> !check.isShowing());
		assertEquals(activity.getString(R.string.update_msg_getInfoFail), ShadowToast.getTextOfLatestToast());

		// Turned or restored, the system makes the screen and its settings list again.
		PreferenceActivity again = Robolectric.buildActivity(PreferenceActivity.class).setup().recreate().get();
		assertTrue(again.getFragmentManager().findFragmentById(android.R.id.content) instanceof PreferenceFragment);
	}
}
