/*
 * Builds a SendOscScpiCommand over a JobQueueDispatcher whose GetDataRun writes into a Writes
 * recorder, queues eleven commands, and checks that nothing is written until dealQueue runs, then
 * that each appears once, in queue order, in its exact string. The input stream is empty since
 * only writes are checked. The current model is set beforehand because scale indexes are turned
 * into text through its tables.
 */
package com.brinodex.hybrid.online.oscjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.GetDataRun;
import com.brinodex.hybrid.model.define.object.GetDataRunTest.Writes;
import com.brinodex.hybrid.model.define.object.device.DeviceInfo_XDS3202;
import com.brinodex.hybrid.model.define.object.device.Idn;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exact command strings, each written once when the worker deals the queue. */
@RunWith(RobolectricTestRunner.class)
public class SendOscScpiCommandTest {

	@Test
	public void commandsAreQueuedThenWrittenInTheirExactForms() {
		Writes out = new Writes();
		List<String> written = out.list;
		JobQueueDispatcher jqd = new JobQueueDispatcher(new GetDataRun(new ByteArrayInputStream(new byte[0]), out));
		SendOscScpiCommand sosc = new SendOscScpiCommand(jqd);
		// Scale indexes are looked up in the current file's model tables.
		WaveFormFile wff = new WaveFormFile();
		wff.deviceInfo = new DeviceInfo_XDS3202(new Idn(""));
		Osc.getInstance().resetOfflineModel(wff);

		sosc.sendAck();
		// Channel numbers here count from one: channel 2 with volt index 8 writes ":CH2:SCALe
		// 500mV", and timebase index 16 below writes "200us".
		sosc.sendVbScale(2, 8);
		sosc.sendTbScale(16);
		sosc.sendMoveOffset_x(1.5f);
		sosc.sendMoveOffset_y(2, -0.02f);
		// Offsets are written as floats, so 0 becomes "0.0" while -0.02 passes through unchanged.
		sosc.sendOffset_x(0);
		sosc.sendOffset_y(1, 0f);
		sosc.sendTriggerLevel(1, "1.20V");
		sosc.sendTriggerSource(2);
		sosc.sendChannelOnOff(2, "OFF");
		sosc.sendRunStop("STOP");
		// The send calls only queue; this is what makes the single dealQueue below the one place
		// writes happen.
		assertTrue(written.isEmpty());
		jqd.dealQueue();
		assertEquals(Arrays.asList(":ack on", ":CH2:SCALe 500mV", ":Horizontal:SCALe 200us", ":Horizontal:Move 1.5",
				":CH2:Move -0.02", ":Horizontal:OFFSet 0.0", ":CH1:OFFSet 0.0", ":TRIGger:SINGle:LEVel:CH1 1.20V",
				":TRIGger:SINGle:SOURce CH2", ":CH2:display OFF", ":RUNNing STOP"), written);
	}
}
