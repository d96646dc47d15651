package com.brinodex.hybrid.online.job;

/**
 * State shared by the jobs of one JobQueueDispatcher.
 */
public class JobContext {
}
