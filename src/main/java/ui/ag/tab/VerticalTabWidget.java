/*
 * TabWidget laid out vertically that restyles its tab indicators as they are added. Each new child
 * gets full width and a weight of 1. After each add, every title is padded, sized 18 and coloured
 * black, the first one red, and the new child gets a yellow background.
 */
package ui.ag.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class VerticalTabWidget extends TabWidget{

	Resources res;
	/**
	 * The two-argument constructor, used when the widget is inflated from XML; the orientation is
	 * fixed here.
	 */
	public VerticalTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		this.setOrientation(TabWidget.VERTICAL);
	}

	@Override
	public void addView(View child) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(0, 0, 0, 0);
		child.setLayoutParams(lp);
		super.addView(child);

		// Restyles all children on every add, so the first title is made red again and any colour
		// set earlier on the other titles goes back to black.
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i).findViewById(android.R.id.title);
			tv.setPadding(10, 10, 10, 10);
			tv.setTextSize(18);
			tv.setTextColor(Color.BLACK);
			if(i == 0){
				tv.setTextColor(Color.RED);
			}
		}
		child.setBackgroundColor(Color.YELLOW);
	}
}
