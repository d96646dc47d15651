/*
 * Base for activities that applies the user's chosen language from the Osc config when each
 * activity is created and on every resume.
 */
package ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.LanguageUtil;

public class BaseActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UserConfig config = Osc.getInstance().getUserConfig();
		// Applied before super.onCreate so resources loaded during creation use it; onResume
		// repeats it so a change made elsewhere shows on return.
		LanguageUtil.changeLanguage(this, config.getLanguageIndex());
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
	
	@Override
	protected void onResume() {
		UserConfig config=Osc.getInstance().getUserConfig();
		LanguageUtil.changeLanguage(this, config.getLanguageIndex());
		super.onResume();
	}

	
}
