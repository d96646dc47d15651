/*
 * Mail-attachment picker: the user checks output formats, and on confirm the inherited fileOption
 * calls the export hooks below. Each hook writes one file and adds it to fileList, which is then
 * handed to ThirdPartyAppIntentUtil.sendMail. BIN and CSV come from the current Osc waveform, PNG
 * from the temp PNG file, and BMP from a fresh screen shot.
 */
package ui.dialog;

import android.text.TextUtils;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ScreenShot;
import com.brinodex.hybrid.utils.ThirdPartyAppIntentUtil;
import com.brinodex.hybrid.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ui.OscActivity;
import ui.dialog.base.FileSelectDialog;

public class MailAttachmentListDialog extends FileSelectDialog {

    ArrayList<File> fileList = new ArrayList<File>();

    public MailAttachmentListDialog(OscActivity activity) {
        super(activity, R.layout.dialog_mail_file_select);
        ViewUtils.inject(this, getDialogContent());
    }

    @Override
    public void clickConfirm() {
        // The dialog closes before the name check, so an empty name with save checked only shows a
        // toast and sends nothing.
        dismiss();
        String fileName = getEditText();
        if (save.isChecked() && TextUtils.isEmpty(fileName)) {
            ToastUtil.show(getOscActivity(), R.string.text_not_empty);
            return;
        } else {
            super.fileOption();
        }
        // Runs only after fileOption, and fileList is not cleared here, so it keeps files added by
        // earlier confirms of this dialog.
        ThirdPartyAppIntentUtil.sendMail(getOscActivity(), fileList);
    }

    @Override
    protected void exportBin(File file) {
        if (save.isChecked()) {
            TextUtils.isEmpty(getEditText());
        }
        // Writes the current waveform through FileOutporter into the file that fileOption named.
        new FileOutporter().saveWaveFormFile(file, Osc.getInstance().getCurrent());
        fileList.add(file);
    }

    @Override
    protected void exportCsv(File file) {
        if (save.isChecked()) {
            TextUtils.isEmpty(getEditText());
        }
        try {
            new FileOutporter().saveWaveFormFileCSV(file, Osc.getInstance().getCurrent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileList.add(file);
    }

    @Override
    protected void exportPng(File file) {
        if (save.isChecked()) {
            String saveFileName = getEditText();
            // With save checked and a name given, the temp PNG is also kept as a named save file,
            // apart from the attachment copy below.
            if (!TextUtils.isEmpty(saveFileName)) {
                FileUtil.fileChannelCopy(FileUtil.getSaveTempPath(FileUtil.FileType.PNG), FileUtil.getSaveFile(saveFileName + "." + FileUtil.FileType.PNG.getValue()));
                ToastUtil.show(getContext(), R.string.text_save_success);
            }
        }
        // The attachment itself is the screen shot taken when mail was chosen.
        FileUtil.fileChannelCopy(FileUtil.getSaveTempPath(FileUtil.FileType.PNG), file);
        fileList.add(file);
    }

    @Override
    protected void exportBmp(File file) {
        if (save.isChecked()) {
            TextUtils.isEmpty(getEditText());
        }
        // Unlike PNG, the BMP is shot anew at confirm time, and the file it returns is copied into
        // the attachment.
        FileUtil.fileChannelCopy(ScreenShot.shoot(getOscActivity(), FileUtil.FileType.BMP, false), file);
        fileList.add(file);
    }


}
