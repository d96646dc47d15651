package ui.dialog;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ScreenShot;
import com.brinodex.hybrid.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import ui.OscActivity;
import ui.dialog.base.FileSelectDialog;

/**
 * Saves the current wave under the typed name in each ticked format into the file folder.
 */
public class ExportDialog extends FileSelectDialog {

	public ExportDialog(OscActivity activity) {
		super(activity, R.layout.dialog_export);
	}

	@Override
	protected void clickConfirm() {
		fileOption();
		ToastUtil.show(getContext(), R.string.text_save_success);
	}

	@Override
	protected void exportBin(File file) {
		new FileOutporter().saveWaveFormFile(file, Osc.getInstance().getCurrent());
	}

	@Override
	protected void exportCsv(File file) {
		try {
			new FileOutporter().saveWaveFormFileCSV(file, Osc.getInstance().getCurrent());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void exportPng(File file) {
		shoot(FileUtil.FileType.PNG, file);
	}

	@Override
	protected void exportBmp(File file) {
		shoot(FileUtil.FileType.BMP, file);
	}

	/** The trace is copied onto the background for the picture, as the share does. */
	private void shoot(FileUtil.FileType type, File file) {
		activity.drawBackground();
		FileUtil.fileChannelCopy(ScreenShot.shoot(activity, type, false), file);
		activity.clearBackground();
	}
}
