/*
 * Draws the trigger level marker in the trigger channel's color. getLevel turns the current
 * frame's trigger level into a pixel distance from the top; a dashed line is drawn when isTrigger
 * is set, and an arrow at the right edge while rolling. initPosition must run first because it
 * creates the paint and copies both channel colors once, so later color changes in ChannelsUIModel
 * are not picked up.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.device.ParseUtil;

import java.util.List;

public class TriggerUIModel {

	public Paint paint;
	public boolean isTriggerOnOff;
	public boolean isTrigger;
	public int width;
	public int height;
	
	
	private int ch1Color,ch2Color;
	
	public void initPosition(int width,int height) {
		paint = new Paint();
		paint.setStrokeWidth(3);
		
		isTrigger = false;
		isTriggerOnOff = false;
		this.width = width;
		this.height = height;
		
		ChannelsUIModel uiModel = Osc.getInstance().getChannelsUIModel();
		List<ChannelDrawModel> list = uiModel.getChannelDraws();
		this.ch1Color = list.get(0).rgbColor.getColor();
		this.ch2Color = list.get(1).rgbColor.getColor();
	}
	
	/**
	 * 绘制触发线
	 * @param canvas
	 */
	public void drawTriggerLine(Canvas canvas) 
	{
		// Any exception, such as having no current frame, is printed and only skips drawing for
		// this call.
		try{
			WaveFormFile wff = Osc.getInstance().getCurrent();
			TriggerForm tf = wff.getTf();
			float level = getLevel(wff,tf);

			setColor(tf.triggerChl);
			if(isTrigger){
				drawDashLine(canvas,level);
			}
			if(wff.slowmove == -1){//左移（滚动）时绘制的样式
				drawArrow(canvas,level,paint);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取触发线到顶部的距离
	 * @param wff
	 * @param tf
	 */
	private float getLevel(WaveFormFile wff,TriggerForm tf) {
		TriggerUIModel triggerUIModel = Osc.getInstance().getTriggerUIModel();
		WaveForm wf = wff.getWaveForm(tf.triggerChl);

		// Converts the level to divisions from center. For example, a translated level of 1 with
		// volt base 0.5 and probe rate 1 gives 2, and pos0 25 adds 0.5, for 2.5. Height comes from
		// the Osc trigger model rather than this instance.
		double level = ParseUtil.translate_V(tf.level).doubleValue() / MarkCursorModel.getVB(tf.triggerChl) / wf.getProbe(wf.probe) + wf.pos0/50f; //测量值   
		// (5 - level) * height / 10 puts level 0 at mid-height. With height 400, level 0 gives 200,
		// level 5 gives 0, and level -5 gives 400. Results outside 0..height are clamped.
		float levelVal = (float) (5 - level) * triggerUIModel.height / 10f;
		if (levelVal < 0)
		{
			levelVal = 0;
		}
		else if(levelVal > triggerUIModel.height)
		{
			levelVal = triggerUIModel.height;
		}
		return levelVal;
	}
	
	/**
	 * 滚动 绘制样式
	 * @param canvas
	 * @param position
	 * @param paint
	 */
	public void drawArrow(Canvas canvas,float position,Paint paint) {
		//绘制箭头
		for(int i=0;i<15;i++){
			// Column i sits 3i pixels left of the right edge and spans 2i+1 points centered on
			// position, so the shape widens to 29 points at 42 pixels in.
			for(int j=0;j<i*2+1;j++){
				canvas.drawPoint(width-i*3, position-i+j, paint);
			}
		}
	}
	
	/**
	 * 绘制虚线
	 * @param canvas
	 * @param position
	 */
	public void drawDashLine(Canvas canvas,float position) {
		// Drawing only the even slots of 200 gives 100 dashes; width 1000 makes each dash 5 pixels
		// long with 5-pixel gaps.
		for(int i=0;i<200;i++){
			if(i%2==0){
				canvas.drawLine(width*i/200, position, width*(i+1)/200, position, paint);
			}
		}
	}
	
	/**
	 * 设置触发线颜色，根据触发通道不通会绘制不通颜色
	 * @param channel
	 */
	public void setColor(int channel) {
		// Any channel other than 0 gets the CH2 color.
		if(channel == 0){
			paint.setColor(ch1Color);
		}else{
			paint.setColor(ch2Color);
		}
	}
}
