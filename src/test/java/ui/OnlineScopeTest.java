package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.WaveFormFile;

import org.junit.Test;

/** Connect to the instrument stand-in and see it live. */
public class OnlineScopeTest extends OnlineTestBase {

	@Test
	public void connectShowsLiveFrames() throws Exception {
		waitUntil(() -> ((TextView) osc.findViewById(R.id.main_bottom_m)).getText().length() > 0);
		WaveFormFile wff = Osc.getInstance().getCurrent();
		assertEquals(2, wff.wfs.size());
		assertTrue(wff.getWaveForm(0).on && wff.getWaveForm(1).on);
		assertTrue(instrument.commands().contains(":ack on"));
		assertEquals("1V", ((TextView) osc.findViewById(R.id.ch1)).getText().toString());
	}
}
