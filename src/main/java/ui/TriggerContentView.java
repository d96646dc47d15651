package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;

/**
 * Transparent overlay above the chart that draws only the trigger level line.
 */
public class TriggerContentView extends View {

	public TriggerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Osc.getInstance().getTriggerUIModel().drawTriggerLine(canvas);
		super.onDraw(canvas);
	}
}
