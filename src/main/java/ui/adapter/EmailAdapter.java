/*
 * Feeds the e-mail icon and label id arrays to the grid adapter, which builds each cell.
 */
package ui.adapter;

import android.app.Activity;

import ui.dialog.resource.ImageIdArray;
import ui.dialog.resource.StringIdArray;

public class EmailAdapter extends BaseGridAdapter {

	public EmailAdapter(Activity context) {
		super(context);
	}

	@Override
	public int[] getImageIds() {
		return ImageIdArray.IMAGEEMAIL;
	}

	@Override
	public int[] getTextIds() {
		return StringIdArray.STRINGEMAIL;
	}
}
