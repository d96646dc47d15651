/*
 * Holds one channel's settings and its samples, kept both as raw little-endian bytes and as a
 * decoded array-backed short buffer. Samples arrive through setByteBuffer or, for simulation,
 * through simulateReceive. onFinishLoad copies pos0, vb and dataBit into tag, and
 * tag.onFreezeReload then derives offset and scaled samples from the current short buffer, so
 * onFinishLoad must run first.
 */
package com.brinodex.hybrid.model.define;

import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.object.device.DeviceInfo_XDS3102;
import com.brinodex.hybrid.model.define.object.device.Idn;
import com.brinodex.hybrid.model.util.WaveSimulator;
import com.brinodex.uppersoft.vds.core.fft.WndType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class WaveForm
{
	public static WndType[] wndTypes = WndType.values();

	/**
	 *	The最后一个Tag 用于保存改变波形设置后，冻结时的数据状态
	 * */
	public FreezeWaveFormModel tag = new FreezeWaveFormModel();

	public int number;
	/**
	 * 	是否工作
	 * */
	public boolean on;
	/**
	 * 	探头
	 * */
	public int probe;

	/**
	 * 	纵向刻度
	 * */
	public int vb;

	/**
	 * 	纵向位移
	 * */
	public int pos0;
	/**
	 * 	波形都采样点
	 * */
	private ShortBuffer sb = ShortBuffer.allocate(1);
	/**
	 * 	原始字节流
	 * */
	private ByteBuffer bb = ByteBuffer.allocate(1);

	/**
	 * 	耦合方式
	 * */
	public String coupling;
	/**
	 * 	频率
	 * */
	public String freq;
	/**
	 * 	倒置
	 * */
	public boolean inverse;
	/**
	 * 	数据精度:位
	 * */
	public int dataBit;
	TimeMeasure tm = new TimeMeasure();


    public void onFinishLoad() {
        tag.pos0 = pos0;
        tag.vb = vb;
        tag.dataBit = dataBit;
    }
	public WaveForm(int number) {
		this.number = number;
		defaultset();
	}

	public float getProbe(int probe) {
		// The probe table comes from a freshly built, fixed device-information object on each
		// call, not from the current frame's device info.
		DeviceInformation info = new DeviceInfo_XDS3102(new Idn(""));
		float[] probes = info.ProbeRate;
		return probes[probe];
	}

	public void defaultset() {
		on = true;
		probe = 9;
		vb = 5;
		// Channel 0 and the other channel start with opposite offsets.
		pos0 = number == 0 ? 25 : -25;
		freq = "20kHz";
		dataBit = 12;
	}

	/*------------------------------模拟数据的生成--------------------------------------*/
	public void simulateReceive() {
		sb = ShortBuffer.wrap(WaveSimulator.genSine2Short(1600, 190, 0, 760, pos0));
		short[] sa = sb.array();
		byte[] ba = new byte[sa.length << 1];
		for (int i = 0, j = 0; i < sa.length; i++) {
			// Writes the low byte and then the high byte, the little-endian order setByteBuffer
			// assumes; for example, 0x0102 becomes 0x02, 0x01.
			ba[j++] = (byte) (sa[i]);
			ba[j++] = (byte) (sa[i] >>> 8);
		}
		bb = ByteBuffer.wrap(ba);
	}

	public void setByteBuffer(ByteBuffer bb) {
		this.bb = bb;
		if(bb!=null) {
			// order() also changes the caller's buffer. The decoded view starts at bb's position
			// and drops a trailing odd byte. Copying it into a new array gives sb position 0 and a
			// backing array, matching the simulated path.
			bb.order(ByteOrder.LITTLE_ENDIAN);
			sb = bb.asShortBuffer();
			short[] sa = new short[sb.remaining()];
			int i=0;
			for(;sb.hasRemaining();){
				sa[i++]=sb.get();
			}
			sb=ShortBuffer.wrap(sa);
		}
		else {
			sb = null;
		}
	}

	public ShortBuffer getShortBuffer() {
		return sb;
	}

	public ByteBuffer getByteBuffer() {
		return bb;
	}

	public String getName() {
		return "CH" + (number + 1);
	}
	/**
	 * 	冻结后数据所处情况修改的缓存
	 * */
	public static class FreezeWaveFormModel
	{
		/**
		 * 	上下Y轴的偏移
		 * */
		public float dpy;
		/**
		 * 	上下拉动波形的影响系数
		 * */
		public double deltay ;
		/**
		 * 	冻结的波形数据
		 * */
		public ShortBuffer sb;

		public int pos0;
		public int vb;
		public int dataBit;

		public FreezeWaveFormModel() {
			dpy = 0;
			deltay = 1.0;
		}

		public void onFreezeReload(WaveForm wf) {
			ShortBuffer bb = wf.getShortBuffer();
			// Reads from the current position to the limit and then restores the position, so
			// other readers still see the live buffer where they left it.
			int p = bb.position();//备份
			ShortBuffer ab = ShortBuffer.allocate(bb.remaining());
			// Scales the offset to sample units using the frozen dataBit, as the painter adds it back
			// ((pos0>>1) rows of 2^(dataBit-8) counts). dataBit 12 shifts by 3, so pos0 25 becomes
			// 200. dataBit must be at least 9.
			int pos0 = wf.pos0<<(dataBit-9);
System.out.println("pos0:"+pos0+"   "+bb.hasRemaining());
			for(;bb.hasRemaining();) {
				// Each sample has the scaled offset removed, is multiplied by deltay (1.0 by
				// default) and is narrowed to short.
				ab.put((short) ((bb.get()-pos0) * deltay));//数据点位置在改变
			}
			bb.position(p);//恢复
			ab.position(0);
			sb = ab;
		}
	}
}
