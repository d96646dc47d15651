/*
 * Talks to the scope over the socket with text queries. getData asks for the head, parses its JSON
 * into a WaveFormFile, fetches measurements when they are on, then fetches a data block for each
 * channel that is on. Each reply is read as a 4-byte length decoded by EndianUtil.nextIntL, then
 * that many bytes. A failed write or buffered read posts to handler, which only exists once
 * setActivity's thread is running.
 */
package com.brinodex.hybrid.model.define.object;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.EndianUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 存放通过wifi 拿取数据的方法
 *
 */
public class GetDataRun {

	public GetDataRun(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}
	public InputStream in;
	public OutputStream out;
	FileImporter fi = new FileImporter();
	
	/**
	 * Returns the byte count on success and 0 after an IOException.
	 */
	public int write(byte []srcBuffer){
		try {
			out.write(srcBuffer);
			return srcBuffer.length;
		} catch (IOException e) {

			handler.sendEmptyMessage(0);
		}
		return 0;
		
	}
	/**
	 * Returns the stream's count, -1 at end of stream, or 0 after an IOException.
	 */
	public int read(byte [] dstBuffer, int byteOffset, int byteCount){
		try {
			return in.read(dstBuffer, byteOffset,byteCount);
		} catch (IOException e) {
			handler.sendEmptyMessage(0);
		}
		return 0;
		    
	    
	}
	/**
	 * Reads one byte at a time until res is full, the stream ends or a byte of 160 arrives. -1 is
	 * checked on its own because -1&0xff is 255. Decodes with the platform charset.
	 */
	public String read(byte[] res){
		int m,count=0;
		while(count<res.length){
			try {
				m=in.read();
				System.out.print(m+",");
				if((m&0x0ff)==160||m==-1)
		        	 break;
				res[count++]=(byte) m;
				
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
        
		}
		return new String(res, 0, count);
		
	}

	/**
	 * Only one read of at most 20 bytes; the rest of a longer reply stays in the stream. Returns
	 * null when nothing was read.
	 */
	public String acceptScpiResponse(String command) {
		byte[] res=new byte[20];
		write(command.getBytes());
		int len=read(res,0,res.length);
		if(len>0){
				return new String(res,0,len);
		}
		return null;
	}
	
	public byte[] acceptScpiResponse(byte[] cmdb) {
        byte[] res=new byte[20];
		write(cmdb);
		int len=read(res,0,res.length);
		if(len>0){
				return Arrays.copyOfRange(res, 0, len);
		}
		return null;
	}
	/**真实使用房数据协议*/
	public static final String send_head=":DATA:WAVE:SCREEN:HEAD?";//拿数据头
	public static final String send_ch1=":DATA:WAVE:SCREEN:CH1?";//拿CH1数据
	public static final String send_ch2=":DATA:WAVE:SCREEN:CH2?";//拿CH2数据
	public static final String send_measure=":MEASUrement:ALL?";//拿测量值
	/**
	 * Loops because a read may return fewer than 4 bytes; returns -1 if the stream ends first.
	 */
	private int analyseDatalen() {
		byte[] datalenArray=new byte[4];
		int rn=0,n;
		// The 4 bytes may come in more than one read.
		while(rn<4&&(n=read(datalenArray, rn, datalenArray.length-rn))>0)
			rn+=n;
		if(rn<4)
			return -1;
		return EndianUtil.nextIntL(datalenArray, 0);
	}
	/**
	 * Reads dataLen bytes in chunks of up to 1000: 2500 gives reads of 1000, 1000 and 500. Returns
	 * null when the length is not positive or no bytes came.
	 */
	private ByteBuffer processReadBuf() {
		ByteBuffer receiveData=null;
		int dataLen = analyseDatalen();
		if(dataLen>0){
			ByteArrayOutputStream dataBuf=new ByteArrayOutputStream();
			byte[] chunk=new byte[1000];
			int remaining=dataLen;
			while(remaining>0){
				int want=Math.min(remaining, chunk.length);
				int rlen = acceptResponse(chunk, want);
				if(rlen<=0)
					break;
				dataBuf.write(chunk, 0, rlen);
				remaining-=rlen;
				// acceptResponse fills the whole request unless the stream ended or failed, so a
				// short chunk ends the reply.
				if(rlen<want)
					break;
			}
			if (dataBuf.size() > 0) {
				receiveData = ByteBuffer.wrap(dataBuf.toByteArray());
			}
		}
		return receiveData;
	}
	/**
	 * dataBuf must hold datalen bytes. Returns how many were read, which is less than datalen only
	 * on end of stream or IOException.
	 */
	public int acceptResponse(byte[] dataBuf,int datalen) {
		byte[] skipReads=new byte[1000];
		int ptr=0;
		int rn;
		int kget;
		while(ptr<datalen){
			kget = datalen-ptr;
			try {
				if(kget>skipReads.length)
					kget = skipReads.length;
				rn = in.read(skipReads, 0, kget);
				if(rn>=0){
					System.arraycopy(skipReads, 0, dataBuf, ptr, rn);
					ptr += rn;
				}else{
					break;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
				
		}
		return ptr;

	}
	/**
	 * write never returns a negative value, so the reply read always follows.
	 */
	public ByteBuffer WR(String s){
		ByteBuffer buffer=null;
		int wn = write(s.getBytes());
		if(wn>=0)
			buffer=processReadBuf();
		return buffer;
		
	}
	/**
	 * A null head reply makes receiveData.array() throw, which the catch turns into a null result.
	 */
	public WaveFormFile getData(WaveFormFile wff) {
		
		ByteBuffer receiveData = WR(send_head);

		WaveFormFile get = null;
		
		try {
			String medium = new String(receiveData.array(),
					receiveData.position(), receiveData.remaining(), "UTF-8");

			System.out.println(medium);
			get = fi.parseJSONTEXT(medium, wff);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			return null;
		}
		
		// Measurements are queried only when the Osc measure model has them on; parseMeasure fills
		// them into get.
		boolean measureONOff = Osc.getInstance().getMeasureModel().checkMeasureONOff();

		if(measureONOff){
		
		receiveData = WR(send_measure);
		// No or empty reply: the frame goes on without measurements.
		if(receiveData!=null)
		try {
			String medium = new String(receiveData.array(),
					receiveData.position(), receiveData.remaining(), "UTF-8");
			
			fi.parseMeasure(medium,get);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		}
		
		if(get!=null){
			for(WaveForm wf:get.wfs){
				if(wf.on){
					// For a waveform named CH1 this builds the same query as send_ch1.
					receiveData = WR(String.format(":DATA:WAVE:SCREEN:%s?", wf.getName()));
					if(receiveData!=null){
						wf.setByteBuffer(receiveData);
					}
				}
			}
		}
		
		return get;
		
	}

	Activity activity;
	Handler handler;
	ToastThread myThread;
	/**
	 * Starts a looper thread; its handler shows the data-receive error toast.
	 */
	public void setActivity(Activity activity){
		this.activity=activity;
		myThread=new ToastThread();
		myThread.start();
	}


	int sendCount;
	/**数据接收出错提示线程*/
	class ToastThread extends Thread{
		@Override
		public void run() {
			Looper.prepare();  
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {			
					// sendCount is never reset, so only the first failure message per GetDataRun
					// shows a toast.
					if(sendCount++<1){
						
						Toast.makeText(activity, R.string.data_receive_fail, Toast.LENGTH_SHORT).show();
					}
				}
			};
			Looper.loop();
			}	
	}

}
