package ui.task;

/**
 * States of a running task (see BaseTask's flags).
 */
public enum RunningTag {
	RUNNING, PAUSE, SHUTDOWN
}
