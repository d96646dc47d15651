/*
 * Edits the disconnect time and shows the current language in an activity whose views and click
 * handlers are bound by xUtils annotations. Each edit of the time field is parsed, clamped to int
 * range and written at once into the UserConfig shared through Osc. Save writes that object to
 * storage. Cancel copies the stored time back into it, so an unsaved edit does not stay in memory.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.FileUtil;

import ui.dialog.LanguageListDialog;

@ContentView(R.layout.setting_layout)
public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.time_edit)
	EditText timeEdit;

	@ViewInject(R.id.save)
	View save;

	@ViewInject(R.id.cancel)
	View cancel;

	@ViewInject(R.id.update_btn)
	View updateBtn;

	@ViewInject(R.id.language_btn)
	TextView languageSelect;

	@ViewInject(R.id.about_btn)
	View aboutBtn;

	String[] languageList;

	UserConfig userConfig;

	LanguageListDialog languageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languageList = getResources().getStringArray(R.array.language_array);
		userConfig =  Osc.getInstance().getUserConfig();
		languageDialog = new LanguageListDialog(this, languageList);
		languageDialog.setListViewLis(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		initView();
		// The watcher is added after initView, so filling in the stored time does not write it
		// back into userConfig.
		timeEdit.addTextChangedListener(new DisconnectTimeWatcher());
	}

	private void initView() {
		timeEdit.setText(String.valueOf(userConfig.getDisconnectTime()));
		// The stored language index must lie within language_array.
		languageSelect.setText(languageList[userConfig.getLanguageIndex()]);
	}

	@OnClick(R.id.language_btn)
	public void languageBtn(View v) {
		languageDialog.show();
	}

	@OnClick(R.id.save)
	public void save(View v) {
		// Typed times are already set on userConfig, and this writes them out. Cancel finishes
		// without saving and puts the saved time back.
		userConfig.saveUserConfig();
		this.finish();
	}

	@OnClick(R.id.cancel)
	public void cancel(View v) {
		// Only the disconnect time is read again from storage; other fields of the shared
		// userConfig stay as they are.
		userConfig.setDisconnectTime(FileUtil.getObj(UserConfig.class).getDisconnectTime());
		this.finish();
	}

	@OnClick(R.id.about_btn)
	public void gotoAbout(View v) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	public void gotoUpdate() {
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
			// Parsing as long lets values above int range be clamped, e.g. "3000000000" becomes
			// 2147483647. The field takes digits only, so text past long range is too large too.
			long time;
			try {
				time = Long.valueOf(s.toString());
			} catch (NumberFormatException e) {
				time = Long.MAX_VALUE;
			}
			
				if (time > Integer.MAX_VALUE) {
					userConfig.setDisconnectTime(Integer.MAX_VALUE);
					// Replacing the text calls this method again with "2147483647", which is not
					// above Integer.MAX_VALUE, so it sets the same value and stops.
					timeEdit.setText(String.valueOf(Integer.MAX_VALUE));
				}else{
					userConfig.setDisconnectTime((int)time);
				}
			}
		}
	}
	
	
}
