package com.brinodex.hybrid.controller.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.brinodex.hybrid.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************
*@description
*Check Version by parsering the JSON format txt from the website.
*/

public class CheckManagerbyJson {
	
	private static final boolean Debug = true;
	private static final String TAG = "CheckManager";
	
	// to be customized
	private final String vender = "owon";
	private final String jsonurl = "https://updates.vendor.example/software/android/updatejson_xds.txt";
	private final String series = "XDS3000A";
	
	private final static int GET_UPDATEINFO_ERROR = 1;
	private final static int UPDATE_NOT_START = 2;
	private final static int UPDATE_START = 3;
	
	private String apkversion;
	private String apkurl = "ErrUrl";
	private String apkdes = "Nothing Update";
	private String apknm;
	private Context mContext;
	private Dialog checkDialog;
	private Thread checkThread;
	
	private void MSG_DEBUG (String msg) {
		if (Debug) {
			Log.d(TAG, "[ " + TAG + " ] :: " + msg);
		}
	}
	private void MSG_ERROR (String msg) {
		Log.e(TAG, "[ Multimeter ][ " + TAG + " ] :: Error :: " +  msg);
	}
	
	/**
	 * One category entry of the update list. ver_s and ver_e bound the installed versions it
	 * applies to.
	 */
	private class ProductParam {
		 public String path;
		 public String ver_s;
		 public String ver_e;
		 public String series;
		 public String vender;
		 public String des;
		 public ProductParam (String vender, String series, String ver_s, String ver_e, String path, String des) {
			this.path = path;
			this.ver_s = ver_s;
			this.series = series;
			this.vender = vender;
			this.ver_e = ver_e;
			this.des = des;
		 }
		 public String toString () {
			 return "vender:" + vender + ", series:" + series + ", ver_s:" + ver_s + " , ver_e:" + ver_e + " , path:" + path + "des:" +des;
		 }
	}
	/**********************************************************
	*@param 
	*	context: Activity
	*
	*********************************************************/
	public CheckManagerbyJson (Context context) {
		mContext = context;
	}
	
	/*************************************************
	*@return
	*	List of productParam which contains the categories of the current apk
	*	from the Json format data; null when the data can't be read or parsed
	*
	************************************************/
	private List<ProductParam> getProduct (InputStream in) {
		List<ProductParam> list = new ArrayList<ProductParam>();
		try {
			JSONArray array = new JSONArray(getString(in));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsob = array.getJSONObject(i);
				String apk = jsob.getString("apk");
/* Only Release the Apk has the same nm */
				if(apk.equals(apknm)) {
					String product = jsob.getString("product");
					JSONArray categoryArray = jsob.getJSONArray("category");
					MSG_DEBUG("apk:" +apk);
					MSG_DEBUG(product + " has " + categoryArray.length() + " categorys");
					for (int j = 0; j < categoryArray.length(); j++) {
						jsob = categoryArray.getJSONObject(j);
						String vender = jsob.getString("vender");
						String series = jsob.getString("series");
						String ver_s = jsob.getString("ver_s");
						String ver_e = jsob.getString("ver_e");
						String path = jsob.getString("path");
						String des = jsob.getString("des");
						list.add(new ProductParam(vender, series, ver_s, ver_e, path, des));
					}
				}
			}
		
		} catch (JSONException e) {
			MSG_ERROR("JSONException");
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			MSG_ERROR ("IOException");
			e.printStackTrace();
			return null;
		}

		return list;
	}
	
	/*************************************************
	*@return
	*	String readed from the inputstream
	*
	************************************************/
	private String getString (InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bout.write (buffer, 0, len);
		}
		
		bout.close();
		in.close();
		
		// Decodes with the platform default charset.
		return new String(bout.toByteArray());		
	}
