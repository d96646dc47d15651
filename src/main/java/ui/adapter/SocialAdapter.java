/*
 * Supplies BaseGridAdapter with a one-entry grid: one drawable and one string resource, paired by
 * their index in the two arrays.
 */
package ui.adapter;

import android.app.Activity;

import com.brinodex.hybrid.R;

public class SocialAdapter extends BaseGridAdapter {
	Activity activity;
	public SocialAdapter(Activity context) {
		super(context);
		this.activity = context;
	}

	@Override
	public int[] getImageIds() {
		return new int[] { R.drawable.icon_wechat_image };
	}

	@Override
	public int[] getTextIds() {
		return new int[] { R.string.text_wechat };
	}

}
