/*
 * Lets the user drag one of four cursor positions, x1, x2, y1 and y2, held in the shared
 * MarkCursorModel. A press picks the cursor nearest the finger and gives it the move paint. Each
 * move shifts that cursor by the finger's step and repaints the labels, and release restores the
 * normal paint.
 */
package ui.listener.touch;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.utils.DensityUtil;

import ui.OscActivity;

public class WaveCursorTouchListener implements View.OnTouchListener {
	OscActivity oscActivity;
	/**
	 * Half-width of the hit zone in pixels: 50 dp converted for the screen density.
	 */
	int touchRange;
	/**
	 * 0 means none, and 1 to 4 mean x1, x2, y1, y2. The value is chosen on press and used by the
	 * following moves.
	 */
	private int select;
	private MarkCursorModel cursorModel;

	public WaveCursorTouchListener(OscActivity oscActivity) {
		this.oscActivity = oscActivity;
		cursorModel = Osc.getInstance().getMarkCursorModel();
		touchRange = DensityUtil.dip2px(50);
		cursorModel.changeAllPaint(MarkCursorModel.CursorPaintEnum.normal);
	}

	/**
	 * Finger position at the previous event, so each move applies only the step since then.
	 */
	float x0, y0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int width = v.getWidth(), height = v.getHeight();
		int range = touchRange;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// 判定是否接触
			int time_1_x = cursorModel.x1, time_2_x = cursorModel.x2;
			int voltage_1_y = cursorModel.y1, voltage_2_Y = cursorModel.y2;
			int flag1 = 0, flag2 = 0, flag3 = 0, flag4 = 0;
			// The else-if chain tests x1, x2, y1, y2 in that order and keeps only the first hit,
			// so select holds a single flag. Example: with a range of 150 px, x1 at 100 and a
			// press at x 200, the check 100 - 150 < 200 < 250 picks x1 even if y1 is also near.
			if (time_1_x - range < x && time_1_x + range > x)
				flag1 = 1;
			else if (time_2_x - range < x && time_2_x + range > x)
				flag2 = 2;
			else if (voltage_1_y - range < y && voltage_1_y + range > y)
				flag3 = 3;
			else if (voltage_2_Y - range < y && voltage_2_Y + range > y)
				flag4 = 4;
			select = flag1 + flag2 + flag3 + flag4;
			switch (select) {
			case 0:
				return false;
			case 1:// 水平1游标
				cursorModel.x1Paint = cursorModel.moveCursorPaint;
				break;
			case 2:// 水平2游标
				cursorModel.x2Paint = cursorModel.moveCursorPaint;
				break;
			case 3:// 竖直1游标
				cursorModel.y1Paint = cursorModel.moveCursorPaint;
				break;
			case 4:// 竖直2游标
				cursorModel.y2Paint = cursorModel.moveCursorPaint;
				break;
			}
			// When cursors are hidden, the press selects nothing, so no move drags a cursor.
			if (select != 0) {
				if (cursorModel.ISVISIBLE == true) {
					x0 = x;
					y0 = y;
				} else {
					select = 0;
					return false;
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
			switch (select) {
			case 0:
				return false;
			case 1:// 水平1游标
				// The cursor moves only while the finger is left of the model's width, and the new
				// position is clamped to the view, from 0 to width.
				if (x < cursorModel.width) {
					Log.i("testMove", (int) (x - x0) + "");
					cursorModel.x1 += (int) (x - x0);
					if (cursorModel.x1 < 0)
						cursorModel.x1 = 0;
					else if (cursorModel.x1 > width)
						cursorModel.x1 = width;
				}
				break;
			case 2:// 水平2游标
				if (x < cursorModel.width) {
					cursorModel.x2 += (int) (x - x0);
					if (cursorModel.x2 < 0)
						cursorModel.x2 = 0;
					else if (cursorModel.x2 > width)
						cursorModel.x2 = width;
				}
				break;
			case 3:// 竖直1游标
				if (y < cursorModel.height) {
					cursorModel.y1 += (int) (y - y0);
					if (cursorModel.y1 < 0)
						cursorModel.y1 = 0;
					else if (cursorModel.y1 > height)
						cursorModel.y1 = height;
				}
				break;
			case 4:// 竖直2游标
				if (y < cursorModel.height) {
					cursorModel.y2 += (int) (y - y0);
					if (cursorModel.y2 < 0)
						cursorModel.y2 = 0;
					else if (cursorModel.y2 > height)
						cursorModel.y2 = height;
				}
				break;
			}
			x0 = x;
			y0 = y;
			oscActivity.repaintLabels();
			break;
		case MotionEvent.ACTION_UP: {
			cursorModel.changeAllPaint(MarkCursorModel.CursorPaintEnum.normal);
			oscActivity.repaintLabels();
			break;
		}
		}
		// Always returns false, so the view's own touch handling also runs.
		return false;
	}
}