// compare dot separated version numbers
	private static int compareVersion(String v1, String v2) {
		String DotString = ".";       
		StringTokenizer t1=new StringTokenizer(v1,DotString);	   
		StringTokenizer t2=new StringTokenizer(v2,DotString); 
		while(t1.hasMoreTokens()){
			if(t2.hasMoreTokens()){
				int n1 = Integer.parseInt(t1.nextToken());
				int n2 = Integer.parseInt(t2.nextToken());
				if(n1!=n2){
					return n1-n2;
				}
			}
			else{
				return 1;
			}
		}
		if(t2.hasMoreTokens()){
			return -1;
		}
		return 0;
	}
	
	/***************************************************
	*	// parser info and compare the product version;
	*	// if yes, there is a new version to update.
	*	
	***************************************************/
	Runnable mCheckThd = new Runnable() {

		@Override
		public void run() {		
			URL url = null;
			HttpURLConnection conn = null;
			InputStream is = null;		
			Message msg = new Message();
			// get the webconnection and parser the json.txt file
			try {
				// The saved "updateUrl" setting, when present, replaces the given list address.
				url = new URL(mContext.getSharedPreferences("history", Context.MODE_PRIVATE).getString("updateUrl", jsonurl));
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				is = conn.getInputStream();
				// Read before getProduct, since filtering depends on apknm.
				apkversion = getPackage().versionName;// get current apk version number
				apknm = getPackage().packageName; // get current apk name
				MSG_DEBUG("is.available:" + is.available());			
				List<ProductParam> products = getProduct(is);	
				// A list that can't be read or parsed is a failed check, not "no update".
				if (products == null) {
					throw new IOException("update list unreadable");
				}
	/* RU: in.avilable() only means there is perhap data could be read,
	 * not mean there is acctual bytes(i.e. null) */
				if(products.size()>0){
					for (ProductParam p : products) {
						MSG_DEBUG(products.toString());
						if(p.vender.equalsIgnoreCase(vender)&& p.series.equalsIgnoreCase(series) ) {
						     MSG_DEBUG (p.ver_s + " to " + p.ver_e);
							// compare the apk version; if yes, set the same URL(apkurl) for future installation
							int compStart = compareVersion(apkversion,  p.ver_s);
							System.out.println("compStart=" + compStart);
							int compEnd = compareVersion(apkversion,  p.ver_e);
							System.out.println("compEnd=" + compEnd);
							// Both bounds are exclusive. For the range 1.0 to 2.0, 1.5 qualifies
							// but 1.0 and 2.0 do not.
							boolean isOk = compStart > 0 && compEnd < 0;
							if (isOk) {
								apkurl = p.path;
								apkdes = mContext.getString(R.string.update_msg_versionOld)  +"\n"
										+ p.des;							
								MSG_DEBUG (apkurl);
								MSG_DEBUG (apkdes);
								msg.what = UPDATE_START;
								handler.sendMessage(msg);		
								// The first matching entry wins, and returning skips the
								// UPDATE_NOT_START message; the finally block still runs.
								return;
							}
						}
					}
				}
					
				// Reached when the list is empty or no entry matches vendor, series and range.
				msg.what = UPDATE_NOT_START;
				handler.sendMessage(msg);		
			} catch (MalformedURLException e) {
				msg.what = GET_UPDATEINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			} catch (IOException e) {				
				msg.what = GET_UPDATEINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {
				conn.disconnect();
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}				
				}
			}
	
		}};
	
	
	/**
	 * Created as the object is constructed, so it binds to that thread's Looper and handles
	 * messages there. Construct on a thread that has one.
	 */
	Handler handler = new Handler () {
		public void handleMessage (Message msg) {
			super.handleMessage(msg);
			// if already exist, close 
			checkDialog.dismiss();
			switch (msg.what) {
			case UPDATE_START:				
				//*** show update notice dialog for further operation
				UpdateManagerbyJson mUpdateManager = new UpdateManagerbyJson(mContext, apkurl);
				mUpdateManager.showNoticeDialog(apkdes);
				break;
			case UPDATE_NOT_START:
				Toast.makeText(mContext, R.string.update_msg_versionNew, Toast.LENGTH_LONG).show();
				break;
			case GET_UPDATEINFO_ERROR:
				Toast.makeText(mContext, R.string.update_msg_getInfoFail, Toast.LENGTH_LONG).show();
				break;
			
			}
		}
		
	};
	
	/************************************************************
	*	builds a dialog shown while checking
	*
	************************************************************/
	public void showCheckDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// to be customized  checking for update 
		builder.setTitle(R.string.update_title_checkDlg);
		// paste layout
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.update_check, null);
		builder.setView(v);
		
		checkDialog = builder.create();
		checkDialog.show();
		
		checkVersion();
		
	}
	
	/***************************************************
	*	//start the check thread
	*
	**************************************************/
	private void checkVersion() {
		checkThread = new Thread (mCheckThd);
		checkThread.start();
	}
	
	
	/****************************************************
	*@return
	*	PackageInfo: the package information of the current apk
	******************************************************/
	private PackageInfo  getPackage() throws PackageManager.NameNotFoundException {
		PackageManager manager = mContext.getPackageManager();
		return manager.getPackageInfo(mContext.getPackageName(), 0);
	}
	
}
