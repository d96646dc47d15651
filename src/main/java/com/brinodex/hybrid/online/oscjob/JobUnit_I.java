package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.model.define.object.GetDataRun;

public class JobUnit_I implements JobUnit {

	private byte[] sendcmd = null;
	protected byte[] response = null;
	
	protected void prepareJob() {
	}

	public JobUnit_I(byte[] sendcmd) {
		this.sendcmd = sendcmd;
	}
	
	@Override
    public void doJob(GetDataRun gdr) {
		doPreparedArrayJob(gdr);
    }

    protected void doPreparedArrayJob(GetDataRun gdr) {
        // response stays null until doJob has run.
        response = gdr.acceptScpiResponse(sendcmd);
    }
    
    /**
     * Call only after doJob. A null response throws; bytes decode with the platform default charset.
     */
    public String getString(){
    	return new String(response);
    }

}
