/*
 * Receives callbacks from the WeChat SDK for this app. On creation it registers the app and passes
 * the launching intent to the SDK, which calls back onReq or onResp. A show-message request
 * carries a file path: an existing file is imported as a waveform and opened on the oscilloscope
 * screen in offline mode, and a missing one opens the start screen. The activity finishes after
 * every response and every request except type 3.
 */
package com.brinodex.hybrid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;

import ui.OscActivity;
import ui.StartActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);


		// The SDK reads the launching intent and calls onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);

    }
    
    
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {

		case 4: // 微信发过来的显示消息
			File f=getAppData((ShowMessageFromWX.Req) req);
			// If the file exists but is not a regular file or fails to import, loadFile opens
			// nothing, and the activity still finishes below.
			if(f.exists()){
				loadFile(f);
			}else{
				Intent intent = new Intent(this, StartActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case 3: // 微信请求获取消息，目前不处理
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {

		default:
			finish();
			break;
		}
	}
	
	
	
	public void loadFile(final File file){
		Toast.makeText(this, ("load "+file),Toast.LENGTH_SHORT).show();
		WaveFormFile wff=null;
		if(file.exists()&&file.isFile()){
			wff=new FileImporter().importWaveFormFile(file);
		}
		// A file that can't be read opens nothing, as on the start screen.
		if(wff==null)
			return;
		// The offline model is reset with the imported file before the oscilloscope screen is
		// started.
		Osc.getInstance().resetOfflineModel(wff);
		Intent intent=new Intent(this,OscActivity.class);
	    startActivity(intent);
	}
	
	public File getAppData(ShowMessageFromWX.Req req){
		WXMediaMessage msg = req.message;
        // Assumes the request carries an app-extend object; any other media type fails this cast.
        WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
    	return new File(obj.filePath);
	}
	
}
