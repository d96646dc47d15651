/*
 * Base dialog listener that freezes the live waveform while a dialog is open and restores it
 * afterwards. onShow marks a dialog as present and, in online mode, pauses the data loop and the
 * play button. onDismiss clears the background and then calls resumeWave.
 */
package ui.listener.dialog;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.DataRoom;

import ui.OscActivity;
import ui.PlayButton;
import ui.task.base.BaseTask;

public abstract class BaseDialogImpl implements DialogListener {
	protected OscActivity oscActivity;
	protected PlayButton playBtn;

	public BaseDialogImpl(OscActivity oscActivity) {
		this.oscActivity = oscActivity;
		playBtn = (PlayButton) oscActivity.findViewById(R.id.footer_play_btn);
	}

	protected void resumeWave() {
		oscActivity.existDialogLis = false;
		if (Osc.getInstance().isOnlineOscMode()) {
			DataRoom dataRoom = Osc.getInstance().getOnlineDeviceModel()
					.getDataRoom();
			// Playback restarts only if getPastLoop_flag returns FLAG_RUN, so a wave that was
			// paused before the dialog opened stays paused.
			if (dataRoom.getPastLoop_flag() == BaseTask.FLAG_RUN) {
				dataRoom.setLoop_flag(BaseTask.FLAG_RUN);
				playBtn.start();
			}
		}
	}

	@Override
	public void onShow() {
		oscActivity.existDialogLis = true;
		if (Osc.getInstance().isOnlineOscMode()) {
			Osc.getInstance().getOnlineDeviceModel().getDataRoom()
					.setLoop_flag(BaseTask.FLAG_PAUSE);
			playBtn.pause();
		}
	}

	@Override
	public void onDismiss() {
		oscActivity.clearBackground();
		resumeWave();
	}

}
