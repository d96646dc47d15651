/*
 * Share dialog listener: confirming draws the activity background and saves a PNG screenshot, and
 * cancelling does nothing.
 */
package ui.listener.dialog;

import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ScreenShot;

import ui.OscActivity;

public class ShareDialogListener extends BaseDialogImpl {

	public ShareDialogListener(OscActivity oscActivity) {
		super(oscActivity);
	}

	@Override
	public void onConfirm() {
		oscActivity.drawBackground();
		ScreenShot.shoot(oscActivity, FileUtil.FileType.PNG, false);
	}

	@Override
	public void onCancel() {
	}
}
