/*
 * Text-only pop dialog with the confirm and cancel row shown; callers set the message through
 * either setText.
 */
package ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybrid.R;

import ui.dialog.base.PopDialog;

public class SimpleTextDialog extends PopDialog {
    @ViewInject(R.id.text)
    TextView textView;

    public SimpleTextDialog(Context context) {
        super(context);
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setDialogContent(R.layout.dialog_simple_text_layout);
        dialogConfig.setShowOperation(true);
        initDialog(dialogConfig);
        // Injection follows initDialog because textView sits in the inflated layout. Confirm has
        // no listener until a caller sets one.
        ViewUtils.inject(this, getDialogContent());
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int rid) {
        textView.setText(rid);
    }
}
