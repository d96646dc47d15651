/*
 * Swaps the fragment shown in the activity's main header by the id of the clicked header button,
 * and does so only while the Osc singleton reports online mode. The control page opens only when
 * the AGScpiControl function text holds no question mark; otherwise a disconnect toast appears
 * instead.
 */
package ui.helper;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;

import header.HeaderControl;
import header.HeaderCurosr;
import header.HeaderDisplay;
import header.HeaderHome;
import header.HeaderSetting;

import ui.OscActivity;

/**
 * 该类是OSCActivity类的辅助类，主要用于替换Header的Fragment。
 * */
public class HeaderManager {

	OscActivity activity;

	/**
	 * Latest HeaderControl placed in the header, set only when the control page opens.
	 */
	public HeaderControl headControl;

	public HeaderManager(OscActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按钮点击后替换fragment的方法。
	 * 
	 * @param rid
	 *            当前被点击按钮的id。
	 * */
	public void replaceFragment(int rid) {

		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

			// Outside online mode the begun transaction is never committed, so the header is left
			// as it was.
			if (Osc.getInstance().isOnlineOscMode()) {

				switch (rid) {

				case R.id.header_home:
					ft.replace(R.id.main_header, new HeaderHome());
					break;

				case R.id.home_control:
					AGScpiControl ags = Osc.getInstance().getAGScpiControl();
					if (ags.function.contains("?")) {
						Toast.makeText(activity, R.string.device_disconnect, Toast.LENGTH_SHORT).show();
					} else {
						headControl = new HeaderControl();
						ft.replace(R.id.main_header, headControl);
					}
					break;

				case R.id.home_display:
					ft.replace(R.id.main_header, new HeaderDisplay());
					break;

				case R.id.home_cursor:
					ft.replace(R.id.main_header, new HeaderCurosr());
					break;

				case R.id.home_setting:

					ft.replace(R.id.main_header, new HeaderSetting());
					break;

				default:
					break;
				}
				// Also runs after the toast or an unknown id, committing an empty transaction.
				ft.commit();

			}

		}

}
