/*
 * Opens the connect dialog from the start button and confirms twice: first with an empty address,
 * which must show the not-empty toast, then with the loopback address and a port nothing listens
 * on. The connect attempt is not done on the test thread, so waitUntil polls until the second
 * toast appears. Afterwards the app must not be online, no activity may have started, the dialog
 * stays open, and no lastIP is saved in the "history" preferences.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.dialog.ConnectDialog;

/** An empty or unreachable address shows a toast and keeps the user on the start screen. */
@RunWith(RobolectricTestRunner.class)
public class ConnectErrorTest {

	@Test
	public void emptyOrUnreachableAddressStaysOnStartScreen() throws Exception {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		start.findViewById(R.id.start).performClick();
		ConnectDialog dialog = (ConnectDialog) ShadowDialog.getLatestDialog();
		EditText ip = (EditText) dialog.findViewById(R.id.connect_ip);
		EditText port = (EditText) dialog.findViewById(R.id.connect_port);
		ip.setText("");
		dialog.getConfirmView().performClick();
		assertEquals(start.getString(R.string.text_not_empty), ShadowToast.getTextOfLatestToast());

		// A port that was just freed: nothing listens there, so the connect is refused.
		ServerSocket free = new ServerSocket(0);
		// Closing the socket at once leaves a port number with no listener.
		free.close();
		ip.setText("127.0.0.1");
		port.setText(String.valueOf(free.getLocalPort()));
		dialog.getConfirmView().performClick();
		// Two toasts in all: the empty-address one and the connect failure.
		OnlineTestBase.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(start.getString(R.string.text_connect_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(Osc.getInstance().isOnlineOscMode());
		assertNull(shadowOf(start).getNextStartedActivity());
		assertTrue(dialog.isShowing());
		assertFalse(start.getSharedPreferences("history", 0).contains("lastIP"));
	}
}
