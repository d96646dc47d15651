/*
 * A view that paints the display model's Background on each draw and, when a WaveFormFilePainter
 * is attached, lets it draw on top. Size changes are passed on to the cursor, trigger and display
 * models.
 */
package ui.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.DisplayModel;

import ui.helper.Background;

public class WaveBackground extends View {

	private DisplayModel dm = Osc.getInstance().getDisplayModel();
	private Background bg = dm.getBackground();
	public static Bitmap arrowBitmap;
	WaveFormFilePainter filePainter;

	public WaveBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Static and shared with VirtualPixel.drawArrow, so a WaveBackground must be built before
		// any arrow is drawn.
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_t);
	}


	public void drawWave(WaveFormFilePainter filePainter){
		this.filePainter=filePainter;
		invalidate();
	}
	
	public void clearWave() {
		invalidate();
		// invalidate only schedules a redraw, so clearing the painter afterwards still takes
		// effect before onDraw runs.
		filePainter = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		bg.adjustView(w, h, this);
		Osc.getInstance().getMarkCursorModel().initPosition(w, h);
		Osc.getInstance().getTriggerUIModel().initPosition(w, h);
		dm.setChartSize(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		bg.paintView(canvas);
		if (filePainter != null) {
			filePainter.drawBackground(canvas);
		}
		super.onDraw(canvas);
	}

	
}
