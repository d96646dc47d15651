/*
 * Sends one SCPI query string through GetDataRun and stores the reply in the matching field of the
 * AGScpiControl held by Osc. The reply is trimmed and stripped of "->", or becomes empty when null
 * or containing "NULL"; the command text picks the field.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.GetDataRun;

public class JobUnit_AG implements JobUnit {

	private String sendcmd = null;
	protected String respon = null;


	public JobUnit_AG(String sendcmd) {
		this.sendcmd = sendcmd;

	}
	@Override
    public void doJob(GetDataRun gdr) {
		doPreparedArrayJob(gdr);
    }

    protected void doPreparedArrayJob(GetDataRun gdr) {
        
         AGScpiControl ags = Osc.getInstance().getAGScpiControl();
         respon = gdr.acceptScpiResponse(sendcmd);
         if(respon!=null && !respon.contains("NULL")){
        	 respon = respon.trim().replace("->", "");
         }
         else{
        	 respon = "";
         }
         System.out.println(respon);
		// Order matters: exact matches come first and later tests use contains, so a command
		// matching several substrings sets only the first matching field; a command matching none
		// stores nothing there but still leaves the reply in respon.
		if (sendcmd.equals(":FUNCtion?")) {
			ags.function=respon;
		} 
		else if (sendcmd.contains("FREQuency?")) {
			ags.frequency=respon;
		} 
		else if (sendcmd.contains("PERiod?")) {
			ags.period=respon;
		} 
		else if (sendcmd.contains("AMPLitude?")) {
			ags.amplitude=respon;
		} 
		else if (sendcmd.contains("OFFSet?")) {
			ags.offset=respon;
		} 
		else if (sendcmd.contains("HIGHt?")) {
			ags.highVolt=respon;
		} 
		else if (sendcmd.contains("LOW?")) {
			ags.lowVolt=respon;
		}
		else if (sendcmd.contains("DTYCycle?")) {
			ags.dtycycle=respon;
		} 
		else if (sendcmd.contains("SYMMetry?")) {
			ags.symmetry=respon;
		}
		else if (sendcmd.contains("WIDTh?")) {
			ags.width=respon;
		} 
		else if (sendcmd.contains("FILE?")) {
			ags.builtinwform=respon;
		} 
		else if (sendcmd.equals(":CHANnel?")) {
			ags.channel=respon;
		}
		else if(sendcmd.contains("CH1?") || sendcmd.contains("CH2?")){
			ags.chSw=respon;
		}
		
        
    }

}
