/*
 * Handles taps on a four-entry list of activity functions. Position 0 opens the share dialog, 1
 * opens the export dialog, 2 hands off to mail, and 3 quits. Any other position does nothing.
 */
package ui.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.ThirdPartyAppIntentUtil;

import ui.OscActivity;
import ui.StartActivity;
import ui.dialog.ExportDialog;
import ui.dialog.ShareDialog;

public class UsefulFunctions implements AdapterView.OnItemClickListener {
	OscActivity activity;

	public UsefulFunctions(OscActivity oscActivity) {
		this.activity = oscActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			ShareDialog shareDialog = new ShareDialog(activity);
			shareDialog.show();
			break;
		case 1:
			ExportDialog exportDialog = new ExportDialog(activity);
			exportDialog.show();
			break;
		case 2:
			ThirdPartyAppIntentUtil.sendMail(activity);
			break;
		case 3:
			Intent intent = new Intent(activity, StartActivity.class);
			intent.putExtra("QUIT", true);
			// CLEAR_TOP finishes the activities above an existing StartActivity, which receives
			// the QUIT extra. The socket is removed after the intent has been started.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			Osc.getInstance().removeSocket();
			break;
		}
	}

}
