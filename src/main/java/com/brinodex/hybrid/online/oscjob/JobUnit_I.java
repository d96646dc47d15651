package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.model.define.object.GetDataRun;

public class JobUnit_I implements JobUnit {

	private byte[] arr = null;
	protected byte[] re_arr = null;
	
	protected void prepareJob() {
	}

	public JobUnit_I(byte[] arr) {
		this.arr = arr;
	}
	
	@Override
    public void doJob(GetDataRun gdr) {
		doPreparedArrayJob(gdr);
    }

    protected void doPreparedArrayJob(GetDataRun gdr) {
        // re_arr stays null until doJob has run.
        re_arr = gdr.acceptScpiResponse(arr);
    }
    
    /**
     * Call only after doJob. A null re_arr throws; bytes decode with the platform default charset.
     */
    public String getString(){
    	return new String(re_arr);
    }

}
