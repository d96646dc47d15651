/*
 * Turns virtual grid coordinates into screen pixels and draws on the canvas given by setCanvas.
 * Columns and rows are looked up in table_x and table_y, which prepareTable0 rebuilds when the
 * screen size changes, so it must run before any drawing. translateY turns sample values into rows
 * by shifting them by bitOffset and then by verticalOffset about the middle row.
 */
package ui.wave;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.utils.DensityUtil;

/**
 *  网格虚拟像素。
 */
public class VirtualPixel{

	private static float textSize=DensityUtil.dip2px(20.0f);;
	private int bitOffset;
	private int width;
	private int height;
	private int halfHeight;
	Canvas canvas;
	
	//垂直位移。
	int verticalOffset;
	private int screenWidth;
	private int screenHeight;
	private int halfScreenHeight;
	
	private double[] table_x;
	private double[] table_y;
	private float tableOffset_x;
	private float tableOffset_y;
	
	
	/**
	 * Constructor for VirtualPixel.
	 */
	public VirtualPixel(int width,int height) {
		this.width=width;
		this.height=height;
		this.halfHeight=height>>1;
		this.table_x=new double[width];
		this.table_y=new double[height];
	}
	
	public int getBitOffset() {
		return bitOffset;
	}
	
	/**
	 *  实际位移为 bitOffset - 8
	 * @param bitOffset
	 */
	public void setBitOffset(int bitOffset) {
		this.bitOffset = bitOffset-8;
	}
	
	public void prepareTable0(int sw, int sh){
		if(screenWidth!=sw){
			screenWidth=sw;
			halfScreenHeight=sh>>1;
			int length=table_x.length;
			tableOffset_x=(float)sw/length;
			float x=0;
			// Column i maps to i times sw/width; e.g. width 760 on a 1520 px screen puts column 10
			// at 20.
			for(int i=0;i<length;x+=tableOffset_x){
				table_x[i++]=x;
			}
		}
		if(screenHeight!=sh){
			screenHeight=sh;
			int length=table_y.length;
			tableOffset_y=(float)sh/length;
			// Rows are filled outward from the middle row, which maps to half the screen height;
			// e.g. height 200 on a 400 px screen puts row 101 at 202 and row 99 at 198.
			float y=sh>>1;
			for(int i=halfHeight;i<length;y+=tableOffset_y){
				table_y[i++]=y;
			}
			y=sh>>1;
			for(int i=halfHeight;i>=0 ;y-=tableOffset_y){
				table_y[i--]=y;  
			}
		}
	}
	
	public void drawLines(int x,int y0,int x1,int y1,Paint chPaint){
		 // Rows are clamped later in getY, so an end outside the grid is pinned to the top or
		 // bottom row rather than the line being dropped.
		 int y0_= translateY(y0,true), y1_=translateY(y1,true);
		 // Skipped only when both ends lie on the same side outside the columns.
		 if(!isOut(x, x1, width)){
			 float px=getX(x),
					 py=getY(y0_),
					 
					 px1=getX(x1),
					 py1=getY(y1_);
			 canvas.drawLine(px, py, px1, py1, chPaint);
		 }
	}
	
	/**
	 * 设置垂直位移
	 */
	public void translateVertical(int yOffset){
		// Halved; e.g. an offset of 40 moves the traces by 20 rows.
		verticalOffset = yOffset >> 1; 
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}
	final int translateY(int y,boolean isOffset){
		// Positive samples add one before the shift, and negative ones use the arithmetic shift;
		// e.g. halfHeight 100, shift 1, no offset: 5 gives row 97 and -5 gives row 103, so larger
		// values sit higher.
		if(isOffset)y=(y>0)?halfHeight-((y+1 >> bitOffset) + verticalOffset):halfHeight-((y >> bitOffset) + verticalOffset);
		else{
			if (y > 0)	y=halfHeight- ((y+1 >> 1) + verticalOffset);
			else  	y= halfHeight- ((y >> 1) + verticalOffset);
		}
		return y;
	}
	
	
	final boolean isOut(float x0,float x1,int pixel_x){
		return (x0<0f && x1<0f) || (x1>=pixel_x && x0>=pixel_x);
	}
	
	final float compute(int x0,int columns,float every_x){
		// Integer division and remainder recombine to x0 times every_x, a linear extrapolation for
		// columns off the table; e.g. -10 with a step of 1.5 gives -15.
		return (x0/columns)*columns*every_x + (x0%columns)*every_x;
	}
	

	public final float getX(int x) {
		return (x >= 0 && x < width) ? (float) table_x[x]
				: compute(x, width,tableOffset_x);
	}

