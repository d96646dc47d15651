/*
 * Moves the trigger level with a vertical drag on the wave view. A press records the level and the
 * start point. Each move turns the whole drag since that press into a new level and sends it. A
 * release after holding for over one second sends a level of 0. The models and the command sender
 * are fetched again on every event, so the current file and trigger channel are the ones used.
 */
package ui.listener.touch;

import android.view.MotionEvent;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.TriggerUIModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.ParseUtil;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import ui.OscActivity;

public class WaveTriggerTouchListener implements View.OnTouchListener{

	private WaveFormFile wff;
	private TriggerForm tf;
	private TriggerUIModel triggerUIModel;
	private SendOscScpiCommand sosc;
	private float lastY;
	private float deviation;
	/**
	 * Hold time, in milliseconds, after which a release resets the level.
	 */
	private int time=1000;
	private long lastTime;
	private long nowTime;
	private WaveForm wf;
	/**
	 * Level at the moment of the press; each move recomputes from it rather than from the last
	 * level sent.
	 */
	private String tempLevel="";
	private OscActivity oscActivity;

	/**
	 * Constructor for WaveTriggerTouchListener.
	 */
	public WaveTriggerTouchListener(OscActivity oscActivity){
		this.oscActivity=oscActivity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		triggerUIModel=Osc.getInstance().getTriggerUIModel();
		sosc=Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
		wff=Osc.getInstance().getCurrent();
		tf=wff.getTf();
		wf=tf!=null?wff.getWaveForm(tf.triggerChl):null;
		if(triggerUIModel.isTriggerOnOff && tf!=null){
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					triggerUIModel.isTrigger=true;
					lastY = event.getY(0);
					tempLevel = tf.level;
					deviation=0;
					doubleClick();
					break;
				}
				case MotionEvent.ACTION_MOVE:{
					// Positive when the finger moves up, since screen y grows downward.
					deviation += lastY - event.getY();
					sendTriggerLevelCmd(deviation, tempLevel);
					lastY = event.getY(0);
					break;
				}
				case MotionEvent.ACTION_UP:{
					longClick();
					break;
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
	private void sendTriggerLevelCmd(float deviation, String tempLevel){
		// Converts the starting level into divisions: the parsed value divided by the channel's
		// getVB and the probe factor, e.g. 1.0 with getVB 0.5 and probe 1 gives 2.
		float probe = wf.getProbe(wf.probe);
		double lev=ParseUtil.translate_V(tempLevel)
	            .doubleValue()/MarkCursorModel.getVB(tf.triggerChl)/probe;
		// A drag across the full 'height' equals 10 divisions, e.g. height 500 and a 50 px
		// drag add 1 division.
		double value=deviation/triggerUIModel.height *10+lev;
		String level = UnitConversionUtil.getSimplifiedVoltLabel_mV(value*MarkCursorModel.getVB(tf.triggerChl)*probe);

		// Only single-mode edge triggers send a level, and the channel number goes out one-based.
		if (tf.triggerMode.equals("SINGle") && tf.triggerType.equals("EDGE")) {
			sosc.sendTriggerLevel(tf.triggerChl + 1, level);
		}
		
	}
	
	 private void longClick(){
		 lastTime=System.currentTimeMillis();
		 // nowTime was set on the press, so this fires when the press lasted more than one second.
		 if (lastTime - nowTime > time) {
			 SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
			 sosc.sendTriggerLevel(tf.triggerChl + 1, Integer.toString(0));
		 }
	 }
	 
	private void doubleClick(){
        nowTime = System.currentTimeMillis();
        if (nowTime - lastTime >= time) {
           lastTime=nowTime;
        }
	}
	
}
