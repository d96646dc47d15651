package ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.SharedPreferencesUtils;
import com.brinodex.hybrid.utils.ToastUtil;
import com.brinodex.hybrid.utils.connect.SocketUtil;

import java.net.Socket;

import ui.StartActivity;
import ui.dialog.base.PopDialog;

/**
 * Asks for the instrument's address, starting from the last one that connected. The connect runs
 * on a worker thread; on success the online model starts and the scope screen opens.
 */
public class ConnectDialog extends PopDialog {
	@ViewInject(R.id.connect_ip)
	EditText ipEdit;
	@ViewInject(R.id.connect_port)
	EditText portEdit;

	StartActivity activity;
	SharedPreferencesUtils history;

	public ConnectDialog(StartActivity activity) {
		super(activity);
		this.activity = activity;
		DialogConfig config = new DialogConfig();
		config.setDialogContent(R.layout.dialog_connect);
		config.setShowOperation(true);
		initDialog(config);
		ViewUtils.inject(this, getDialogContent());
		history = new SharedPreferencesUtils(activity);
		ipEdit.setText(history.getLast("lastIP"));
		portEdit.setText(history.getLast("lastPort"));
		setConfirmLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connect(ipEdit.getText().toString().trim(), portEdit.getText().toString().trim());
			}
		});
	}

	private void connect(final String ip, final String port) {
		// An empty host would resolve to this device, so it is refused here.
		if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
			ToastUtil.show(activity, R.string.text_not_empty);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Socket socket = new Socket();
				final boolean ok = SocketUtil.connect(socket, ip, port);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							ToastUtil.show(activity, R.string.text_connect_fail);
							return;
						}
						// The socket goes in first: startRun checks getSocketState.
						Osc.getInstance().setSocket(socket);
						history.saveLast(ip, port);
						Osc.getInstance().resetOnlineModel(socket, "", "");
						dismiss();
						activity.toOsc();
					}
				});
			}
		}.start();
	}
}
