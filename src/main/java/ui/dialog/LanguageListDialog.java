/*
 * Dialog listing the language names passed in, one row per name, built on ListDialog's list and
 * row layout.
 */
package ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.config.UserConfig;

import ui.dialog.base.ListDialog;

public class LanguageListDialog extends ListDialog {
    Activity activity;
    String[] languageList;
    UserConfig config;

    TextView languageBtn;

    /**
     * initListView runs only after the array is stored, because it reads the array through
     * getListArray. A null array fails there.
     */
    public LanguageListDialog(Activity activity, String[] languageList) {
        super(activity);
        this.activity = activity;
        this.languageList = languageList;
        initListView();
    }

    @Override
    public String[] getListArray() {
        return languageList;
    }

    @Override
    public int getItemsLayout() {
        return R.layout.pop_view_contain_text_item;
    }

}
