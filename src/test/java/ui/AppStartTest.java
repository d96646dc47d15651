/*
 * Sets up StartActivity, checks that its three buttons are visible, then sends a back key and
 * checks that the exit toast appears while the activity is not finishing, so one back press alone
 * does not close the start screen.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;

import com.brinodex.hybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Launches the app's start screen from the manifest, as the launcher would. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startScreenShowsItsButtonsAndBackAsksAgain() {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		for (int id : new int[] { R.id.start, R.id.openFile, R.id.btn_setting })
			assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());

		// The key goes straight to onKeyDown as a down event, without a matching up event.
		start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(start.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(start.isFinishing());
	}
}
