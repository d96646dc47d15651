/*
 * Starts AboutActivity and checks the version texts, that the two social rows are hidden, and that
 * tapping the email and website texts each start one activity with a mailto or http URI. Expected
 * contact values come from the same info class the screen uses, so the test follows that data
 * rather than fixed strings.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinodex.hybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.oem.OwonInfo;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsVersionsAndOpensMailAndWebsite() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		OwonInfo info = new OwonInfo();
		// Both version texts carry a leading space before the value.
		assertEquals(" V1.0", ((TextView) about.findViewById(R.id.VersionText)).getText().toString());
		assertEquals(" " + info.getHardWareVersion(), ((TextView) about.findViewById(R.id.HardWareVersionText)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.sina_layout).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.qq_layout).getVisibility());

		about.findViewById(R.id.EmailText).performClick();
		// getNextStartedActivity hands back started intents in order, so each click is checked
		// before the next one.
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + info.getEMAIL(), mail.getDataString());
		about.findViewById(R.id.WebSiteText).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://" + info.getWEBSITE(), site.getDataString());
	}
}
