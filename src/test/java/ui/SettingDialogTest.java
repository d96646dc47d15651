/*
 * Drives the settings dialog that the start screen's settings button opens. One test saves a time,
 * opens about, and switches language both ways through the restart question, checking the locale
 * and the start screen labels of each rebuilt StartActivity. The other checks that the time field
 * clamps overlarge numbers, that an empty field keeps the stored value, and that picking the
 * current language opens no further dialog. chooseLanguage holds the click sequence the language
 * switch needs: the language button, then the list row, then the confirm on the question.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.LanguageUtil;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ui.dialog.SimpleTextDialog;
import ui.dialog.base.PopDialog;

/** The start screen's settings button: disconnect time, about and the language restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

	@Test
	public void settingDialogKeepsTimeAndRestartsInChosenLanguage() {
		// English is set first so that choosing Chinese is a change; picking the current language
		// asks nothing, as the second test shows.
		Osc.getInstance().getUserConfig().setLanguageIndex(LanguageUtil.English);
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity start = controller.get();
		start.findViewById(R.id.btn_setting).performClick();
		PopDialog dialog = (PopDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.time_edit)).setText("12");
		dialog.findViewById(R.id.save).performClick();
		// Save both closes the dialog and stores 12 in UserConfig.
		assertFalse(dialog.isShowing());
		assertEquals(12, FileUtil.getObj(UserConfig.class).getDisconnectTime());

		start.findViewById(R.id.btn_setting).performClick();
		dialog = (PopDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.about_btn).performClick();
		// The about button starts AboutActivity while the settings dialog stays usable for the
		// language change that follows.
		assertEquals(AboutActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		chooseLanguage(dialog, LanguageUtil.Chinese);
		assertEquals(LanguageUtil.Chinese, FileUtil.getObj(UserConfig.class).getLanguageIndex());
		Intent restart = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());

		// Delivering the clear-top restart intent to the running activity makes it finish and
		// start a new StartActivity, which then loads with the chosen locale.
		controller.newIntent(restart);
		assertTrue(start.isFinishing());
		Intent fresh = shadowOf(start).getNextStartedActivity();
		StartActivity again = Robolectric.buildActivity(StartActivity.class, fresh).setup().get();
		// The rebuilt activity's configuration must hold the simplified Chinese locale, and its
		// labels and the dialog's update button must come from the Chinese resources.
		assertEquals(Locale.SIMPLIFIED_CHINESE, again.getResources().getConfiguration().locale);
		assertStartTexts(again, "连接", "打开文件", "设置");
		again.findViewById(R.id.btn_setting).performClick();
		dialog = (PopDialog) ShadowDialog.getLatestDialog();
		assertEquals("检查更新", ((Button) dialog.findViewById(R.id.update_btn)).getText().toString());

		// Back to English the same way.
		chooseLanguage(dialog, LanguageUtil.English);
		// The restart intent is taken from the Chinese instance, so switching back follows the
		// same path as the first switch.
		StartActivity english = Robolectric.buildActivity(StartActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertStartTexts(english, "Connect", "Open file", "Settings");
	}

	/** The dialog's language button, the list's row, then the restart question's confirm. */
	private static void chooseLanguage(PopDialog dialog, int language) {
		// The list row position is the language index, so LanguageUtil's constants must match the
		// order of the rows.
		dialog.findViewById(R.id.language_btn).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		list.performItemClick(null, language, 0);
		((SimpleTextDialog) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
	}

	/**
	 * Compares the labels of the three start screen buttons.
	 */
	private static void assertStartTexts(StartActivity start, String connect, String open, String settings) {
		assertEquals(connect, ((Button) start.findViewById(R.id.start)).getText().toString());
		assertEquals(open, ((Button) start.findViewById(R.id.openFile)).getText().toString());
		assertEquals(settings, ((Button) start.findViewById(R.id.btn_setting)).getText().toString());
	}

	@Test
	public void timeFieldClampsAndKeepsOnEmptyAndSameLanguageAsksNothing() {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		start.findViewById(R.id.btn_setting).performClick();
		PopDialog dialog = (PopDialog) ShadowDialog.getLatestDialog();
		EditText time = (EditText) dialog.findViewById(R.id.time_edit);
		// The field clamps while typing: 3000000000 is past int range, so it is replaced at once
		// with 2147483647.
		time.setText("3000000000");
		assertEquals(String.valueOf(Integer.MAX_VALUE), time.getText().toString());
		time.setText("");
		// After the field is emptied, cancel leaves the stored time at the clamped maximum rather
		// than clearing it.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Integer.MAX_VALUE, FileUtil.getObj(UserConfig.class).getDisconnectTime());

		start.findViewById(R.id.btn_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.language_btn).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		((ListView) list.findViewById(R.id.dialog_list)).performItemClick(null, Osc.getInstance().getUserConfig().getLanguageIndex(), 0);
		assertSame(list, ShadowDialog.getLatestDialog());
	}
}
