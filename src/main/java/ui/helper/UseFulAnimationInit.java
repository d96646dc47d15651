/*
 * Wires a view to a pop-up shortcut list. Clicking the view rotates it half a turn, and when that
 * rotation ends the drop-up list is shown. Dismissing the list rotates the view the rest of the
 * way round. The list entries come from the shortlink string array, and their clicks go to a
 * UsefulFunctions listener.
 */
package ui.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.brinodex.hybrid.R;

import ui.OscActivity;
import ui.dialog.base.DropView;
import ui.listener.UsefulFunctions;

public class UseFulAnimationInit {
	/**
	 * Static, so each init call replaces it, and every animation listener reads the latest one.
	 */
	static DropView footerDrop;

	public static void init(final View v, OscActivity main) {
		// 实例化监听器
		final UsefulFunctions lis = new UsefulFunctions(main);

		final RotateAnimation animationUp = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		final RotateAnimation animationDown = new RotateAnimation(180, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		String[] settingList = main.getResources().getStringArray(
				R.array.shortlink);

		animationUp.setDuration(200);
		// Fill-after keeps the view at 180 degrees until the down rotation, which ends at 360 and
		// so looks like the start.
		animationUp.setFillAfter(true);
		animationDown.setDuration(200);
		animationDown.setFillAfter(true);

		footerDrop = new DropView(main);
		footerDrop.setIsShowUp(true);
		footerDrop.initDropView(lis, settingList, v,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.startAnimation(animationUp);
					}
				}, new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						v.startAnimation(animationDown);
					}
				});

		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				footerDrop.showDropUpList(v);
			}
		});
	}
}
