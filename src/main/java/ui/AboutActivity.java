/*
 * Shows the app version, the hardware version and the contact details from an IAboutInfo in a
 * full-screen landscape window. onCreate fills the views once: the app version comes from the
 * package manager, and the other values come from the IAboutInfo implementation. A contact row
 * appears only when its value is non-empty; otherwise its whole layout is hidden. Clicks on the
 * visible email, weibo and website texts reach onClick, which starts the matching handler. Each
 * handler builds a Uri, fires an implicit intent and shows a toast if no activity can be started.
 */
package ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.hybrid.R;

import ui.oem.IAboutInfo;
import ui.oem.OwonInfo;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView mVersionTv;
	private TextView HardWareVersionTv;
	private TextView mTelTv;
	private TextView mEmailTv;
	private TextView mWeiboTv;
	private TextView mQQTv;
	private TextView mSiteTv;
	private String VERSION;
	private String HardWareVersion;
	private String SINA_WEIBO;
	private String SINA_WEIBO_URL;
	private String QQ_GROUP;
	private String EMAIL;
	private String TEL;
	private String WEBSITE;
	private static final String TAG = "AboutActivity";
	private static final boolean Debug = true;

	private View mVersionView;
	private View mEmailView;
	private View mSinaView;
	private View mQQView;
	private View mSiteView;

	private void MSG_DEBUG(String msg) {
		if (Debug)
			Log.d(TAG, "[ Multimeter ][ AboutActivity ] :: " + msg);
	}

	private void MSG_ERROR(String msg) {
		Log.e(TAG, "[ Multimeter ][ AboutActivity ] :: Error :: " + msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on and hides the status bar while this activity is visible.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Window window = getWindow();
		// requestWindowFeature must come before setContentView; Android throws if it is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.about_layout);
		setTitle(this.getString(R.string.about));

		mVersionView = findViewById(R.id.version_layout);
		mEmailView = findViewById(R.id.email_layout);
		mSinaView = findViewById(R.id.sina_layout);
		mQQView = findViewById(R.id.qq_layout);
		mSiteView = findViewById(R.id.website_layout);

		IAboutInfo aboutInfo = new OwonInfo();
		SINA_WEIBO = aboutInfo.getSINA_WEIBO();
		SINA_WEIBO_URL = aboutInfo.getSINA_WEIBO_URL();
		QQ_GROUP = aboutInfo.getQQ_GROUP();
		EMAIL = aboutInfo.getEMAIL();
		TEL = aboutInfo.getTEL();
		WEBSITE = aboutInfo.getWEBSITE();

		HardWareVersion = aboutInfo.getHardWareVersion();

		mVersionTv = (TextView) findViewById(R.id.VersionText);
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), 0);
			Log.i("packagename", (String) packageManager.getApplicationLabel(info));
			// A versionName of 1.2 displays as V1.2; if the lookup fails, VERSION stays null and
			// the text reads " null".
			VERSION = "V" + packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mVersionTv.setText(" " + VERSION);

		HardWareVersionTv = (TextView) findViewById(R.id.HardWareVersionText);
		HardWareVersionTv.setText(" " + HardWareVersion);

		// Each contact follows the same pattern: a non-empty value fills its text and, except for
		// QQ, registers the click listener; a null or empty value hides the whole row layout.
		if (EMAIL != null && EMAIL.length() > 0) {
			mEmailTv = (TextView) findViewById(R.id.EmailText);
			mEmailTv.setText("  " + EMAIL);
			mEmailTv.setOnClickListener(this);
		} else {
			mEmailView.setVisibility(View.GONE);
		}

		if (SINA_WEIBO != null && SINA_WEIBO.length() > 0) {
			mWeiboTv = (TextView) findViewById(R.id.WeiboText);
			mWeiboTv.setText("  " + SINA_WEIBO);
			mWeiboTv.setOnClickListener(this);
		} else {
			mSinaView.setVisibility(View.GONE);
		}

		// The QQ text gets no listener, so tapping it does nothing.
		if (QQ_GROUP != null && QQ_GROUP.length() > 0) {
			mQQTv = (TextView) findViewById(R.id.qqText);
			mQQTv.setText("  " + QQ_GROUP);
		} else {
			mQQView.setVisibility(View.GONE);
		}

		if (WEBSITE != null && WEBSITE.length() > 0) {
			mSiteTv = (TextView) findViewById(R.id.WebSiteText);
			mSiteTv.setText("  " + WEBSITE);
			mSiteTv.setOnClickListener(this);
		} else {
			mSiteView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity; the field for a hidden row stays null and never receives
		// clicks, so it cannot match.
		if (v == mWeiboTv) {
			startWeiboHandler();
		} else if (v == mEmailTv) {
			startEmailHandler();
		} else if (v == mSiteTv) {
			startWebsiteHandler();

		}

	}

	private void startWebsiteHandler() {
		MSG_DEBUG("startWebsiteHandler, Site: " + WEBSITE);
		try {
			Uri uri = Uri.parse("http://" + WEBSITE);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			MSG_ERROR("Start Browser activity fail");
			Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
		}
	}

	private void startCallHandler() {
		MSG_DEBUG("startCallHander, Tel: " + TEL);
		try {
			Uri uri = Uri.parse("tel:" + TEL);
			// ACTION_CALL places the call directly instead of opening the dialer and needs the
			// CALL_PHONE permission; a SecurityException without it lands in the catch.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			startActivity(intent);
		} catch (Exception e) {
			MSG_ERROR("Start Call activity fail");
			Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
		}
	}

	private void startEmailHandler() {
		MSG_DEBUG("startEmailHander, Email: " + EMAIL);
		try {
			Uri uri = Uri.parse("mailto:" + EMAIL);
			// ACTION_SENDTO with a mailto: Uri limits the choice to mail apps.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
		} catch (Exception e) {
			MSG_ERROR("Start Email activity fail");
			Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
		}
	}

	private void startWeiboHandler() {
		MSG_DEBUG("startWeiboHander, Weibo: " + SINA_WEIBO_URL);
		try {
			// Unlike the website, the weibo URL is parsed as stored, so it must carry its own
			// scheme.
			Uri uri = Uri.parse(SINA_WEIBO_URL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			MSG_ERROR("Start Weibo activity fail");
			Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
		}
	}
}
