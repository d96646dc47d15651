package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import bean.ShareWaveBean;

import com.brinodex.hybrid.R;

import java.io.File;
import java.util.ArrayList;

public class ThirdPartyAppIntentUtil {
    public static void sendMail(Activity context, ArrayList<File> fileList) {
        String uriString = "mailto:";
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE, uri);
        intent.setType("message/rfc822");//此处可发送多种文件
        intent.putExtra(Intent.EXTRA_CC, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");//邮件标题
        intent.putExtra(Intent.EXTRA_TEXT, "content"); // 正文
        // A null list sends no attachments and shows no warning; an empty list attaches an empty
        // stream list and warns with a toast, but the chooser still opens.
        if (fileList != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (File f : fileList) {
                uris.add(Uri.fromFile(f));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            if (uris.size() == 0) {
                Toast.makeText(context, context.getString(R.string.text_attachment_warning), Toast.LENGTH_SHORT).show();
            }
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_mail_intent_notify)));
    }

    public static void sendMail(Activity context) {
        // ACTION_SENDTO with a mailto data URI limits handlers to mail apps. startActivity is
        // called without a chooser, so if no app can handle it, the platform's
        // ActivityNotFoundException is not caught here.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:contact@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        intent.putExtra(Intent.EXTRA_TEXT, "content");
        context.startActivity(intent);
    }

    /**
     * 分享波形
     *
     * @param context
     * @param bean
     */
    public static void toShare(Activity context, ShareWaveBean bean) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File f : bean.getAttachment()) {
            uris.add(Uri.fromFile(f));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, bean.getText());
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
        intent.setType("text/plain");
        if (uris.size() != 0) {
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_share_to)));
    }

    /**
     * 用图片浏览应用打开文件
     *
     * @param context
     * @param file
     */
    public static void toPictureBrowserApp(Activity context, File file) {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.fromFile(file), "image/*");
        context.startActivity(viewIntent);
    }

    public static void toTextBrowserApp(Activity context, File file) {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.fromFile(file), "text/plain");
        context.startActivity(viewIntent);
    }
}