	public final float getY(int y) {
		if (y < 0)	y = 0;
		else if (y >= height)y = height - 1;
		return (float) table_y[y];
	}
	
	
	/**
	 * 画 点
	 *
	 */
	public void drawPoint(int x,int y,Paint chPaint){
		y=translateY(y,true);
		// Unlike drawLines, a point outside the grid is dropped rather than clamped.
		if(x>=0 && x<width && y>=0 && y<height){
			canvas.drawPoint(getX(x), getY(y), chPaint);
		}
	}
	
	/**
	 * drawChannelCircle 通道的小圆
	 *
	 * @param pos
	 * @param rgbHeaderInside
	 * @param rgbHeaderOutside
	 * @param select
	 * @param headerRadiusI
	 * @param headerRadiusO
	 * @param number 
	 * @param ver 
	 */
	public void drawChannelCircle(int pos, Paint rgbHeaderInside, Paint rgbHeaderOutside, boolean select, float headerRadiusI,
			float headerRadiusO, int number, float probe, boolean ver){
		// Channel positions use a fixed shift of 1 rather than bitOffset, and are clamped so the
		// marker stays at the edge.
		int height_y=translateY(pos,false);
		if(height_y<0)height_y=0;
		else if(height_y>=height)height_y=height-1;
		float py=getY(height_y);
		canvas.drawCircle(0, py, headerRadiusI, rgbHeaderInside);
		if(select){
			canvas.drawCircle(0, py, headerRadiusO, rgbHeaderOutside);
			if(ver)drawVolMove(number, probe, height_y, headerRadiusO, rgbHeaderOutside);
		}
	}

	/**
	 * drawVolMove
	 *
	 * @param number
	 * @param probe
	 * @param y
	 * @param headerRadiusO
	 * @param paint
	 */
	public void drawVolMove(int number,float probe,int y, float headerRadiusO, Paint paint) {
		paint.setTextSize(textSize);
		float py=getY(y);
		// Each 25 rows from the middle count as one getVB unit, scaled by the probe; e.g. 50 rows
		// above the centre gives twice getVB times probe.
		double vb_value= (halfHeight - y)*MarkCursorModel.getVB(number)/25.0*probe;
		String value=UnitConversionUtil.getSimplifiedVoltLabel_mV(vb_value);
		canvas.drawText(value, headerRadiusO, py, paint);
	}

	/**
	 * 绘制 时间触发标记
	 * drawTimeMove
	 *
	 * @param g2d 
	 * @param horTrgPos 
	 * @param slowMove 
	 * @param paint 
	 */
	public void drawTimeMove(Canvas g2d, int horTrgPos, int slowMove, Paint paint) {
		// The trigger column is width/2 minus horTrgPos; e.g. width 760 and horTrgPos 100 give
		// column 280. Beyond half the width, the arrow stays at an edge column.
		float location = getX(-horTrgPos+width/2);
		paint.setColor(Color.YELLOW);
		if (slowMove == -1) {
				if(horTrgPos>=width/2)drawArrow(g2d, getX(0));
				else if(horTrgPos<=-width/2)drawArrow(g2d, getX(width-1));
				else drawArrow(g2d, location);
		}
	}

	/**
	 * drawArrow 绘制小箭头
	 *
	 * @param g2d
	 * @param location
	 */
	public void drawArrow(Canvas g2d, float location) {
		// Centres the bitmap on location; WaveBackground.arrowBitmap must already be decoded.
		g2d.drawBitmap(WaveBackground.arrowBitmap,location-WaveBackground.arrowBitmap.getWidth()/2+1, 0, null);
	}
	
	public void drawArrow2(Canvas g2d, float location, Paint paint){
		for (int i = 0; i < 20; i++)
			for (int j = 0; j < 2*i+1; j++)
				g2d.drawPoint(location-i+j, i, paint);
	}

	/**
	 * 绘制水平移动 时间
	 * drawTimeMoveValue
	 *
	 * @param g2d 
	 * @param horTrgPos 
	 * @param paint 
	 */
	public void drawTimeMoveValue(Canvas g2d, int horTrgPos, Paint paint) {
		paint.setTextSize(textSize);
		float location = getX(-horTrgPos+width/2);
		// 50 columns count as one getTB unit, multiplied by 1000 for the millisecond label.
		String time=UnitConversionUtil.getSimplifiedTimebaseLabel_mS(horTrgPos*MarkCursorModel.getTB()*1000.0/50.0);
		g2d.drawText(time, location, textSize, paint);
	}
	
	public void drawTriggerLevel(){}

	
	
}
