/*
 * A TextView that draws a small gray triangle in its bottom-right corner, 4 dp above the bottom
 * edge, with the text painted over it.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.utils.DensityUtil;

public class DropIconBtn extends TextView{

	private Paint paint;
	private int mWidth;
	private int mHeight;
	
	public DropIconBtn(Context context) {
		super(context);
	}
  
	public DropIconBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		// The triangle's corner sits 4 dp above the view's bottom edge; all sizes here are in
		// pixels.
		mHeight = h - DensityUtil.dip2px(getContext(), 4);
		super.onSizeChanged(w, h, oldw, oldh);
		initPaint();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint is created on every draw, which is the allocation the DrawAllocation
		// suppression covers.
		initPaint(); 
		// Right triangle with 7 dp legs whose right angle is at (mWidth, mHeight).
		Path path = new Path();		
		path.moveTo(mWidth, mHeight);
		path.lineTo(mWidth - DensityUtil.dip2px(getContext(), 7), mHeight);
		path.lineTo(mWidth, mHeight - DensityUtil.dip2px(getContext(), 7));
		path.lineTo(mWidth, mHeight);
		canvas.drawPath(path, paint);
		// super.onDraw runs after the path is drawn, so the text paints on top of the triangle.
		super.onDraw(canvas);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true); // 去除画笔锯齿
		paint.setColor(getContext().getResources().getColor(R.color.gray_8c858c)); 
	}

}
