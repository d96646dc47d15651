package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.model.define.object.GetDataRun;

/**
 * A command job run on the acquisition thread between frames.
 */
public interface JobUnit {
	void doJob(GetDataRun gdr);
}
