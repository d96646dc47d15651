/*
 * Builds oscilloscope SCPI command strings from channel numbers and values and queues each as a
 * JobUnit_I on the dispatcher; nothing is sent until the dispatcher's dealQueue runs, and no reply
 * is read here. Index overloads first look up the scale text in the current WaveFormFile's device
 * information.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.util.VLog;

public class SendOscScpiCommand {

	JobQueueDispatcher jqd;
	
	public SendOscScpiCommand(JobQueueDispatcher jqd){
		this.jqd=jqd;
		vLog = new VLog();
		vLog.on=false;
	}
	
	/**
	 * :CH1:SCALe 50V
	 */
	public void sendVbScale(int channel,int vb) {
		// vb indexes the device's voltage-base texts; an index outside that array throws before
		// anything is queued.
		WaveFormFile wff = Osc.getInstance().getCurrent();
		DeviceInformation d = wff.deviceInfo;
		String[] vbs = d.txtVoltbase;
		sendVbScale(channel, vbs[vb]);
	}
	
	public void sendVbScale(int channel,String scale) {
		// Channel 2 with scale 50V queues :CH2:SCALe 50V.
		sendCMD(":CH" + channel + ":SCALe " + scale);
	}
	
	/**
	 * :Horizontal:SCALe 1ms
	 */
	public void sendTbScale(int tb) {
		WaveFormFile wff = Osc.getInstance().getCurrent();
		DeviceInformation d = wff.deviceInfo;
		String[] tbs = d.Timebase;
		sendTbScale(tbs[tb]);
	}
	
	public void sendTbScale(String scale_value) {
		sendCMD(":Horizontal:SCALe " + scale_value);
	}
	
	public void sendCMD(String value) {
		vLog.log(value);
		// getBytes uses the platform default charset to turn the command into bytes.
		sendCMD(value.getBytes());
	}
	
	public void sendCMD(byte[] value) {
		JobUnit_I jobUnit = new JobUnit_I(value);
		jqd.addJobUnit(jobUnit);
	}
	
	public void sendMoveOffset_x(float value){
		sendCMD(":Horizontal:Move " + value);
	}
	
	public void sendMoveOffset_y(int channel, float value){
		sendCMD(":CH" + channel + ":Move " + value);
	}
	
	public void sendOffset_x(float value){
		sendCMD(":Horizontal:OFFSet " + value);
	}
	
	public void sendOffset_y(int channel, float value){
		sendCMD(":CH" + channel + ":OFFSet " + value);
	}
	
	/**
	 * 触发电平
	 */
	public void sendTriggerLevel(int channel,String value) {
		// Channel 1 and value 1.5V give :TRIGger:SINGle:LEVel:CH1 1.5V.
		sendCMD(":TRIGger:SINGle:" + "LEVel:CH"+channel+" " + value);
	}

	VLog vLog;
	public void sendChannelOnOff(int ch, String s) {
		sendCMD(":CH" + ch + ":display " + s);
	}

	public void sendTriggerType(String type) {
		sendCMD(":TRIGger:TYPE "+type);
	}

	public void sendTriggerMode(String mode) {
		sendCMD(":TRIGger:SINGle:MODE "+mode);
	}
	
	public void sendTriggerSource(int ch) {
		sendCMD(":TRIGger:SINGle:SOURce CH"+ch);
	}
	
	public void sendAck() {
		sendCMD(":ack on");
	}
	public void sendRunStop(String s){
	    
	    sendCMD(":RUNNing "+s);
	}
}
