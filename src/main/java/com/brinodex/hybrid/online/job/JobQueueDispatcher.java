/*
 * Queues job units and runs them against one connection and one JobContext, which every job
 * shares. addJobUnit and dealQueue both lock the queue, so units added during a drain wait until
 * it ends; directDoJob skips the queue and the lock.
 */
package com.brinodex.hybrid.online.job;

import com.brinodex.hybrid.online.IConnection;
import com.brinodex.hybrid.online.ValueCheckCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JobQueueDispatcher implements JobUnitDealer {

	private IConnection connect;
	private ValueCheckCallback callback;
	
	public JobQueueDispatcher(IConnection connect,ValueCheckCallback callback){
		this.connect = connect;
		this.callback = callback;
	}
	
	private JobContext context = new JobContext();

	private List<JobUnit> queue = Collections
			.synchronizedList(new LinkedList<JobUnit>());

	public boolean dealQueue() {
		synchronized (queue) {
			int num = queue.size();
			// The callback gets the queue size before draining, including zero.
			callback.onValue(num);
			if (num != 0) {
				while (queue.size() > 0) {
					JobUnit unit = queue.remove(0);
					unit.doJob(connect,context);
				}
				return true;
			}
		}
		return false;
	}

	@Override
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
		unit.doJob(connect,context);
	}

}
