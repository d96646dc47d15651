/*
 * Manages two vertical time cursors at x1/x2 and two horizontal voltage cursors at y1/y2. It draws
 * them and converts their pixel positions into seconds and millivolts using the current frame's
 * device tables, storing formatted readouts in measureCursorTime and measureCursorVolt.
 * initPosition must run before drawCursor because it sets width, height and the four per-line
 * paints, which are null until then. The static getVB and getTB read the current frame from Osc on
 * each call.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;

import java.math.BigDecimal;

import ui.helper.Background;

public class MarkCursorModel {
	
	/**
	 * 第一条时间线
	 */
	public final static int TIME1 = 1;
	/**
	 * time2
	 */
	public final static int TIME2 = 2;
	/**
	 * 第一条电压线
	 */
	public final static int VOLTAGE1 = 3;
	/**
	 * 第二条电压线
	 */
	public final static int VOLTAGE2 = 4;
	/*
	 * 开启/关闭 时间线
	 */
	public boolean IsTimeOn= false;
	/*
	 * 开启/关闭  电压线
	 */
	public boolean IsVoltageOn = false;
	/*
	 * 测量线的可见性
	 */
	public  boolean ISVISIBLE = false;
	/**
	 *时间线1的X 因为时间线只移动X
	 */
	public int x1;
	/**
	 *时间线2的X 因为时间线只移动X
	 */
	public int x2;
	/**
	 *电压线1的Y 因为电压线只移动Y
	 */
	public int y1;
	/**
	 *电压线2的Y 因为电压线只移动Y
	 */
	public int y2;
	/**
	 * 时间光标测量，格式化后的字符串
	 */
	public String measureCursorTime;
	/**
	 * 电压光标测量，格式化后的字符串
	 */
	public String measureCursorVolt;
	
	public int width;
	public int height;	
	
	public Paint cursorPaint;
	public Paint moveCursorPaint;
	public Paint disableCursorPaint;
	
	public Paint x1Paint;
	public Paint x2Paint;
	public Paint y1Paint;
	public Paint y2Paint;
	
	/**
	 * initPosition and changeAllPaint point the per-line paint fields at these shared objects, so
	 * changing one of them recolors every line that uses it.
	 */
	public MarkCursorModel() {
		cursorPaint = new Paint();
		moveCursorPaint = new Paint();
		disableCursorPaint = new Paint();
		
		cursorPaint.setAlpha(90);
		cursorPaint.setStrokeWidth(3);
		cursorPaint.setColor(Color.rgb(255, 175, 175));
		moveCursorPaint.setAlpha(90);
		moveCursorPaint.setStrokeWidth(3);
		moveCursorPaint.setColor(Color.rgb(255, 0, 0));
		disableCursorPaint.setAlpha(90);
		disableCursorPaint.setStrokeWidth(3);
		disableCursorPaint.setColor(Color.rgb(170, 170, 170));
		
	}
	
	/**
	 * 初始化时间线和电压线的 初始位置
	 * @param width
	 * @param height
	 */
	public void initPosition(int width,int height) 
	{	
		this.width = width;
		this.height = height;
		
		// Integer division puts the cursors at thirds. Width 900 gives x1 300 and x2 600; height
		// 400 gives y1 133 and y2 266, because 400/3 truncates to 133 before doubling.
		this.x1 = width / 3;
		this.x2 = width / 3 * 2;
		this.y1 = height / 3;
		this.y2 = height / 3 * 2;
		
		this.x1Paint = cursorPaint;
		this.x2Paint = cursorPaint;
		this.y1Paint = cursorPaint;
		this.y2Paint = cursorPaint;
	}
	
	/**
	 * 绘制时间线和电压线
	 * @param canvas
	 */
	public void drawCursor(Canvas canvas) {
		// Time lines depend only on IsTimeOn, while voltage lines need both ISVISIBLE and
		// IsVoltageOn.
		if(IsTimeOn){
			canvas.drawLine(x1,0, x1, height, x1Paint);
			canvas.drawLine(x2,0, x2, height, x2Paint);
		}
		if(ISVISIBLE){
			if(IsVoltageOn){
				canvas.drawLine(0,y1, width, y1, y1Paint);
				canvas.drawLine(0,y2, width, y2, y2Paint);
			}
		}
	}
	
	/**
	 * 计算 时间线或电压线的 测量量数值
	 */
	public void updateCursorMeasure() 
	{
		int chl = Osc.getInstance().getChannelsUIModel().getSelectedChannel();
		// Without a current frame the method returns early and the previous readouts stay as they
		// were. getMVForLocation relies on this check because it dereferences the frame directly.
		if(getCurrent() == null) return;
		double cursorDeltaTime 	= Math.abs(getSForLocation(x1) - getSForLocation(x2));
		double cursorDeltaVolt 	= getMVForLocation(y1,chl) - getMVForLocation(y2,chl);
		
		// Positions are converted from seconds to milliseconds (*1000) for the label helpers. Each
		// %-12s pads a label on the right to 12 characters so the readouts line up in columns;
		// longer labels are not cut.
		measureCursorTime = String.format("%-12s%-12s%-12s%-12s", 
				getShowLabel("X1", UnitConversionUtil.getSimplifiedTimebaseLabel_mS(getSForLocation(x1) * 1000)), 
				getShowLabel("X2", UnitConversionUtil.getSimplifiedTimebaseLabel_mS(getSForLocation(x2) * 1000)), 
				getShowLabel("\u25b3X", UnitConversionUtil.getSimplifiedTimebaseLabel_mS(cursorDeltaTime * 1000)), 
				getShowLabel("1/\u25b3X", UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(1/cursorDeltaTime))); 
		
		measureCursorVolt = String.format("%-12s%-12s%-12s", 
				getShowLabel("Y1", UnitConversionUtil.getSimplifiedVoltLabel_mV(getMVForLocation(y1,chl))), 
				getShowLabel("Y2", UnitConversionUtil.getSimplifiedVoltLabel_mV(getMVForLocation(y2,chl))), 
				getShowLabel("\u25b3Y", UnitConversionUtil.getSimplifiedVoltLabel_mV(Math.abs(cursorDeltaVolt))));
	}
	
	private String getShowLabel(String name, String result) {
		return name + ":" +result;
	}
	
	/**
	 * 根据 测量点 及通道  算出  电压
	 * @param y
	 * @param chl
	 */
	public double  getMVForLocation(int y,int chl) {
		WaveFormFile wff = Osc.getInstance().getCurrent();
		DeviceInformation info = wff.deviceInfo;
		double result = 0;
		if(info!=null) {
			float[] probes = info.ProbeRate;
			WaveForm wf = wff.getWaveForm(chl);
			// Pixels become divisions by dividing by 5*yUnitLen, then the volt base and probe
			// multiplier scale them. For example, y 50, 5*yUnitLen 100, volt base 200 and probe
			// rate 1 give 100. The vb index comes from the frozen tag and the probe index from the
			// live setting.
			result = getVB(chl) * y / (5 * Background.yUnitLen) * probes[wf.probe];
		}
		return result;
	}
	
	public static double getVB(int chl) {
		WaveFormFile wff = Osc.getInstance().getCurrent();
		DeviceInformation info = wff.deviceInfo;
		double result = 0;
		
		
		if(info != null) {
			double[] vbs = info.Voltbase;
			result = vbs[wff.getWaveForm(chl).tag.vb];
		}
		
		return result;
	}

    /**
     * 测量点转换成时间
     * @param x
     */
    public double getSForLocation(int x){
    	// The horizontal axis uses the same scaling with the frozen timebase. When getTB finds no
    	// device info it returns 0, so every position maps to 0 s.
    	return getTB()*x/(5*Background.xUnitLen);
    }
    
    public static double getTB() {
		WaveFormFile wff = Osc.getInstance().getCurrent();

    	double result = 0;
		if(wff!=null && wff.deviceInfo!=null) {
			DeviceInformation info = wff.deviceInfo;
			BigDecimal[] tbs = info.bdTimebase;
			// The timebase index comes from the frozen wff.tag.tb. With no current file or device
			// info the result is 0.
			BigDecimal tb = tbs[wff.tag.tb];
			result = tb.doubleValue();
		}
		return result;
	}
	
	private WaveFormFile getCurrent() {
		return Osc.getInstance().getCurrent();
	}

	public static enum CursorPaintEnum{
		normal,
		disable
	}
	
	/**
	 * Switches all four lines at once to the shared normal or disabled paint; moveCursorPaint is
	 * not assigned here.
	 */
	public void changeAllPaint(CursorPaintEnum type){
		switch (type) {
		case normal:
			this.x1Paint = this.cursorPaint;
			this.x2Paint = this.cursorPaint;
			this.y1Paint = this.cursorPaint;
			this.y2Paint = this.cursorPaint;
			break;
		case disable:
			this.x1Paint = this.disableCursorPaint;
			this.x2Paint = this.disableCursorPaint;
			this.y1Paint = this.disableCursorPaint;
			this.y2Paint = this.disableCursorPaint;
			break;
		}
	}
}
