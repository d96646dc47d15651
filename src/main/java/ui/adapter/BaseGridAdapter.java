/*
 * Turns two parallel resource id arrays into grid cells; each cell is one centred TextView with
 * its icon drawn above its label.
 */
package ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid items made of an icon above a label; subclasses supply the parallel id arrays.
 */
public abstract class BaseGridAdapter extends BaseAdapter {
	private Activity context;

	public BaseGridAdapter(Activity context) {
		this.context = context;
	}

	public abstract int[] getImageIds();

	public abstract int[] getTextIds();

	@Override
	public int getCount() {
		// The count comes from the text ids only, so the image id array must be at least as long.
		return getTextIds().length;
	}

	@Override
	public Object getItem(int position) {
		return getTextIds()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) convertView;
		// A recycled cell keeps its gravity; only a new one needs it set.
		if (item == null) {
			item = new TextView(context);
			item.setGravity(Gravity.CENTER);
		}
		item.setText(getTextIds()[position]);
		item.setCompoundDrawablesWithIntrinsicBounds(0, getImageIds()[position], 0, 0);
		return item;
	}
}
