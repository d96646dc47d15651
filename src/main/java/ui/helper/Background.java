package ui.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.DisplayModel;

/**
 * Paints the chart grid: 15.2 divisions across, 10 down, with 1/5 division ticks on the centre
 * lines.
 */
public class Background {
	private static final float xDivNum = 15.2f;
	private static final int yDivNum = 10;

	/**
	 * Pixels per 1/5 division, set by adjustView; shared because the cursor model reads them.
	 */
	public static float xUnitLen, yUnitLen;

	private int width, height;
	private View view;
	private Paint grid = new Paint();

	public Background() {
		// The seek bar stores 0..235; the colour element is that plus the offset.
		updateGridColorElement(Osc.getInstance().displayStatus.getLightValue()
				+ DisplayModel.ColorElementOffset);
	}

	public void adjustView(int w, int h, View v) {
		width = w;
		height = h;
		view = v;
		xUnitLen = w / (xDivNum * 5);
		yUnitLen = h / (yDivNum * 5f);
	}

	/**
	 * @param element grey level 20..255 of the grid lines
	 */
	public void updateGridColorElement(int element) {
		grid.setColor(Color.rgb(element, element, element));
		if (view != null) {
			view.postInvalidate();
		}
	}

	public void paintView(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		float cx = width / 2f, cy = height / 2f;
		float xDiv = xUnitLen * 5, yDiv = yUnitLen * 5;
		// Vertical lines go out from the centre; 7.6 divisions each side leaves the edges open.
		for (int i = 0; i <= (int) (xDivNum / 2); i++) {
			canvas.drawLine(cx - i * xDiv, 0, cx - i * xDiv, height, grid);
			canvas.drawLine(cx + i * xDiv, 0, cx + i * xDiv, height, grid);
		}
		for (int i = 0; i <= yDivNum; i++) {
			canvas.drawLine(0, i * yDiv, width, i * yDiv, grid);
		}
		float tick = yUnitLen / 2;
		int xTicks = (int) (xDivNum * 5 / 2), yTicks = yDivNum * 5 / 2;
		for (int i = -xTicks; i <= xTicks; i++) {
			canvas.drawLine(cx + i * xUnitLen, cy - tick, cx + i * xUnitLen, cy + tick, grid);
		}
		for (int i = -yTicks; i <= yTicks; i++) {
			canvas.drawLine(cx - tick, cy + i * yUnitLen, cx + tick, cy + i * yUnitLen, grid);
		}
	}
}
