/*
 * Base fragment for the header bars: each subclass calls init with its layout id from
 * onCreateView, which inflates it, injects annotated views and click handlers, and wires the back
 * control to return to the home header. The user's saved language index is applied again on create
 * and on every resume.
 */
package header;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.OscActivity;

public class BaseHeader extends Fragment {
   
    TextView backBtn;
	OscActivity mOscActivity;
	
	/**
	 * mOscActivity is set here, so onResume and the back listener depend on init having run first.
	 */
	protected View init(int rId){
		View view=LayoutInflater.from(getActivity()).inflate(rId,null);
		mOscActivity=(OscActivity) getActivity();
		ViewUtils.inject(this, view);
		backBtn=(TextView)view.findViewById(R.id.back);
		goHome(backBtn);
		return view;
	}
	public OscActivity getOscActivity(){
		return (OscActivity) getActivity();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserConfig config = Osc.getInstance().getUserConfig();
		LanguageUtil.changeLanguage(getActivity(), config.getLanguageIndex());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		UserConfig config = Osc.getInstance().getUserConfig();
		LanguageUtil.changeLanguage(mOscActivity, config.getLanguageIndex());
	}
	public void goHome(TextView v){
		if(v!=null){
			// The label gets a "<" prefix each time this runs.
			v.setText("<"+v.getText());
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOscActivity.replaceHeader(R.id.header_home);
				}
			});
		}
	}

}
