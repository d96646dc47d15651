/*
 * Ties one device's info to a DataRoom and a DeviceConsole and runs the room's fetch loop on a
 * single-thread executor. startRun gives the socket to the room and sets the run flag. When Osc
 * reports the socket as up, it also sends the ack and the function-command request through the Osc
 * singleton. finishGet sets the stop flag, which makes the room's loop return.
 */
package com.brinodex.hybrid.model.define.object;

import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.OnReceiveListener;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui.task.base.BaseTask;

/**
 * 在线设备model<br/>
 * 数据带呀走线程
 */
public class OnlineDeviceModel {
	private DeviceInformation info;
	private DeviceConsole console;
	private DataRoom room;
	private ExecutorService processExecutor;
	public OnlineDeviceModel(DeviceInformation info){
		this.info=info;
		room=new DataRoom();
		console=new DeviceConsole();
		processExecutor=Executors.newSingleThreadExecutor();
	}
	
	/**返回数据带呀单元*/
	public DataRoom getDataRoom(){
		return room;
	}
	public DeviceInformation getDeviceInformation(){
		return info;
	}
	public DeviceConsole getDeviceConsole(){
		return console;
	}
	
	/**监听处理对象*/
	public void setOnReceiveListener(OnReceiveListener listener){
		room.setOnReceiveListener(listener);
	}
	/**利用套接字开始取数据*/
	public void startRun(Socket skt) {
		room.setSocket(skt,info);
		room.setLoop_flag(BaseTask.FLAG_RUN);
		if(Osc.getInstance().getSocketState()){
			SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
			sosc.sendAck();
			AGScpiControl ags = Osc.getInstance().getAGScpiControl();
			ags.getFunCmd();
		}
		// With one worker thread, a second startRun queues another run that starts only after the
		// current loop returns.
		processExecutor.execute(room);
	}
	/**停止取数据线程*/
	public void finishGet(){
		room.setLoop_flag(BaseTask.FLAG_STOP);
	}

    /**
     * A paused room counts as not running.
     */
    public boolean isRunning(){
    	return room.getLoop_flag()==BaseTask.FLAG_RUN;
    }

}
