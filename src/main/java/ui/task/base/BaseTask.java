/*
 * Base for tasks driven by a run flag (stop, run or pause) held in an AtomicInteger, so another
 * thread can change it while the task loop reads it. setLoop_flag also keeps the value it
 * replaced, so a task can tell which state it came from.
 */
package ui.task.base;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTask<T> {

	public static final int FLAG_RAW = -1;
	public static final int FLAG_STOP = 0;
	public static final int FLAG_RUN = 1;
	public static final int FLAG_PAUSE = 2;

	/**
	 * Starts at 0, which is FLAG_STOP.
	 */
	protected volatile AtomicInteger loop_flag = new AtomicInteger(); // 标志位

	protected volatile AtomicInteger past_loop_flag = new AtomicInteger(); // 过去的标志位
	
	
	/**
	 * 设置标志位
	 * <p>0 停止<br/>
	 * <p>1 运行<br/>
	 * <p>2 暂停
	 *
	 * @param loop_flag 新的标志位
	 */
	public void setLoop_flag(int loop_flag) {
		past_loop_flag.set(this.loop_flag.get());
		this.loop_flag.set(loop_flag);
		Log.i("past,current", ""+getPastLoop_flag()+","+getLoop_flag());
	}

	public int getLoop_flag() {
		return loop_flag.get();
	}
	
	public int getPastLoop_flag() {
		return past_loop_flag.get();
	}

	/**
	 * stop 终止 不能 继续
	 */
	private void stop() {
		// Unlike setLoop_flag, this and the other private setters leave past_loop_flag unchanged.
		this.loop_flag.set(FLAG_STOP);
	}

	/**
	 * 阻塞任务
	 */
	private void pause() {
		this.loop_flag.set(FLAG_PAUSE);
	}

	/**
	 * 继续运行任务
	 */
	private void runAgain() {
		this.loop_flag.set(FLAG_RUN);
	}

	/**
	 * @return 是否处于暂停状态
	 */
	private boolean isPause() {
		return this.loop_flag.get() == FLAG_PAUSE;
	}


}
