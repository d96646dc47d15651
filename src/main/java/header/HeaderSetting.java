/*
 * Settings header: buttons open the about and preference activities, and a drop-down lists the
 * language names from a string array with the current index selected. Picking a different language
 * asks for confirmation. It then applies and saves the index, removes the socket, and starts the
 * start activity with FLAG_ACTIVITY_CLEAR_TOP. The drop-down is rebuilt on each resume.
 */
package header;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.AboutActivity;
import ui.PreferenceActivity;
import ui.StartActivity;
import ui.dialog.SimpleTextDialog;
import ui.dialog.base.DropView;

public class HeaderSetting extends BaseHeader {

	@ViewInject(R.id.main_to_setting)
	private View allSetting;
	@ViewInject(R.id.main_header_setting_about)
	private View about;
	@ViewInject(R.id.main_header_setting_language)
	private View language;
	private DropView dropLanguage;
	String[] languageItems;
	UserConfig userConfig;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userConfig = Osc.getInstance().userConfig;
		
		languageItems=getActivity().getResources().getStringArray(R.array.language_array);
		return super.init(R.layout.header_setting_layout);
	}
	
	@Override
	public void onResume() {
		initWidget();
		super.onResume();
	}

	private void initWidget() {
		
		//语言选择
		dropLanguage = new DropView(getActivity());
        // position is final because the confirm callback runs later, after the item click has
        // returned.
        AdapterView.OnItemClickListener languageItemLis = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Choosing the language already in use does nothing, so no dialog appears.
				if(position!=userConfig.getLanguageIndex()){
					final SimpleTextDialog dialog = new SimpleTextDialog(getActivity());
					dialog.setConfirmLis(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The list position is also the stored language index, so the order of
							// language_array and the indexes in the saved config must agree.
							LanguageUtil.changeLanguage(getActivity(), position);
							userConfig.setLanguageIndex(position);
							userConfig.saveUserConfig();
							dialog.dismiss();
							//重启app,完全退出
							Osc.getInstance().removeSocket();
						
					        Intent intent = new Intent(getActivity(),  StartActivity.class);
					        intent.putExtra("QUIT", false);
					        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 重启app，全部清空
					        getActivity().startActivity(intent);
							
						}
					});
					dialog.setText(R.string.text_restart_app);
					dialog.show();
				}
				
			}
		};
	
		dropLanguage.initDropView(languageItemLis, languageItems, language);
		// Preselects the saved language, so the list shows the current choice each time the header
		// resumes.
		dropLanguage.setSelection(userConfig.getLanguageIndex());

	}

	@OnClick(R.id.main_header_setting_about)
	public void gotoAbout(View v){
		Intent intent = new Intent(getActivity(),AboutActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.main_to_setting)
	public void gotoSetting(View v){
		Intent intent = new Intent(getActivity(),PreferenceActivity.class);
		startActivity(intent);
	}
  
}
