/*
 * Base dialog for the app: each instance loads a shared frame with a content area and a confirm
 * and cancel row, and subclasses put their own layout into it through initDialog. show pushes the
 * dialog onto the Osc dialog stack, and a dismiss listener set in init pops it, so each shown
 * PopDialog stays on the stack until it closes. DialogConfig chooses which parts of the button row
 * appear.
 */
package ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;

public class PopDialog extends Dialog {
    Context mContext;
    View confirmBtn, cancelBtn;
    View dialogOp;
    public ViewGroup dialogContent;

    public PopDialog(Context context) {
        // Uses the MyDialog style; the chained constructor already sets mContext.
        this(context, R.style.MyDialog);
        mContext = context;
    }

    public PopDialog(Context context, int theme) {
        super(context, theme);
        // Dialogs close on an outside touch by default; a subclass can turn this off after calling
        // super.
        setCanceledOnTouchOutside(true);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_layout);
        dialogContent = (ViewGroup) findViewById(R.id.dialog_content);
        confirmBtn = findViewById(R.id.confirm);
        cancelBtn = findViewById(R.id.cancel);
        dialogOp = findViewById(R.id.dialog_op);
        // A Dialog keeps one dismiss listener, so a subclass that sets its own replaces this one
        // and the stack pop no longer runs.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Osc.getInstance().popStackDialog();
            }
        });
    }

    public void initDialog(int rid) {
        DialogConfig config = new DialogConfig();
        config.setDialogContent(rid);
        initDialog(config);
    }

    public void initDialog(DialogConfig config) {
        // A null config changes nothing.
        if (config != null) {

            // Inflated without a parent, so the root size attributes of the layout are not
            // applied; the container and the window are set to wrap content below.
            View content = LayoutInflater.from(getContext()).inflate(config.getDialogContent(), null);
            // Index 0 puts the content ahead of the frame's existing children. Calling initDialog
            // twice adds a second content view.
            dialogContent.addView(content, 0);
            ViewGroup.LayoutParams params = dialogContent.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogContent.setLayoutParams(params);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
            // showOperation defaults to false, so initDialog(int) hides the button row.
            if (config.isShowOperation()) {
                dialogOp.setVisibility(View.VISIBLE);
                if (config.isShowConfirmBtn()) {
                    confirmBtn.setVisibility(View.VISIBLE);
                } else {
                    confirmBtn.setVisibility(View.GONE);
                }
                if (config.isShowCancelBtn()) {
                    cancelBtn.setVisibility(View.VISIBLE);
                    // Cancel gets a dismiss listener here and confirm gets none, so callers attach
                    // one through setConfirmLis or getConfirmView.
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                } else {
                    cancelBtn.setVisibility(View.GONE);
                }
            } else {
                dialogOp.setVisibility(View.GONE);
            }
        }
    }

    public View getConfirmView() {
        return confirmBtn;
    }

    public View getCancelView() {
        return cancelBtn;
    }

    public View getDialogOp() {
        return dialogOp;
    }

    public void setConfirmLis(View.OnClickListener lis) {
        confirmBtn.setOnClickListener(lis);
    }

    public void setCancelLis(View.OnClickListener lis) {
        cancelBtn.setOnClickListener(lis);
    }

    public ViewGroup getDialogContent() {
        return dialogContent;
    }

    @Override
    public void show() {
        // The push happens before super.show, so the stack holds the dialog for as long as it is
        // on screen.
        Osc.getInstance().pushStackDialog(this);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class DialogConfig {
        private int dialogContent;
        private boolean showOperation;
        /**
         * Both buttons default to visible, but they only appear once setShowOperation(true) shows
         * the row.
         */
        private boolean showConfirmBtn = true;
        private boolean showCancelBtn = true;

        public int getDialogContent() {
            return dialogContent;
        }

        public void setDialogContent(int dialogContent) {
            this.dialogContent = dialogContent;
        }

        public boolean isShowOperation() {
            return showOperation;
        }

        public void setShowOperation(boolean showOperation) {
            this.showOperation = showOperation;
        }

        public boolean isShowConfirmBtn() {
            return showConfirmBtn;
        }

        public void setShowConfirmBtn(boolean showConfirmBtn) {
            this.showConfirmBtn = showConfirmBtn;
        }

        public boolean isShowCancelBtn() {
            return showCancelBtn;
        }

        public void setShowCancelBtn(boolean showCancelBtn) {
            this.showCancelBtn = showCancelBtn;
        }
    }

}
