/*
 * Builds a pop-up dialog with the sent-email layout and setShowOperation turned on, then injects
 * views from its content; there are no annotated fields to fill.
 */
package ui.dialog.unused;

import android.app.Activity;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybrid.R;

import ui.dialog.base.PopDialog;

public class MailSentDialogBackup extends PopDialog{

	
	Activity activity;
	public MailSentDialogBackup(Activity context) {
		super(context);
		this.activity=context;
		DialogConfig dialogConfig=new DialogConfig();
		dialogConfig.setDialogContent(R.layout.dialog_sent_email);
		dialogConfig.setShowOperation(true);
		super.initDialog(dialogConfig);
		ViewUtils.inject(this, getDialogContent());
	}

}
