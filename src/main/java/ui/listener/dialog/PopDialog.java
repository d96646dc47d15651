/*
 * Dialog that uses the MyDialog style by default and starts from dialog_layout, which a subclass
 * may replace with setContentView.
 */
package ui.listener.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.brinodex.hybrid.R;

public class PopDialog extends Dialog {
	ViewGroup content;

	public PopDialog(Context context) {
		this(context, R.style.MyDialog);
	}
	public PopDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.dialog_layout);
	}
}
