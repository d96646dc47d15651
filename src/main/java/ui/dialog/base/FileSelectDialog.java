/*
 * Base dialog for picking output formats and a file name, with a confirm and cancel row. The
 * confirm click checks that a name is given or a save box exists, and that at least one format box
 * is checked. It then calls clickConfirm, clears FileUtil's temp files and closes. Subclasses
 * override clickConfirm and may call fileOption, which turns each checked box into a named file
 * and hands it to the matching export hook.
 */
package ui.dialog.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ToastUtil;

import java.io.File;

import ui.OscActivity;

public class FileSelectDialog extends PopDialog {
    protected CheckBox csvCb;
    protected CheckBox binCb;
    protected CheckBox bmpCb;
    protected CheckBox pngCb;
    protected CheckBox save;
    protected EditText fileNameText;
    protected OscActivity activity;
    CheckBox[] typeCbArray;
    File[] files;

    public FileSelectDialog(OscActivity activity, int rId) {
        super(activity);
        this.activity = activity;
        // Overrides PopDialog's default, so a touch outside cannot close the dialog before
        // confirm.
        setCanceledOnTouchOutside(false);
        DialogConfig config = new DialogConfig();
        config.setDialogContent(rId);
        config.setShowOperation(true);
        initDialog(config);
        dialogContent.setBackgroundResource(R.color.color_start);
        // The layout passed as rId must hold the csv, bin, bmp, png and filename_edit views. The
        // save box is optional, and the code checks for it as null.
        csvCb = (CheckBox) getDialogContent().findViewById(R.id.csv);
        binCb = (CheckBox) getDialogContent().findViewById(R.id.bin);
        bmpCb = (CheckBox) getDialogContent().findViewById(R.id.bmp);
        pngCb = (CheckBox) getDialogContent().findViewById(R.id.png);
        save = (CheckBox) getDialogContent().findViewById(R.id.save);
        // Confirm runs ConfirmLis, which decides whether clickConfirm is called.
        getConfirmView().setOnClickListener(new ConfirmLis());
        fileNameText = (EditText) getDialogContent().findViewById(R.id.filename_edit);
        typeCbArray = new CheckBox[]{
                csvCb, binCb, bmpCb, pngCb};
        files = FileUtil.getFileList();
    }

    public boolean isSave() {
        return save != null && save.isChecked();
    }

    protected OscActivity getOscActivity() {
        return activity;
    }

    protected String getEditText() {
        // The toast shows only when the name is empty and there is no save box. The text is
        // returned either way, even when empty.
        if (TextUtils.isEmpty(fileNameText.getText().toString()) && save == null) {
            ToastUtil.show(getContext(), R.string.text_file_select_null_name);
        }
        return fileNameText.getText().toString();
    }

    protected void clickConfirm() {

    }

    protected boolean fileOption() {
        String fileName = getEditText();
        File file = null;
        // Boxes are visited in typeCbArray order: CSV, BIN, BMP, PNG. With CSV and PNG checked,
        // exportCsv runs before exportPng, and the method returns true because at least one box
        // was checked.
        for (int i = 0; i < typeCbArray.length; i++) {
            CheckBox cb = typeCbArray[i];
            if (cb.isChecked()) {
                switch (cb.getId()) {
                    case R.id.bin:
                        String binFileName = FileUtil.assignFileType(fileName, FileUtil.FileType.BIN);
                        file = FileUtil.getSaveFile(binFileName);
                        exportBin(file);
                        break;
                    case R.id.csv:
                        String csvFileName = FileUtil.assignFileType(fileName, FileUtil.FileType.CSV);
                        file = FileUtil.getSaveFile(csvFileName);
                        exportCsv(file);
                        break;
                    case R.id.bmp:
                        String bmpFileName = FileUtil.assignFileType(fileName, FileUtil.FileType.BMP);
                        file = FileUtil.getSaveFile(bmpFileName);
                        exportBmp(file);
                        break;
                    case R.id.png:
                        String pngFileName = FileUtil.assignFileType(fileName, FileUtil.FileType.PNG);
                        file = FileUtil.getSaveFile(pngFileName);
                        exportPng(file);
                        break;
                }
            }
        }
        return file != null;
    }

    protected void exportPng(File file) {

    }

    protected void exportBmp(File file) {

    }

    protected void exportBin(File file) {

    }

    protected void exportCsv(File file) {

    }

    private class ConfirmLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String fileName = getEditText();
            if (save != null || !TextUtils.isEmpty(fileName)) {
                int num = 0;
                for (int i = 0; i < typeCbArray.length; i++) {
                    CheckBox cb = typeCbArray[i];
                    if (cb.isChecked()) {
                        num++;
                    }
                }
                // With no format checked, the dialog stays open.
                if (num == 0) {
                    ToastUtil.show(getOscActivity(), R.string.text_file_select_null_format);
                    return;
                } else {
                    clickConfirm();
                    // Temp files are cleared only after clickConfirm, because the exports may copy
                    // from the temp paths.
                    FileUtil.clearTempFile();
                    dismiss();
                }
            } else {
                ToastUtil.show(getContext(), R.string.text_file_select_null_name);
            }
        }
    }
}
