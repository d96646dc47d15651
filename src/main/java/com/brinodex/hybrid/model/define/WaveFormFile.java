/*
 * Holds one frame of scope data: timebase, trigger position, channel waveforms, measurement values
 * and the horizontal view state in tag. After a loader fills the fields, onFinishLoad copies tb
 * and horTrgPos into tag and lets each waveform finish loading, while onFreezeLoad reloads the
 * view of each channel that is on. adjustWave sends a touch gesture either to tag for horizontal
 * pan and zoom or to the matching WaveForm's tag for vertical pan and zoom. Zooming reads
 * deviceInfo tables, so deviceInfo must be set before scaleX or scaleY runs.
 */
package com.brinodex.hybrid.model.define;

import com.brinodex.hybrid.model.define.object.DeviceInformation;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ui.listener.touch.VariableBean;

public class WaveFormFile {


	/**
	 * Pivot x for horizontal zoom and the start value of dpx; static, so one value for all frames.
	 */
	static int halfW = 380;
	public int tb;
	public int horTrgPos;
	
	public FreezeWFFModel tag=new FreezeWFFModel();
	public int fullscreen;
	public int slowmove;
	public int  datalen;
	public String depMemLen;
	public int   sampleType;
	
	public List<WaveForm> wfs=new LinkedList<WaveForm>();
	TriggerForm tf=new TriggerForm();
	public List<MeasureValue> mvs=new LinkedList<MeasureValue>();
    
    
    public DeviceInformation deviceInfo;
	
	/**
	 * Counter behind simulateReceiveSlow, raised by 2 per call.
	 */
	int simSlow=0;
	public String sampleRate = "100M Sa/s";

	public void onFinishLoad(){
		tag.tb=tb;
		tag.htp=horTrgPos;
		
        for(WaveForm wf:wfs){
        	wf.onFinishLoad();
        }
       
	}
	
	public void onFreezeLoad(){
    	for(WaveForm wf:wfs){
    		if(wf!=null&&wf.on){
        		wf.tag.onFreezeReload(wf);
    		}
    	}
		
	}
	/** 0: 横向缩放, 1: 横向平移, 2: 纵向平移, 3: 纵向缩放 */
	public void adjustWave(VariableBean vb){
	       int chl=vb.channel;
	       // A type value other than 0 to 3 is ignored.
	       if(vb.type == 0){
	    	   tag.scaleX( chl,  vb.preIndex, vb.afterIndex);
	   		
	       }else if(vb.type == 1){
	    	   tag.offsetX(vb.offset);   
	   	       
	       }else if(vb.type == 2){
	       		offsetY(chl,vb.offset);   
	       }else if(vb.type == 3){
	       		scaleY(chl, vb.preIndex, vb.afterIndex);
	       }
	}
	
	
	
	/**
	 * Horizontal view state: deltax is the zoom factor so far and dpx the x pixel of the reference
	 * point. As an inner class it reads the outer frame's deviceInfo.
	 */
	public class FreezeWFFModel {
		public double deltax=1;
		public int tb;
	    public int htp;  
	    
	    public float dpx=halfW;
		public FreezeWFFModel() {
			deltax=1;
		} 
		public void offsetX(float delta){
			this.dpx += (delta);
		}
		public void scaleX( int chl,int preInd,
				int nowInd){
	        // BigDecimal.divide with no MathContext throws ArithmeticException when the quotient
	        // has no exact decimal form.
	        BigDecimal bd[]=deviceInfo.bdTimebase;
	        double ratio=bd[preInd].divide(bd[nowInd]).doubleValue();
	        deltax *= ratio;
			// Keeps the point at halfW fixed and stretches the distance from it: dpx 280 with
			// ratio 2 gives 380-(100)*2 = 180.
			this.dpx=(float) (halfW-(halfW-dpx)*ratio);
		}
	}
	
	public WaveFormFile() {
    	defaultset(); 	
	}

	public int getSlowMove() {
		// -1 maps to 760; any other value is halved, so 760 gives 380.
		return (slowmove==-1)?760:((slowmove)/2);
	} 
	/**
	 * Case-insensitive match, first hit wins, null when none matches; a null name throws
	 * NullPointerException.
	 */
	public WaveForm getWaveForm(String name){
		for(WaveForm wf:wfs){
			if(name.equalsIgnoreCase(wf.getName())){
				return wf;
			}
		}
		return null;
		
	}
	public WaveForm getWaveForm(int chl){
		for(WaveForm wf:wfs){
			if(wf.number==chl){
				return wf;
			}
		}
		return null;
		
	}
	public TriggerForm getTf() {
		return tf;
	}
	public MeasureValue getMeasureValue(String name){
		for(MeasureValue mv:mvs){
			if(name.equalsIgnoreCase(mv.getName())){
				return mv;
			}
		}
		return null;
	}
	public MeasureValue getMeasureValue(int chl){
		for(MeasureValue mv:mvs){
			if(mv.chl==chl){
				return mv;
			}
		}
		return null;
		
	}
	public void simulateReceiveSlow(){
		simulateReceive();
		// slowmove wraps in 0..758: after 380 calls simSlow is 760 and slowmove becomes 0.
		slowmove=(simSlow+=2)%760;
	}
    public void simulateReceive(){
    	for(WaveForm wf:wfs){
    		wf.simulateReceive();
    	}
    	
	}	
	/**
	 * Run by the constructor; wfs is not cleared, so a second call appends two more waveforms.
	 */
	public void defaultset(){
        tb=5;	
        horTrgPos=0;
        fullscreen=2000;
        slowmove=760;
        datalen=760;
        
        wfs.add(new WaveForm(0));
        wfs.add(new WaveForm(1));
	
		}
	/**
	 * Does nothing when no waveform has that number.
	 */
	public void offsetY(int chl,float delta){
    	WaveForm wf=getWaveForm(chl);
    	if(wf!=null){
    		wf.tag.dpy += (delta);
    	}
		
	}
	public void scaleY(int chl,int preInd,
			int nowInd){
    	WaveForm wf=getWaveForm(chl);
    	// Voltbase is read before the null check, so deviceInfo must be set even when the channel
    	// is missing.
    	double[] vb=deviceInfo.Voltbase;
    	if(wf!=null){
    		// The ratio of old to new volt scale scales deltay, then the view is reloaded.
    		wf.tag.deltay *= vb[preInd]/vb[nowInd];
    		
    		wf.tag.onFreezeReload(wf);
    	}
	}
}
