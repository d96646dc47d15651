/*
 * Share menu with four buttons bound by xUtils @OnClick. Mail opens a MailAttachmentListDialog,
 * and the two social buttons send the temp BIN or PNG file through Wechat. The last button builds
 * a ShareWaveBean with one PNG attachment for ThirdPartyAppIntentUtil.toShare. show and dismiss
 * first notify a ShareDialogListener, then run PopDialog's stack handling.
 */
package ui.dialog;

import android.view.View;

import bean.ShareWaveBean;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ThirdPartyAppIntentUtil;
import com.brinodex.hybrid.utils.share.wechat.Wechat;

import java.io.File;

import ui.OscActivity;
import ui.adapter.EmailAdapter;
import ui.adapter.SocialAdapter;
import ui.dialog.base.PopDialog;
import ui.listener.dialog.DialogListener;
import ui.listener.dialog.ShareDialogListener;

/**
 * Share menu. Every action calls dialogListener.onConfirm first, then shares files from FileUtil's
 * temp paths.
 */
public class ShareDialog extends PopDialog {
    @ViewInject(R.id.mail_btn)
    private View emailBtn;
    @ViewInject(R.id.other_btn)
    private View otherBtn;
    @ViewInject(R.id.social_data_btn)
    private View socialDataBtn;
    @ViewInject(R.id.social_image_btn)
    private View socialImageBtn;
    EmailAdapter emailAdapter;
    SocialAdapter socialAdapter;
    OscActivity activity;
    DialogListener dialogListener;

    public ShareDialog(OscActivity activity) {
        super(activity);
        this.activity = activity;
        // initDialog must come before ViewUtils.inject, because the injected buttons live in the
        // inflated share layout.
        initDialog(R.layout.dialog_share_layout);
        dialogContent.setBackgroundResource(R.color.color_start);
        ViewUtils.inject(this, getDialogContent());
        // The listener is built last, and show, dismiss and every button use it, so none of them
        // can work before the constructor ends.
        dialogListener = new ShareDialogListener(activity);
    }

    @OnClick(R.id.mail_btn)
    public void mailBtnLis(View v) {
        MailAttachmentListDialog dialog = new MailAttachmentListDialog(activity);
        // onConfirm runs before the attachment dialog appears, matching the other share actions.
        dialogListener.onConfirm();
        dialog.show();
    }

    @OnClick(R.id.social_data_btn)
    public void socialDataBtnLis(View v) {
        Wechat wechat = new Wechat(activity);
        dialogListener.onConfirm();
        // Data share sends the temp BIN file, written here first; the image share below sends the
        // temp PNG.
        new FileOutporter().saveWaveFormFile(FileUtil.getSaveTempPath(FileUtil.FileType.BIN), Osc.getInstance().getCurrent());
        wechat.sendApp(FileUtil.getSaveTempPath(FileUtil.FileType.BIN));
    }

    @OnClick(R.id.social_image_btn)
    public void socialImageBtn(View v) {
        Wechat wechat = new Wechat(activity);
        dialogListener.onConfirm();
        // Sends the temp PNG as it already is; nothing here writes it.
        wechat.sendImage(FileUtil.getSaveTempPath(FileUtil.FileType.PNG));
    }

    @OnClick(R.id.other_btn)
    public void otherShareBtn(View v) {
        // The bean carries a one-element array that holds only the temp PNG.
        ShareWaveBean bean = new ShareWaveBean();
        dialogListener.onConfirm();
        File[] fileList = new File[1];
        fileList[0] = FileUtil.getSaveTempPath(FileUtil.FileType.PNG);
        bean.setAttachment(fileList);
        ThirdPartyAppIntentUtil.toShare(activity, bean);
    }


    @Override
    public void show() {
        // onShow runs before PopDialog.show pushes this dialog onto the Osc stack.
        dialogListener.onShow();
        super.show();
    }

    @Override
    public void dismiss() {
        // onDismiss runs before the base dismiss, whose dismiss listener pops the Osc dialog
        // stack.
        dialogListener.onDismiss();
        super.dismiss();
    }
}
