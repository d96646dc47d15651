/*
 * Shows a share dialog with two grids, email entries from an EmailAdapter and social entries from
 * a SocialAdapter, plus an account button. The constructor loads the layout, lets ViewUtils fill
 * the annotated fields and bind the click handlers, then attaches the adapters. Tapping an email
 * entry opens a sent-email dialog.
 */
package ui.dialog.unused;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brinodex.hybrid.R;

import ui.adapter.EmailAdapter;
import ui.adapter.SocialAdapter;
import ui.dialog.base.PopDialog;

public class ShareDialogBackup extends PopDialog {

	@ViewInject(R.id.email_content)
	private GridView emailGridView;
	@ViewInject(R.id.social_content)
	private GridView socialGridView;
	@ViewInject(R.id.email_setting_account)
	private Button settingAccountBtn;

	EmailAdapter emailAdapter;
	SocialAdapter socialAdapter;

	Activity activity;

	public ShareDialogBackup(Activity context) {
		super(context);
		this.activity = context;
		super.initDialog(R.layout.dialog_share_layout);
		ViewUtils.inject(this, getDialogContent());
		// Adapters are set only after injection, since the grid fields stay null until
		// ViewUtils.inject runs.
		initGridView();
	}

	private void initGridView() {
		emailAdapter = new EmailAdapter(activity);
		socialAdapter = new SocialAdapter(activity);
		emailGridView.setAdapter(emailAdapter);
		socialGridView.setAdapter(socialAdapter);
	}

	@OnItemClick(value = { R.id.email_content })
	public void emailGridItemLis(AdapterView<?> parent, View view,
			int position, long id) {

		// Every email item opens the same new dialog; position and id are not read.
		MailSentDialogBackup dialog = new MailSentDialogBackup(activity);
		dialog.show();

	}
	
	
	@OnItemClick(value={R.id.social_content})
	public void socialGridItemLis(AdapterView<?> parent, View view,
			int position, long id){
	
	}
	
	@OnClick(value={R.id.email_setting_account})
	public void settingAccountBtnLis(View view){
	}
}
