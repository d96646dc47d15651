/*
 * Creates draw settings for two channels, with each list index equal to that model's number, and
 * tracks the selected channel, which starts at 0. getChannelDraws hands out the live list, so
 * callers share it and can change it.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Color;
import android.graphics.Paint;

import com.brinodex.hybrid.utils.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class ChannelsUIModel {
	private List<ChannelDrawModel> channelDraws = new LinkedList<ChannelDrawModel>();
	private int selectedChannel = 0;
	
	/** 垂直方向的拖动*/
	public boolean verTouch;
	/** 水平方向的拖动*/
	public boolean htpTouch;
	
	public ChannelsUIModel() {
		channelDraws.add(new ChannelDrawModel());
		channelDraws.add(new ChannelDrawModel());
		
		// 设置 默认颜色
		ChannelDrawModel c = channelDraws.get(0);
		c.number = 0;
		// Color.rgb gives an opaque color and setColor also replaces the alpha. Each setAlpha(125)
		// therefore has to follow its setColor to keep the header outline half transparent.
		c.rgbColor.setColor(Color.rgb(255, 210, 1)); // yellow ch1
		c.rgbColor.setStrokeWidth(DensityUtil.dip2px(1));
		c.rgbHeaderOutside.setColor(Color.rgb(255, 210, 1));
		c.rgbHeaderInside.setColor(Color.rgb(255, 255, 255));
		c.rgbHeaderOutside.setAlpha(125);
		
		c = channelDraws.get(1);
		c.number = 1;
		c.rgbColor.setColor(Color.rgb(81, 171, 254)); // blue ch2
		c.rgbColor.setStrokeWidth(DensityUtil.dip2px(1));
		c.rgbHeaderOutside.setColor(Color.rgb(81, 171, 254));
		c.rgbHeaderInside.setColor(Color.rgb(255, 255, 255));
		c.rgbHeaderOutside.setAlpha(125);
		
		for(ChannelDrawModel ev:channelDraws){
			ev.rgbColor.setStyle(Paint.Style.STROKE);
			ev.rgbHeaderOutside.setAlpha(125);
		}
	}
	
	public List<ChannelDrawModel> getChannelDraws() {
		return channelDraws;
	}
	public ChannelDrawModel getSelectedChannelDrawModel() {
		return getChannelDrawModel(selectedChannel);
	}
	public ChannelDrawModel getChannelDrawModel(int chl) {
		return channelDraws.get(chl);
	}
	/**
	 * There is no range check: a value other than 0 or 1 is stored here and only fails later, when
	 * getChannelDrawModel calls List.get.
	 */
	public void setSelectedChannel(int chl) {
		if(selectedChannel != chl){
			selectedChannel = chl;
		}
	}
	public int getSelectedChannel() {
		return selectedChannel;
	}
	
}
