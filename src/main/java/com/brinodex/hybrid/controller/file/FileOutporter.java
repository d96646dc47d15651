/*
 * Writes a recorded set of waveforms, with the device settings that go with them, either as a
 * binary SPBXDS file or as a CSV table. saveWaveFormFile gets a JSON description from
 * appendJSONTEXT. It then writes a six-byte head, the JSON length and text, and a channel-data
 * block whose size is filled in after the data is written. Every integer goes through writeInt,
 * which reuses one four-byte little-endian buffer held by the instance. saveWaveFormFileCSV writes
 * a few header lines and then one row per sample.
 */
package com.brinodex.hybrid.controller.file;

import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.type.SampleMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class FileOutporter {

	public final static String HEAD_SPBXDS = "SPBXDS";

	public final static String SCALE = "SCALE";
	public final static String HOFFSET = "HOFFSET";

	public final static String NAME = "NAME";
	public final static String COUPLING = "COUPLING";
	public final static String PROBE = "PROBE";
	public final static String OFFSET = "OFFSET";
	public final static String FREQUENCE = "FREQUENCE";
	public final static String INVERSE = "INVERSE";
	public final static String TYPE = "TYPE";

	public final static String TRIG = "Trig";
	public final static String TRIGMODE = "Mode";
	public final static String TRIGTYPE = "Type";
	public final static String TRIGCOUPLING = "Coupling";
	public final static String TRIGSWEEP = "Sweep";
	public final static String TRIGHOLDOFF = "HoldOff";
	public final static String TRIGLEVEL = "Level";
	public final static String TRIGEDGE = "Edge";
	public final static String TRIGITEMS = "Items";
	public final static String TRIGCHL = "Channel";

	public final static String IDN = "IDN";
	public final static String TRANSVERSION = "TRANSVERSION";
	public final static String DATATYPE = "DATATYPE";

	public final static String FULLSCREEN = "FULLSCREEN";
	public final static String SLOWMOVE = "SLOWMOVE";
	public final static String DATALEN = "DATALEN";
	public final static String SAMPLERATE = "SAMPLERATE";
	public final static String DEPMEM = "DEPMEM";

	public final static String CHANNEL = "CHANNEL";
	public final static String DISPLAY = "DISPLAY";
	public final static String RUNSTATUS = "RUNSTATUS";
	public final static String SAMPLE = "SAMPLE";
	public final static String MODEL = "MODEL";
	public final static String TIMEBASE = "TIMEBASE";

	private ByteBuffer bb = ByteBuffer.allocate(4);
	private IntBuffer ib;

	public FileOutporter() {
		// The order must be set before asIntBuffer, because the view keeps the byte order the
		// buffer had when the view was made; after that, ints land least significant byte first.
		bb.order(ByteOrder.LITTLE_ENDIAN);
		ib = bb.asIntBuffer();
	}

	/**
	 * @param file 要保存的文件
	 */
	public boolean saveWaveFormFile(File file, WaveFormFile wff) {
		boolean result = false;
		// RandomAccessFile in rw mode does not shorten an existing file, so deleting it first
		// keeps bytes from a longer earlier file from trailing the new content.
		file.delete();
		String json_text = appendJSONTEXT(wff);
		if (json_text == null) {
			return false;
		}
		// The length field counts the UTF-8 bytes written, not the characters.
		byte[] json_bytes = json_text.getBytes(Charset.forName("UTF-8"));
		int textlen = json_bytes.length;
		// appendJSONTEXT returns an empty string when building fails, which arrives here as zero
		// bytes, so the save returns false before any file is created.
		if (textlen == 0) {
			return false;
		}

		try (RandomAccessFile fow = new RandomAccessFile(file, "rw")) {

			// 1. 6byte head
			fow.write(HEAD_SPBXDS.getBytes("UTF-8"));
			// 2. 4byte text len
			writeInt(textlen, fow);
			// 3. textlen byte text
			fow.write(json_bytes, 0, textlen);
			// 4. 4byte 波形数据大小(byte)
			long pos = fow.getFilePointer();
			// Placeholder for the channel block's size; pos records where it sits so it can be
			// overwritten once the real size is known.
			writeInt(0, fow);

			for (WaveForm wf : wff.wfs) {
				ByteBuffer data = wf.getByteBuffer();
				// Channels that are switched off or have no buffer are left out of the data block,
				// though the JSON still lists every channel.
				if (!wf.on) {
					continue;
				}

				if (data == null) {
					continue;
				}
				{
					// 5. 1byte 通道号
					// 6. 通道的 byte 数据
					fow.write(wf.number);
					// Each record is one channel-number byte (only its low eight bits) followed by
					// the buffer's bytes from position to limit; the buffer's position is not
					// moved.
					fow.write(data.array(), data.position(), data.remaining());
				}
			}

			// The size is measured from pos, so it includes the four-byte placeholder itself: two
			// channels of 1000 bytes each give 4 + 2 × (1 + 1000) = 2006.
			long len = fow.getFilePointer() - pos;
			// 回头 补充写 整个波形数据的长度
			fow.seek(pos);
			writeInt((int) len, fow);
			fow.close();
			result = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取此文件的CSV格式文件 保存至指定目录
	 * 
	 * @param file 要保存的文件
	 * @param wff 帯有数据、信息的SPBX对象
	 */
	public boolean saveWaveFormFileCSV(File file, WaveFormFile wff) throws IOException {
		DeviceInformation info = wff.deviceInfo;
		//打开文件流
		OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");

		//写入各种标头
		fw.append(IDN + "," + info.idn);
		fw.append("\r\n");
		fw.append(TRANSVERSION + "," + info.transversion);
		fw.append("\r\n");
		fw.append(DATATYPE + "," + info.datatype);
		fw.append("\r\n");
		{
			fw.append(TIMEBASE + "," + info.Timebase[wff.tb]);
			fw.append("\r\n");
		}

		{
			//写通道头
			fw.append(",");
			for (WaveForm wf : wff.wfs) {
				ShortBuffer sb = wf.getShortBuffer();
				// Waveforms whose sample count differs from datalen get neither a header cell nor
				// data cells, on or off, so header and rows line up; with channels 0 and 2 kept,
				// the header row is ",CH1,CH3,".
				if (sb.remaining() != wff.datalen)
					continue;
				fw.append("CH" + (wf.number + 1) + ",");
			}
			fw.append("\r\n");
			//写数据
			for (int i = 0; i < wff.datalen; i++) {
				//写样本计数
				fw.append(i + ",");
				//写入数据
				for (WaveForm wf : wff.wfs) {
					ShortBuffer sb = wf.getShortBuffer();
					if (sb.remaining() != wff.datalen)
						continue;
					// get(i) reads by absolute index without moving the position, so the
					// remaining() check gives the same answer on every row.
					short sample = sb.get(i);
					fw.append(sample + ",");
				}
				fw.append("\r\n");
			}
		}
		//关闭流
		fw.flush();
		fw.close();

		return true;
	}

	private void writeInt(int value, RandomAccessFile fow) throws IOException {
		((Buffer) ib).position(0);
		// Resetting the position lets put write at index 0 each time; without the reset, the
		// second call would overflow the one-int view. For example, 300 is written as 2C 01 00 00.
		ib.put(value);
		fow.write(bb.array());

	}

	/**
	 * Builds the JSON text stored in the binary file: device identity, a TIMEBASE object, a SAMPLE
	 * object and a CHANNEL array with one object per waveform. sampleType indexes
	 * SampleMode.values(), so the enum's declaration order decides the name written.
	 */
	private String appendJSONTEXT(WaveFormFile wff) {
		DeviceInformation info = wff.deviceInfo;
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			{
				js.key(IDN).value(info.idn);
				js.key(TRANSVERSION).value(info.transversion);
				js.key(DATATYPE).value(info.datatype);
				{
					// 时基节点
					js.key(TIMEBASE);
					{
						js.object();
						js.key(SCALE).value(info.Timebase[wff.tb]);
						js.key(HOFFSET).value(wff.horTrgPos);
						js.endObject();
					}

					// 采样节点
					js.key(SAMPLE);
					{
						js.object();
						js.key(FULLSCREEN).value(wff.fullscreen);
						js.key(SLOWMOVE).value(wff.slowmove);

						js.key(DATALEN).value(wff.datalen);
						{
							// 采样率
							js.key(SAMPLERATE).value(wff.sampleRate);
							// 采样模式
							js.key(TYPE).value(SampleMode.values()[wff.sampleType].name());
							// 深度-内存-总采样深度
							js.key(DEPMEM).value(wff.depMemLen);

						}
						js.endObject();

					}

					// 所有通道描述节点
					js.key(CHANNEL);
					js.array();
					List<WaveForm> wfs = wff.wfs;
					for (WaveForm wf : wfs) {
						js.object();
						js.key(NAME).value(wf.getName());
						js.key(DISPLAY).value(wf.on ? "ON" : "OFF");
						// 耦合模式
						js.key(COUPLING).value(wf.coupling);
						// 探头倍率
						js.key(PROBE).value(wff.deviceInfo.txtProbeRate[wf.probe]);
						// 垂直档位
						js.key(SCALE).value(info.txtVoltbase[wf.vb]);
						// 垂直位置
						js.key(OFFSET).value(wf.pos0);

						// 频率
						js.key(FREQUENCE).value(wf.freq);
						// 反向
						js.key(INVERSE).value(wf.inverse ? 1 : 0);

						js.endObject();

					}

					js.endArray();
					js.endObject();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return "";
		}
		return js.toString();
	}
}
