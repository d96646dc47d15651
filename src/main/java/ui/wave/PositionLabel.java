/*
 * Draws a small outlined box with a division readout at the top or bottom edge of the wave area
 * when a channel's position is off screen. onSizeChanged must run before drawing. It measures
 * sample label text to size the box, sets the text margin, and works out the height of one of the
 * ten divisions that the readout uses.
 */
package ui.wave;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brinodex.hybrid.utils.DensityUtil;

public class PositionLabel {

	public static final int waveDivNum=10;
	Activity context;
	private Paint rgbTextRect = new Paint();
	private Paint rgbText = new Paint();
	private int mWidth;
	private int mHeight;
	private int textHeight;
	private int textRectWidth;
	private int textRectHeight;
	private int rx;
	/**
	 * Set as a side effect of getRectHW, so it stays zero until onSizeChanged has run.
	 */
	private int textMargin;
	private int divHeight;
	/**
	 * Constructor for PositionLabel.
	 */
	public PositionLabel(Activity context) {
		this.context=context;
		rgbTextRect.setStyle(Paint.Style.STROKE);
		// Outline only, 1 dp wide, with corners rounded by 3 dp.
		rgbTextRect.setStrokeWidth(DensityUtil.dip2px(context, 1));
		rx=DensityUtil.dip2px(context, 3);
	}

	public void onSizeChanged(int w,int h){
		mHeight=h;
		mWidth=w;
		float[] textHW=getTextHW();
		float[] rectHW = getRectHW();
		textHeight=(int) textHW[1];
		textRectWidth=(int) rectHW[0];
		textRectHeight=(int) rectHW[1];
		// Integer division into 10 divisions, e.g. h 500 gives divHeight 50.
		divHeight=h/waveDivNum;
	}
	
	/**
	 * Only off-screen positions draw a label, pinned at the top or bottom edge; positions inside 0
	 * to mHeight draw nothing.
	 */
	public void drawChannelPosition(Canvas canvas, int pos, Paint chPaint){
		rgbTextRect.setColor(chPaint.getColor());
		if(pos<=0){
			RectF rect=new RectF(0, 0, textRectWidth, textRectHeight);
			 canvas.drawRoundRect(rect, rx, rx, rgbTextRect);
			 // The baseline sits one margin plus the text height below the top, so the text falls
			 // inside the box.
			 canvas.drawText(getPositionText(0), textMargin, textMargin+textHeight, rgbText);
		}
		else if(pos>=mHeight){
			RectF rect=new RectF(0, mHeight-textRectHeight, textRectWidth, mHeight);
			 canvas.drawRoundRect(rect, rx, rx, rgbTextRect);
			 // Only the edge value, 0 or mHeight, is shown; e.g. h 505 gives divHeight 50 and a
			 // bottom readout of 5.1div, while the top reads -5.0div.
			 canvas.drawText(getPositionText(mHeight), textMargin, mHeight-textMargin, rgbText);
		}
	}	
	
	private String getPositionText(int pos){
		// Offset by 5 divisions and rounded to two decimals, e.g. pos 500 with divHeight 50
		// gives 5.0div, pos 0 gives -5.0div.
		Float position= (float)pos / divHeight - 5;
		double rounded = Math.round(position * 100) / 100.0;
		if (rounded > 10)
				return "10.0div";
		if (rounded < -10)
				return "-10.0div";
		 // Concatenating the double gives Java's default text, so 2.5 shows as 2.5div.
		 return rounded + "div";
	}
	
	private float[] getRectHW(){
		 Rect textARect = new Rect();
		 // The widest expected label plus a margin on each side gives the box size.
		 rgbText.getTextBounds("-00.0div", 0, "-00.0div".length(), textARect);
		 float textHeight = Math.abs( textARect.top) + Math.abs( textARect.bottom);
		 float textWidth = textARect.right;
		 textMargin=DensityUtil.dip2px(context, 2);
		 float boxWidth = textMargin*2+textWidth;
		 float boxHeight =textMargin*2+ textHeight;
		 return new float[]{boxWidth,boxHeight};
	}
	
	private float[] getTextHW(){
		 Rect textARect = new Rect();
		 rgbText.getTextBounds("00.00div", 0, "00.00div".length(), textARect);
		 float textHeight = Math.abs( textARect.top) + Math.abs( textARect.bottom);
		 float textWidth = textARect.right;
		 return new float[]{textWidth,textHeight};
	}

}
