/*
 * A dialog that opens a TCP connection to a saved host and port, sends one of three text queries
 * and shows each reply as raw bytes. The ON/OFF button toggles the connection: turning on opens
 * the socket on a background thread, and turning off calls cancel. Each query button starts a
 * worker thread. While holding the fragment's lock, that thread writes the command and then reads
 * a 4-byte length and that many body bytes through acceptResponse. Worker threads do not touch
 * views; they set state, writeString and receiveData and post a message to mHandler, which updates
 * the two text views.
 */
package ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.utils.EndianUtil;
import com.brinodex.hybrid.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class AWifiClient extends DialogFragment {
	private final String TAG = "SocketClient";
	private OutputStream out;
	private InputStream in;
	private Socket mSocket;

	private TextView stateView;
	private TextView showView;

	/**
	 * Latest reply body; worker threads write it and mHandler reads it when it formats the
	 * display.
	 */
	private byte[] receiveData;
	private String receiveString = "";
	/**
	 * Latest status text; MsgNoticeState sets it, and processWriteBuf compares it against WT_ERR
	 * to decide whether to report that writing works again.
	 */
	private String state = "";

	private Button headBtn;
	private Button ch1Btn;
	private Button ch2Btn;

	/**
	 * Command most recently written, shown next to its reply.
	 */
	private String writeString;
	private static String send_head = ":DATA:WAVE:SCREEN:HEAD?";
	private static String send_ch1 = ":DATA:WAVE:SCREEN:CH1?";
	private static String send_ch2 = ":DATA:WAVE:SCREEN:CH2?";
	/**
	 * Flipped on every ON/OFF click; true means a connection was requested.
	 */
	private boolean on;

	private final String WT_ERR = "UpWrite failed!";
	private final String In_Conn = "Server Connected!";
	private final String ConnFd = "Connect server failed!";
	private final String ConnSuc = "Connect successfully";
	private final String ConnArd = "Already Connected";

	private int port = 5188;
	private String ipAddr = "";

	private void MSG_DEBUG(String msg) {
		Log.d(TAG, "[ Multimeter ][ SocketClient ] :: " + msg);
	}

	private void MSG_ERROR(String msg) {
		Log.e(TAG, "[ Multimeter ][ SocketClient ] :: Error :: " + msg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These replace the field defaults with the saved connection setting. The socket uses
		// whatever they hold when ON is pressed.
		SharedPreferencesUtils last = new SharedPreferencesUtils(getActivity());
		ipAddr = last.getLast("lastIP");
		// parseInt throws NumberFormatException if the saved port text is not a decimal integer.
		port = Integer.parseInt(last.getLast("lastPort"));
		View view = inflater.inflate(R.layout.activity_wifi_client, null);

		stateView = (TextView) view.findViewById(R.id.stateTxt);

		showView = (TextView) view.findViewById(R.id.showText);

		final Button startBtn = (Button) view.findViewById(R.id.onoff);

		headBtn = (Button) view.findViewById(R.id.head);
		ch1Btn = (Button) view.findViewById(R.id.Chal);

		ch2Btn = (Button) view.findViewById(R.id.HeadChal);

		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag flips first, so clicks alternate between the connect branch and the
				// cancel branch.
				on = !on;
				if (on) {
					showView.setText("");
					// Opening the socket blocks on the network, so it runs off the UI thread; a
					// failure only posts ConnFd to the status view.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								mSocket = new Socket(ipAddr, port);
								// A read that waits longer than 5000 ms throws
								// SocketTimeoutException, which acceptResponse catches and treats
								// as the end of input.
								mSocket.setSoTimeout(5000);

								in = mSocket.getInputStream();
								out = mSocket.getOutputStream();

								MsgNoticeState(on ? "Connecting..." : "Connected OFF");

							} catch (IOException e) {
								e.printStackTrace();
								MsgNoticeState(ConnFd);
							}

						}
					}).start();
				} else {
					cancel();
				}
				// Label follows the new flag: "ON" after a connect request, "OFF" after cancel.
				startBtn.setText(on ? "ON" : "OFF");
			}
		});

		headBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WR(send_head);
			}
		});
		ch1Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WR(send_ch1);
			}
		});
		ch2Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WR(send_ch2);
			}
		});
		return view;
	}

	/**
	 * Each query gets its own thread that writes the command and then reads one length-prefixed
	 * reply; the threads take turns. With no socket, only the user prompt is shown.
	 */
	private void WR(String sendString) {
		if (mSocket != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// One query at a time on the shared streams: each reply goes with its command.
					synchronized (AWifiClient.this) {
						processWriteBuf(sendString);
						// processReadBuf already stores the body in receiveData before posting;
						// this assignment stores null when the length prefix was zero or negative.
						receiveData = processReadBuf();
					}
					try {
						// The pause comes after the synchronized block, so it delays only this
						// thread's exit, not the next query.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}).start();
		} else {
			Toast.makeText(this.getActivity(), "Please connect WiFi first", Toast.LENGTH_SHORT).show();
			MsgNoticeState("Please connect WiFi first");
		}
	}

	private void processWriteBuf(String sendString) {
		writeString = sendString;
		// write returns the byte count on success and 0 after an IOException, so a non-empty
		// command counts as sent only when the write did not throw.
		if (write(sendString.getBytes()) > 0) {
			// Status switches back to In_Conn only when the previous status was the write error.
			if (state.equals(WT_ERR)) {
				MsgNoticeState(In_Conn);
			}
		} else {
			MsgNoticeState(WT_ERR);
		}

		try {
			// The caller reads the reply only after this 200 ms pause, and the lock stays held
			// during it.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole buffer and returns its length, or returns 0 after an IOException, which is
	 * logged rather than thrown.
	 */
	public int write(byte[] buffer) {
		int wn = 0;
		try {
			out.write(buffer);
			wn = buffer.length;
		} catch (IOException e) {
			MSG_ERROR("write failed, Exception:" + e);
		}
		return wn;
	}

	/**
	 * Returns what InputStream.read returns, including -1 at end of stream, or 0 after an
	 * IOException.
	 */
	public int read(byte[] buffer, int offset, int len) {
		int rn = 0;
		try {
			rn = in.read(buffer, offset, len);
		} catch (IOException e) {
			MSG_ERROR("ReadDown failed, Exception:" + e);
		}
		return rn;
	}

	/** Closing the dialog closes the connection. */
	@Override
	public void onDestroy() {
		cancel();
		super.onDestroy();
	}

	/**
	 * Closes input, output and socket in that order, then clears mSocket so WR falls back to the
	 * connect prompt; if any close throws, the later steps are skipped and mSocket keeps its
	 * reference.
	 */
	public void cancel() {
		MSG_DEBUG("Cancel  Device# ");
		try {
			Thread.sleep(100);
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (mSocket != null) {
				mSocket.close();
			}
			mSocket = null;
		} catch (IOException e) {
			MSG_ERROR("Close failed, Exception:" + e);
		} catch (InterruptedException e1) {
			MSG_ERROR("Thread sleep failed, Exception:" + e1);
			e1.printStackTrace();
		}
	}

	/**
	 * what 0 makes the handler show the latest command and reply.
	 */
	private void MsgNotice() {
		Message msg = Message.obtain();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	/**
	 * state is set before posting, so the handler reads the new value when it runs what 1.
	 */
	private void MsgNoticeState(String s) {
		state = s;
		Message msg = Message.obtain();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; the view updates
	 * below rely on that being the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Arrays.toString lists the signed byte values, for example bytes 1 and -2 show as
				// "[1, -2]".
				receiveString = Arrays.toString(receiveData);
				String results = "writeString:   " + writeString + "\n" + "receiveString:   " + receiveString + "\n";
				showView.setText(results);
				System.out.println("results=" + results);
				break;
			case 1:
				stateView.setText(state);
				break;

			}

		}
	};

	// Reads the 4-byte little-endian length prefix of a response
	private int analyseDatalen() {
		byte[] sizeBuf = new byte[4];
		// The 4 bytes may come in more than one read.
		acceptResponse(sizeBuf, sizeBuf.length);
		// If fewer than four bytes arrived, the unfilled bytes stay 0 when the length is built.
		int datalen = EndianUtil.nextIntL(sizeBuf, 0);
		System.out.println(datalen);
		return datalen;
	}

	private byte[] processReadBuf() {
		int dataLen = analyseDatalen();
		System.out.println("datalen" + dataLen);
		byte[] dataBuf = null;

		// A zero or negative length returns null and posts nothing, so the display keeps the
		// previous reply.
		if (dataLen > 0) {
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] chunk = new byte[1000];
			int rdlen = 0;
			// Reads in chunks of at most 1000 bytes: a length of 2500 takes reads of 1000, 1000
			// and 500.
			while (rdlen < dataLen) {
				int kget = Math.min(chunk.length, dataLen - rdlen);
				int rn = acceptResponse(chunk, kget);
				if (rn <= 0) {
					break;
				}
				received.write(chunk, 0, rn);
				rdlen += rn;
				// acceptResponse returns fewer bytes than asked only on end of stream or an
				// IOException such as a read timeout, so the loop stops and keeps the partial
				// body.
				if (rn < kget) {
					break;
				}
			}
			dataBuf = received.toByteArray();
			System.out.println(rdlen);
			// Set before the post, so the handler shows this reply.
			receiveData = dataBuf;
			MsgNotice();
		}

		return dataBuf;
	}

	/**
	 * Fills buf from index 0 up to length by repeated reads through a 1000-byte staging buffer and
	 * returns how many bytes arrived; the result is below length only when end of stream or an
	 * IOException stopped it.
	 */
	public int acceptResponse(byte[] buf, int length) {
		byte[] kbuf = new byte[1000];
		int ptr = 0;
		while (ptr < length) {
			int kget = length - ptr;
			try {
				if (kget > kbuf.length) {
					kget = kbuf.length;
				}
				int rn = in.read(kbuf, 0, kget);
				if (rn >= 0) {
					System.arraycopy(kbuf, 0, buf, ptr, rn);
					ptr += rn;
				} else
					break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return ptr;
	}

}
