/*
 * Downloads an update APK from a given address through the system DownloadManager and installs it
 * once finished, but only if the archive carries this app's package name and signatures. The
 * constructor registers a receiver for download-complete broadcasts, and showNoticeDialog lets the
 * user start downloadApk. The receiver matches the broadcast's id against the stored one before
 * calling installApk. The context must be an Activity, since the title is changed through a cast.
 */
package com.brinodex.hybrid.controller.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.brinodex.hybrid.R;

import java.io.File;
import java.util.Arrays;

public class UpdateManagerbyJson {
	
	private final static boolean Debug = true;
	private final static String TAG = "UpdateManagerbyJson";

	private Context mContext;

	private String apkurl;
	private DownloadManager manager; 
	/**
	 * Id returned by enqueue; both the receiver and installApk use it to find this download.
	 */
	private long mDownloadReference;
	private DownloadCompleteReceiver mReceiver;
	
	private void MSG_DEBUG (String msg) {
		if (Debug) {
			Log.d(TAG, "[ " + TAG + " ] :: " + msg);
		}
	}
	private void MSG_ERROR (String msg) {
		Log.e(TAG, "[ Multimeter ][ " + TAG + " ] :: Error :: " +  msg);
	}
	
	public UpdateManagerbyJson (Context context, String url) {
		mContext = context;
		apkurl = url;
		manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);		
		mReceiver = new DownloadCompleteReceiver();
		// Registration happens on every construction, so each instance keeps a live receiver on
		// the context until unregisterReceiver is called.
		mContext.registerReceiver(mReceiver, filter);
	}
	
	public void showNoticeDialog(String updateMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);		
		// to be customized  
		builder.setTitle(R.string.update_title_updateDlg);
		builder.setMessage(updateMsg);
		// download button
		builder.setPositiveButton(R.string.update_btn_download, 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
						
					}
				});
	
		builder.setNegativeButton(R.string.update_btn_cancle, 
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	public void downloadApk () {
		Uri uri = Uri.parse(apkurl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Either mobile data or Wi-Fi may carry the download.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setTitle(mContext.getString (R.string.update_btn_download));

		// stored in the app's external files directory
		request.setDestinationInExternalFilesDir(mContext, "", "update.apk");
		
		mDownloadReference = manager.enqueue(request);
		
		// show the download state in the title
		Activity act = (Activity) mContext;
		act.setTitle(mContext.getString (R.string.update_btn_download) + "...");
	
	}
	
	private class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				
				// Completion broadcasts for any other download carry a different id and are
				// ignored.
				if (mDownloadReference == referenceId) {
	/*Change the title of the notification*/
					Activity act = (Activity) mContext;
					act.setTitle(mContext.getString(R.string.update_title_finish));
	/*Do something after downloading;
	 * Auto installation*/
					MSG_DEBUG("download finish");
					installApk();
				}
			}
		}
		
	}
	
	public void installApk() {
		Uri downloaded = manager.getUriForDownloadedFile(mDownloadReference);
		// null when the download did not succeed
		if (downloaded == null) {
			return;
		}
		// The file downloadApk asked for; the download's own uri is a content uri on Android 7 and later.
		String savePath = new File(mContext.getExternalFilesDir(""), "update.apk").getPath();
		MSG_DEBUG("Path:" + savePath);
		File apkfile = new File (savePath);
		// Installation starts only when the file exists and hasSameSignature agrees; otherwise the
		// method returns without telling the user.
		if (apkfile.exists() && hasSameSignature(savePath)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The installer reads the download through that uri, with the read grant.
			i.setDataAndType(downloaded, "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mContext.startActivity(i);
		}
	}
	
	private boolean hasSameSignature(String archivePath) {
		PackageManager pm = mContext.getPackageManager();
		// getPackageArchiveInfo gives null for a file it cannot parse as a package, which counts
		// as a mismatch here.
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !mContext.getPackageName().equals(archive.packageName)) {
			MSG_ERROR("downloaded package does not match this app");
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so both must
			// list the same signatures in the same order.
			if (Arrays.equals(installed.signatures, archive.signatures)) {
				return true;
			}
			MSG_ERROR("downloaded package signature does not match this app");
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void unregisterReceiver() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
	/**
	 * Registers the receiver made in the constructor again, with the same filter, for use after
	 * unregisterReceiver.
	 */
	public void registerReceiver() {
		mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

}
