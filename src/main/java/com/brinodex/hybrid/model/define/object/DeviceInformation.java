/*
 * Describes a connected device: ids, versions and scale tables. Voltbase is indexed by volt-scale
 * index for scaleY. bdTimebase is indexed by timebase index for scaleX, kept as BigDecimal so the
 * ratio is exact. toString joins pid, vid and device_version with underscores.
 */
package com.brinodex.hybrid.model.define.object;

import com.brinodex.hybrid.model.define.object.device.Idn;

import java.math.BigDecimal;

/**
 * 设备信息，参考设备文档，里面约束
 *
 */
public class DeviceInformation {
	/**目前wifi对应版本*/
	public 	String transversion="0.1.0";
	public String pid;
    public 	String vid;	
    public String device_version;
    public String protocol_version;
    public String datatype="WAVESCREEN";
    public String series;
    public int[] supportDeepMemory;
    public 	int dataBit = 12;
    public double[] Voltbase;
    public String[] txtVoltbase;
    public String[] Timebase;
    public float[] ProbeRate;
    public String[] txtProbeRate;
    public int SlowMoveTimebase;
    public int maxChannelsNumber;
    public double xGridNumber;
    public int yGridNumber;
	public BigDecimal bdTimebase[];
	public Idn idn;
	public DeviceInformation(Idn idn) {
		   this.idn=idn;
	}
	@Override
	public String toString() {
		return pid+"_"+vid+"_"+device_version;
	}

}
