/*
 * Shows a pop-up dialog for editing an email account. The constructor builds the dialog from a
 * config with the account layout and setShowOperation turned on, injects its views, then fills the
 * account grid from an EmailAdapter.
 */
package ui.dialog.unused;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybrid.R;

import ui.adapter.EmailAdapter;
import ui.dialog.base.PopDialog;

public class MailAccountEditDialog extends PopDialog{
	@ViewInject(R.id.email_account_username_edit)
	EditText emailUsername;
	@ViewInject(R.id.email_account_type_edit)
	EditText emailType;
	
	@ViewInject(R.id.email_account_password_edit)
	EditText emailPassword;
	
	EmailAdapter mailAdapter;
	
	@ViewInject(R.id.account_setting_grid)
	GridView mailGridView;

	Activity activity;
	public MailAccountEditDialog(Activity context) {
		super(context);
		this.activity=context;
		DialogConfig dialogConfig=new DialogConfig();
		dialogConfig.setDialogContent(R.layout.dialog_edit_emal_account);
		dialogConfig.setShowOperation(true);
		super.initDialog(dialogConfig);
		// ViewUtils.inject fills the @ViewInject fields from the content view, so it must come
		// after initDialog and before initGrid, which reads mailGridView.
		ViewUtils.inject(this, getDialogContent());
		initGrid();
	}
	private void initGrid(){
		mailAdapter=new EmailAdapter(activity);
		mailGridView.setAdapter(mailAdapter);
	}
	
	// The given listener is replaced by one that does nothing
	@Override
	public void setConfirmLis(View.OnClickListener lis) {
		lis=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		};
		super.setConfirmLis(lis);
	}
}
