/*
 * Home header whose four buttons open the control, display, cursor or setting header by passing
 * the clicked view id to replaceHeader.
 */
package header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;

public class HeaderHome extends BaseHeader {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.init(R.layout.header_home_layout);
	}
	
    @OnClick({R.id.home_control,R.id.home_display,
    	R.id.home_cursor,R.id.home_setting})
	public void go(View v){
		// Clicks are ignored unless the app is in online mode.
		if(Osc.getInstance().isOnlineOscMode())
			getOscActivity().replaceHeader(v.getId());
	}
	


}
