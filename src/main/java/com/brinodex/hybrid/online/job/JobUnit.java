/*
 * One job, run with a connection and its dispatcher's shared JobContext.
 */
package com.brinodex.hybrid.online.job;

import com.brinodex.hybrid.online.IConnection;

public interface JobUnit {
	void doJob(IConnection connect, JobContext context);
}
