/*
 * Runs the background fetch loop that an executor starts. Each pass reads loop_flag. Running ends
 * the freeze on the listener, drains the jqd command queue and fetches a frame. Pause drains the
 * queue and reports a freeze. Stop reports a freeze and returns. setSocket must run first to build
 * gdr, jqd and sosc over the socket streams; without it fetch and the queue step do nothing.
 */
package com.brinodex.hybrid.model.define.object;

import com.brinodex.hybrid.model.define.OnReceiveListener;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.online.oscjob.JobQueueDispatcher;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import ui.task.RunningTag;
import ui.task.base.BaseTask;

/**
 * 数据带呀单元<br/>
 * 子线程去每帧拿数据
 *
 */
public class DataRoom extends BaseTask<RunningTag> implements Runnable{

	private InputStream in;
	private OutputStream out;
	private OnReceiveListener listener;
	private WaveFormFile wff;
	protected JobQueueDispatcher jqd;
	private SendOscScpiCommand sosc;
	GetDataRun gdr;
	DeviceInformation info;
	public static float fps;
	private int timeCount;
	private int sumTime;
	private long lastTime;

	
	/** 在gdr里拿数据; 0: 停止, 1: 运行, 2: 冻结*/
	@Override
	public void run() {
		while(true){
			// Read once: OscActivity.onPause clears the field from the UI thread between check and call.
			OnReceiveListener listener = this.listener;
			// A flag value with no case simply loops again.
			switch (loop_flag.get()) {
			case FLAG_RUN:
				if(listener!=null){
					listener.onDisfreeze();
				}
				if(jqd!=null){
					jqd.dealQueue();
				}
				fetch();
				break;
			case FLAG_PAUSE:
				if (jqd != null) {
					jqd.dealQueue();
				}
				if (listener != null) {
					listener.onFreeze();
				}
				break;
			case FLAG_STOP:
				if(listener!=null)
					listener.onFreeze();
				return;
			}
			
			}	
		}
	/**
	 * Averages frame intervals per window of 20. sumTime / 20 is integer division: 670 ms gives
	 * ave 33 and fps about 30.3. The first window also holds the gap from lastTime 0.
	 */
	public void fps(){
			long now = System.currentTimeMillis();

			long delta = now - lastTime;

			sumTime += delta;
			if (timeCount == 20) {
				float ave = sumTime / 20;
				fps = (1000f / ave);
				System.out.println("fps = " + fps);
				timeCount = 0;
				sumTime = 0;
			}
			timeCount++;
			lastTime = now;
		
	}
	
	
	public void setOnReceiveListener(OnReceiveListener listener) {
		this.listener = listener;
	}

	
	
	
	/** 返回拿数据类*/
	public GetDataRun getDataRun(){
		return gdr;
	}
	/**返回对应队列*/
	public JobQueueDispatcher getJqd(){
		return jqd;
	}
	public WaveFormFile getWaveFormFile() {
		return wff;
	}
	
	/**拿到对应发命令*/
	public SendOscScpiCommand getSosc() {
		return sosc;
	}
	
	/**
	 * When gdr is null, wff keeps the last frame and the listener gets it again. A null from
	 * getData is not passed on.
	 */
	protected void fetch() {
		if(gdr!=null)
			wff = gdr.getData(null);
		OnReceiveListener listener = this.listener;
		if(wff!=null&&listener!=null){
			listener.onReceive(wff);
		}
	}
	
	private void simulateGet() {
		wff=new WaveFormFile();
		wff.simulateReceive();
		wff.deviceInfo=info;
		
	}
	/**初始化socket*/
	public void setSocket(Socket mSocket, DeviceInformation info){
		this.info=info;
		if (mSocket != null) {
			try {
				in = mSocket.getInputStream();
				out = mSocket.getOutputStream();
				gdr=new GetDataRun(in, out);
				jqd=new JobQueueDispatcher(gdr);
				sosc = new SendOscScpiCommand(jqd);				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		} else  {
			in = null;
			out =null;
			gdr=null;
		}
		
	}

	
	
}
