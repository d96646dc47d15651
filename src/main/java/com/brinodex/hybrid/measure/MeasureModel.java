/*
 * Keeps the on/off state of 24 measurement items for each of two channels, plus delay items for
 * each channel pair. It also turns the enabled items into display labels taken from the current
 * oscilloscope frame. Toggling an item recomputes that channel's master flag, and
 * checkMeasureONOff ORs the two master flags. getMeasureResultsGroup rebuilds one shared list on
 * every call, so a list returned earlier is cleared and refilled by the next call.
 */
package com.brinodex.hybrid.measure;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.WaveFormFile;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import ui.listener.dialog.MeasurePopDialog;

public class MeasureModel implements MeasureUIController {

	static int ChannelMeasureItemNumber = 24;
	static int ChannelPairNumber = 2;
	
	/** 是否显示测量板*/
	public boolean show = false;
	
	/** 是否 截屏*/
	public boolean snapShoot = false;
	
	/** 各通道测量总开关*/
	private boolean[] channels = new boolean[2];
	
	/** 
	 * 每个通道各 测量项 状态  
	 * groups of channels */
	private boolean channels_items[][];
	
	/** 延时 测量项*/
	private boolean delayChannel_trends[][];
	
	private int channelsNumber;
	
	/**
	 * initMeasure replaces channels and channels_items right after these allocations but leaves
	 * delayChannel_trends alone, so delay selections survive a later initMeasure call.
	 */
	public MeasureModel() {
		channels_items = new boolean[2][ChannelMeasureItemNumber];
		delayChannel_trends = new boolean[ChannelPairNumber][ChannelMeasureItemNumber];
		measureResultsGroup = new LinkedList<String>();
		
		initMeasure();
	}
	
	/**
	 * 检测该通道是否显示 测量信息
	 */
	private boolean checkChannelMeasure(int chl) {
		// The flag is the OR of every item, so it is false only when all 24 items are off.
		boolean m = false;
		for(boolean b : channels_items[chl]) {
			m |= b;
		}
		return m;
	}

	public boolean checkMeasureONOff() {
		return channels[0] || channels[1] ? true : false;
	}
	
	/**
	 * 初始化 测量模块状态
	 */
	@Override
	public void initMeasure() 
	{
		channelsNumber = 2;
		channels = new boolean[channelsNumber];
		channels_items = new boolean[channelsNumber][ChannelMeasureItemNumber];
	}
	
	/**
	 * channels and channels_items both get length 2 from initMeasure, so channels[chl] stays in
	 * range while looping over channels_items.
	 */
	@Override
	public void clearMeasureItems() {
		int chlnum = channels_items.length;
		for(int chl = 0;chl<chlnum;chl++){
			Arrays.fill(channels_items[chl], false);
			channels[chl] = false;
		}
		int pairs = delayChannel_trends.length;
		for(int pair = 0;pair<pairs;pair++){
			Arrays.fill(delayChannel_trends[pair], false);
		}
	}
	
	private List<String> measureResultsGroup;
	
	@Override
	public List<String> getMeasureResultsForChannel(int chl) {
		return null;
	}
	
	@Override
	public List<String> getMeasureResultsGroup() {
		return updateMeasureResultsGroup();
	}
	
	/**
	 * chl is zero-based, so chl 0 with result "1.2V" yields "CH1 <name>: 1.2V".
	 */
	private String getShowLabel(int chl, String name, String result) {
		return "CH"+(chl+1)+ " " +name +": " +result;
	}
	/**
	 *  通过测量值 更新 显示信息
	 */
	private List<String> updateMeasureResultsGroup() {
		// Labels come out channel by channel and then in item order. Each enabled item index must
		// also be valid for MeasurePopDialog.measureStr and MeasureValue.measure.
		measureResultsGroup.clear();
		WaveFormFile wff = Osc.getInstance().getCurrent();
		// No frame yet (or a dropped one): nothing to show.
		if (wff == null) {
			return measureResultsGroup;
		}
		int chlnum = channels_items.length;
		for(int chl = 0;chl<chlnum;chl++) {
			for(int item = 0;item<ChannelMeasureItemNumber;item++){
				// A frame whose measurement reply failed has no values for the channel.
				if(channels_items[chl][item] && wff.getMeasureValue(chl) != null){
					String lbl = getShowLabel(chl, MeasurePopDialog.measureStr[item], wff.getMeasureValue(chl).measure[item]);
					measureResultsGroup.add(lbl);
				}
			}
		}
		
		return measureResultsGroup;
	}

	/**
	 * chl must be 0 or 1 and item 0..23; otherwise the array write throws
	 * ArrayIndexOutOfBoundsException before the master flag is touched.
	 */
	@Override
	public void turnMeasureChannelItem(int chl, int item, boolean on) {
		channels_items[chl][item] = on;
		channels[chl] = checkChannelMeasure(chl);

		System.out.println(checkMeasureONOff());
	}

	/**
	 * Delay items never feed the per-channel master flags or checkMeasureONOff.
	 */
	@Override
	public void turnMeasureDelayItem(int channelPair, int trend, boolean on) {
		delayChannel_trends[channelPair][trend] = on;
	}

	@Override
	public boolean isChannelItemMeasure(int chl, int item) {
		return channels_items[chl][item];
	}

	@Override
	public boolean isDelayItemMeasure(int channelPair, int trend) {
		return delayChannel_trends[channelPair][trend];
	}

}
