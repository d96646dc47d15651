package ui.helper;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 动态刻度的画线工具类
 * */
public class LineDrawTool {
	/**
	 * 绘制刻度线
	 * @param g2d 画板
	 * @param isH 为true时绘制竖线
	 * @param zero
	 * @param start
	 * @param end
	 * @param locationOfHV
	 * @param gap x/y_div
	 * @param p
	 */
	public final static void drawSashLine(Canvas g2d,boolean isH,float zero,float start,float end,float locationOfHV,float gap,Paint p){
		// Zero-length segments are skipped. Otherwise the ends are swapped, so start is always the
		// smaller coordinate.
		if(start==end){
			return;
		}else if(start>end){
			float t=start;
			start=end;
			end=t;
		}

		// When isH is true the line is vertical: locationOfHV is the x position and start and end
		// are y values.
		if(isH){
			g2d.drawLine(locationOfHV, start, locationOfHV, end, p);
			return;
		}
		
		g2d.drawLine(start,locationOfHV, end,locationOfHV, p);
	}
	public final static void drawLine(Canvas g2d,boolean isH,float start,float end,float locationOfHV,Paint p){
		
		if(isH){
			g2d.drawLine(locationOfHV, start, locationOfHV, end, p);
			return;
		}
		
		g2d.drawLine(start,locationOfHV, end,locationOfHV, p);
	}
}
