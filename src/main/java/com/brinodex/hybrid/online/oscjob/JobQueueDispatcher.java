/*
 * Holds a locked FIFO of job units and runs each against one GetDataRun: addJobUnit enqueues, and
 * dealQueue drains in order while holding the lock, so jobs added meanwhile wait for the drain to
 * end. directDoJob runs a job at once, outside the queue and the lock.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.model.define.object.GetDataRun;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JobQueueDispatcher{

	private List<JobUnit> queue = Collections
	.synchronizedList(new LinkedList<JobUnit>());
	
	GetDataRun gdr;
	
	public JobQueueDispatcher(GetDataRun gdr) {
		this.gdr = gdr;
	}
	
	// Runs every queued job in order; returns whether any job was run.
	public boolean dealQueue() {
		synchronized (queue) {
			int num = queue.size();
			if (num != 0) {
				while (queue.size() > 0) {
					JobUnit unit = queue.remove(0);
					
					unit.doJob(gdr);
				}
				return true;
			}
		}
		return false;
	}

	public void addJobUnit(JobUnit unit) {
		synchronized (queue) {
			queue.add(unit);
		}
	}
	
	/**
	 * 不再使用队列操作Job，而是直接操作.
	 * @param unit
	 */
	public void directDoJob(JobUnit unit) {
		unit.doJob(gdr);
	}

}
