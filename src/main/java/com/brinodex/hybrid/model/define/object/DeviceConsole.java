/*
 * Groups the device-setting calls for volt scale, timebase, trigger position and channel position.
 */
package com.brinodex.hybrid.model.define.object;

public class DeviceConsole {
	
	public void setVoltbaseIndex(int channel, int index){
	}
   
	public void setTimebaseIndex(int index){
	}
	
    public void setHorizontalTriggerPosition(int trigPos){
	}
    
	public void setPos0(int chl, int trigPos){
	}
}
