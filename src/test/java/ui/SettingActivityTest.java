/*
 * Checks the standalone settings screen. Saving stores the typed disconnect time and finishes the
 * screen, and a new instance reads that value back into the field. The about button starts
 * AboutActivity, and cancel finishes the screen.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void saveKeepsTimeCancelFinishesAboutOpens() {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		((EditText) setting.findViewById(R.id.time_edit)).setText("7");
		setting.findViewById(R.id.save).performClick();
		assertTrue(setting.isFinishing());
		// The value is read back from FileUtil's stored UserConfig, not from the field.
		assertEquals(7, FileUtil.getObj(UserConfig.class).getDisconnectTime());

		// A fresh activity must show the saved 7, so the screen loads the stored time when it is
		// created.
		setting = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("7", ((EditText) setting.findViewById(R.id.time_edit)).getText().toString());
		setting.findViewById(R.id.about_btn).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		// The activity under test here is the second instance, so cancel is checked on its own,
		// apart from save.
		setting.findViewById(R.id.cancel).performClick();
		assertTrue(setting.isFinishing());
	}
}
