/*
 * Builds the settings layout into a popup and binds its views and clicks with xUtils. Every
 * dismiss goes through the override here, which saves userConfig, so the Save and Cancel buttons
 * both keep the time typed in. Choosing a different language opens a confirm dialog. On confirm,
 * the index is saved, the locale is changed, both dialogs close, Osc's socket is removed and
 * StartActivity is brought back with FLAG_ACTIVITY_CLEAR_TOP.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.controller.update.CheckManagerbyJson;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.dialog.LanguageListDialog;
import ui.dialog.SimpleTextDialog;
import ui.dialog.base.PopDialog;

/**
 * A popup version of the settings screen. Time edits go straight into userConfig, which is saved
 * when the dialog closes. A language change is saved and restarts the start screen.
 */
public class SettingDialog extends PopDialog {

	@ViewInject(R.id.time_edit)
	EditText timeEdit;


	@ViewInject(R.id.update_btn)
	View updateBtn;

	@ViewInject(R.id.language_btn)
	TextView languageSelect;

	@ViewInject(R.id.about_btn)
	View aboutBtn;

	private Activity activity;

	String[] languageList;

	UserConfig userConfig;

	LanguageListDialog languageDialog;

	public SettingDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		// The layout must be inflated before injection, which finds the annotated views in the
		// dialog content; the fields stay null until inject runs.
		super.initDialog(R.layout.setting_layout);
		ViewUtils.inject(this, getDialogContent());
		languageList = activity.getResources().getStringArray(R.array.language_array);
		userConfig = Osc.getInstance().getUserConfig();
		languageDialog = new LanguageListDialog(activity, languageList);
		languageDialog.setListViewLis(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Picking the language already in use does nothing.
				if (position != userConfig.getLanguageIndex()) {
					final SimpleTextDialog dialog = new SimpleTextDialog(activity);
					dialog.setConfirmLis(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							userConfig.setLanguageIndex(position);
							languageSelect.setText(languageList[position]);

							userConfig.setLanguageIndex(position);
							userConfig.saveUserConfig();
							LanguageUtil.changeLanguage(activity, position);
							// This calls the overridden dismiss, which saves userConfig once more
							// after the save above.
							dismiss();
							dialog.dismiss();
							Osc.getInstance().removeSocket();
							Intent intent = new Intent(activity, StartActivity.class);
							// With QUIT false and exactly FLAG_ACTIVITY_CLEAR_TOP,
							// StartActivity.onNewIntent finishes and starts a fresh start screen
							// in the new language.
							intent.putExtra("QUIT", false);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
						}
					});
					dialog.setText(R.string.text_restart_app);
					dialog.show();
				}
			}
		});
		initView();
		// The watcher is added after initView, so showing the stored time does not write it back.
		timeEdit.addTextChangedListener(new DisconnectTimeWatcher());
	}

	private void initView() {
		timeEdit.setText(String.valueOf(userConfig.getDisconnectTime()));
		languageSelect.setText(languageList[userConfig.getLanguageIndex()]);
	}

	@OnClick(R.id.language_btn)
	public void languageBtn(View v) {
		languageDialog.show();
	}

	@OnClick(R.id.about_btn)
	public void gotoAbout(View v) {
		Intent intent = new Intent(activity, AboutActivity.class);
		activity.startActivity(intent);
	}

	@OnClick(R.id.update_btn)
	public void gotoUpdate(View v) {
		new CheckManagerbyJson(activity).showCheckDialog();
	}

	@OnClick({R.id.save, R.id.cancel})
	public void close(View v) {
		// Save and cancel act the same here: both close the dialog, and dismiss saves.
		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Keeps the disconnect time typed here across launches.
		userConfig.saveUserConfig();
	}

	private class DisconnectTimeWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!s.toString().equals("")){
			// Parsing as long lets values above int range be clamped to 2147483647. The field takes
			// digits only, so text past long range is too large too.
			long time;
			try {
				time = Long.valueOf(s.toString());
			} catch (NumberFormatException e) {
				time = Long.MAX_VALUE;
			}
			
				if (time > Integer.MAX_VALUE) {
					userConfig.setDisconnectTime(Integer.MAX_VALUE);
					// Setting the text runs this method again with "2147483647", which is not
					// above the limit, so the loop ends after one pass.
					timeEdit.setText(String.valueOf(Integer.MAX_VALUE));
				}else{
					userConfig.setDisconnectTime((int)time);
				}
			}
		}
	}
}
