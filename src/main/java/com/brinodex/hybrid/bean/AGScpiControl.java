/*
 * Builds SCPI command strings for a two-channel generator, queues each one on the online device
 * model's job dispatcher, and keeps a local record of the settings it sends. The index chl picks
 * which of two per-channel maps the setters write into, and only setChlCmd moves it. Setters send
 * first and then update the map and, for some commands, the public string fields. Query methods
 * only send, and nothing here reads the replies. Each send blocks the calling thread for 100 ms.
 */
package com.brinodex.hybrid.bean;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.util.VLog;
import com.brinodex.hybrid.online.oscjob.JobQueueDispatcher;
import com.brinodex.hybrid.online.oscjob.JobUnit_AG;

import java.util.HashMap;

public class AGScpiControl {

	/**
	 * Last values written through setFunCmd or setResponCmd. function also forms the middle
	 * segment of the getOtherRespon and setOtherRespon commands, so it must be set before those
	 * are used.
	 */
	public String function, percent, frequency, period, amplitude, highVolt,
			lowVolt, offset, dtycycle, symmetry, width, builtinwform,
			channel, pulse,chSw;

	/**
	 * Current channel index, 0 for CH1 and 1 for CH2, used directly as an index into maps.
	 */
	private int chl; 
	ChannelAGPart maps[] = new ChannelAGPart[2];
	/**
	 * Copies the value into a public field only when sendcmd equals one of these SCPI names
	 * exactly, case included; any other name changes nothing.
	 */
	private void setValue(String sendcmd, String value) {
		if(sendcmd.equals("FUNCtion"))
		{
			function = value;
		}
		else
		if(sendcmd.equals("FREQuency"))
		{
			frequency = value;
		}
		else
		if(sendcmd.equals("PERiod"))
		{
			period = value;
		}
		else
		if(sendcmd.equals("AMPLitude"))
		{
			amplitude = value;
		}
		else
		if(sendcmd.equals("OFFSet"))
		{
			offset = value;
		}
		else
		if(sendcmd.equals("HIGHt"))
		{
			highVolt = value;
		}
		else
		if(sendcmd.equals("LOW"))
		{
			lowVolt = value;
		}
		else
		if(sendcmd.equals("DTYCycle"))
		{
			dtycycle = value;
		}
		else
		if(sendcmd.equals("SYMMetry"))
		{
			symmetry = value;
		}
		else
		if(sendcmd.equals("WIDTh"))
		{
			width = value;
		}
		else
		if(sendcmd.equals("FILE"))
		{
			builtinwform = value;
		}
		else
		if(sendcmd.equals("CHANnel"))
		{
			channel = value;
		}
		else
		if(sendcmd.equals("CH1")||sendcmd.equals("CH2"))
		{
			chSw = value;
		}
		
	}

	public AGScpiControl() {
		chl = 0;
		maps[0] = createChannelPart();
		maps[0].put("CHANnel", "CH1");
		maps[0].put("switch", "ON");

		maps[1] = createChannelPart();
		maps[1].put("CHANnel", "CH2");
		maps[1].put("switch", "ON");

		vLog = new VLog();
		vLog.on = false;
	}

	private VLog vLog; 

	private ChannelAGPart createChannelPart() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("frequency", "10KHz");
		hashMap.put("period", "100us");
		hashMap.put("amplitude", "5v");
		hashMap.put("hight", "7v");
		hashMap.put("low", "2v");
		hashMap.put("offset", "3v");
		hashMap.put("DTYCycle", "20%");
		hashMap.put("WIDTh", "50ns");
		hashMap.put("SYMMetry", "30%");
		hashMap.put("waveTypt", "SINE");

		return new ChannelAGPart(hashMap);
	} 

	public void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs Osc.getInstance() to hold an online device model, which only resetOnlineModel creates.
	 * The 100 ms pause after queuing spaces out successive commands from one caller.
	 */
	public void sendCMD(String scpiCMD) {
		vLog.log(scpiCMD);
		JobQueueDispatcher jqd = Osc.getInstance().getOnlineDeviceModel()
				.getDataRoom().getJqd();
		JobUnit_AG jobUnit = new JobUnit_AG(scpiCMD);
		jqd.addJobUnit(jobUnit);
		sleep(100);
	}

	public void getFunCmd() {
		sendCMD(":FUNCtion?");
	}

	public void setFunCmd(String waveString) {
		sendCMD(":FUNCtion " + waveString);
		maps[chl].put("waveTypt", waveString);
		function = waveString;
	}

	public void getSwCmd() {
		String ChlString = maps[chl].get("CHANnel");
		sendCMD(":CHANnel:" + ChlString + "?");
	}

	public void setSwCmd(String on_off) {
		String ChlString = maps[chl].get("CHANnel");
		sendCMD(":CHANnel:" + ChlString + " " + on_off);
		maps[chl].put("switch", on_off);
	}

	public void getChlCmd() {
		sendCMD(":CHANnel?");
	}

	public void setChlCmd(String chlString) {
		sendCMD(":CHANnel " + chlString);
		// The third character picks the index: "CH2" gives '2' - '1' = 1. The command is queued
		// before the index changes, and a string shorter than three characters throws.
		chl = chlString.charAt(2) - '1';
		maps[chl].put("CHANnel", chlString);
	}

	public void getResponCmd(String cmdName) {
		sendCMD(":FUNCTION:" + cmdName + "?");

	}

	/**
	 * For example, ("FREQuency", "1KHz") sends ":FUNCTION:FREQuency 1KHz", stores the value under
	 * that key in the current channel's map, and sets frequency.
	 */
	public void setResponCmd(String cmdName, String scpiStr) {
		sendCMD(":FUNCTION:" + cmdName + " " + scpiStr);
		maps[chl].put(cmdName, scpiStr);
		setValue(cmdName, scpiStr);
	}

	// ":FUNCTION:SQUARE:PULSE  20"
	public void getOtherRespon(String cmdName) {
		sendCMD(":FUNCTION:" + function + ":" + cmdName + "?");
	}

	public void setOtherRespon(String cmdName, String scpiStr) {
		sendCMD(":FUNCTION:" + function + ":" + cmdName + " " + scpiStr);
		maps[chl].put(cmdName, scpiStr);
	}

	public void setBuiltWave(String scpiStr) {
		sendCMD(":FUNCtion:ARB:BUILtinwform " + scpiStr);
	}

	public void getBuiltWave() {
		sendCMD(":FUNCtion:ARB:FILE?");

	}

	class ChannelAGPart {
		private HashMap<String, String> hashMap;

		public ChannelAGPart(HashMap<String, String> hashMap) {
			this.hashMap = hashMap;
		}

		public String get(Object key) {
			return hashMap.get(key);
		}

		public String put(String key, String value) {
			return hashMap.put(key, value);
		}

	}
}
