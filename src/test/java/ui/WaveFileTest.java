/*
 * Robolectric tests that carry a captured trace from the scope screen into wave files and back.
 * Each test pauses the live run to get the current WaveFormFile, then writes or exports it and
 * ends the live screen. It then reopens the file offline through the start screen, loadFile or the
 * chat entry activity, and compares samples with assertSameWave. The footer's quick menu leads
 * into the share, export and mail dialogs, whose outputs are read back from FileUtil's save paths.
 * The fields osc, oscController and start come from OnlineTestBase, and openNext swaps in a new
 * controller, so closeLive must run before it.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.Idn;
import com.brinodex.hybrid.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import com.brinodex.hybrid.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAPIImpl;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;

import ui.dialog.ExportDialog;
import ui.dialog.MailAttachmentListDialog;
import ui.dialog.ShareDialog;

/** Wave files from the live scope: open offline, export, share, mail, the quick menu. */
public class WaveFileTest extends OnlineTestBase {

	/** Stops the trace; once the instrument has the STOP, no fetch is under way any more. */
	private WaveFormFile pause() throws Exception {
		// The play button toggles the run state; waiting for the exact STOP command makes sure the
		// trace is frozen before its samples are read or saved.
		osc.findViewById(R.id.footer_play_btn).performClick();
		waitForCommand(":RUNNing STOP");
		// The saved file is built from this object, so any field a test changes on it before
		// saving is what the file holds.
		return Osc.getInstance().getCurrent();
	}

	/** Closes the live screen while still online (its threads end), so a file can be opened. */
	private void closeLive() {
		// Runs the lifecycle down in the order ActivityController expects, leaving this controller
		// destroyed until openNext replaces it.
		oscController.pause().stop().destroy();
	}

	/** Opens the screen the last started intent names; OnlineTestBase's @After closes it. */
	private void openNext(Intent next) {
		// Fails when the next intent names any other screen; when nothing was started, next is
		// null and getComponent throws.
		assertEquals(OscActivity.class.getName(), next.getComponent().getClassName());
		// setup drives the new screen to resumed and visible, and assigning oscController hands it
		// to the base class's teardown.
		oscController = Robolectric.buildActivity(OscActivity.class, next).setup();
		osc = oscController.get();
		// The system reports the wave surface's size; Robolectric's surface doesn't.
		SurfaceView sv = (SurfaceView) osc.findViewById(R.id.main_center_wave);
		// Passing the view's own width and height lets the code that waits for surfaceChanged size
		// the wave area; tests later split that width into touch points.
		shadowOf(sv).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, sv.getWidth(), sv.getHeight());
	}

	/**
	 * Copies every channel's samples, in channel order, into a fresh array of datalen shorts so
	 * they can be compared with assertArrayEquals.
	 */
	private static List<short[]> samples(WaveFormFile wff) {
		List<short[]> list = new ArrayList<short[]>();
		for (WaveForm wf : wff.wfs) {
			short[] s = new short[wff.datalen];
			// duplicate() gives an independent position, so this read does not move the buffer
			// that later reads or saves use; get throws if the channel holds fewer than datalen
			// shorts.
			wf.getShortBuffer().duplicate().get(s);
			list.add(s);
		}
		return list;
	}

	/**
	 * Returns the resource id the ImageView's current drawable was built from, which the coupling
	 * asserts compare with R.drawable ids.
	 */
	private int icon(int id) {
		return shadowOf(((ImageView) osc.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks each entry whose text equals the name, passing no view and the position as both
	 * position and id; with no match nothing is clicked.
	 */
	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(list.getItemAtPosition(i)))
				list.performItemClick(null, i, i);
	}

	@Test
	public void openFileFromStartScreenThenDragAndPinchOffline() throws Exception {
		WaveFormFile live = pause();
		// Only CH1 is set to AC before saving, so the offline icons below must tell it apart from
		// CH2's DC.
		live.getWaveForm(0).coupling = "AC";
		assertTrue(new FileOutporter().saveWaveFormFile(FileUtil.getSaveFile("live.bin"), live));
		// A second .bin holding plain text and an empty .txt file sit in the same folder, to check
		// what the open dialog lists and what it refuses.
		FileOutputStream junk = new FileOutputStream(FileUtil.getSaveFile("junk.bin"));
		junk.write("not a wave".getBytes());
		junk.close();
		FileUtil.getSaveFile("notes.txt").createNewFile();
		closeLive();
		Osc.getInstance().removeSocket();

		start.findViewById(R.id.openFile).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Three files were written but only two entries are listed, live.bin and junk.bin, the
		// ones picked below; the .txt file is left out.
		assertEquals(2, list.getCount());
		pick(list, "junk.bin");
		// The junk file is refused: no screen is started and Osc stays in online mode.
		assertNull(shadowOf(start).getNextStartedActivity());
		assertTrue(Osc.getInstance().isOnlineOscMode());

		start.findViewById(R.id.openFile).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "live.bin");
		openNext(shadowOf(start).getNextStartedActivity());
		// A file that parses switches Osc to offline mode with both channels read back.
		assertFalse(Osc.getInstance().isOnlineOscMode());
		WaveFormFile wff = Osc.getInstance().getCurrent();
		assertEquals(2, wff.wfs.size());
		assertSameWave(live, wff);

		// Choosing a channel shows each channel's own coupling: CH1 AC, CH2 DC.
		osc.findViewById(R.id.ch1).performClick();
		assertEquals(R.drawable.icon_ac1, icon(R.id.image_ac1));
		assertEquals(R.drawable.icon_dc_n, icon(R.id.image_ac2));
		osc.findViewById(R.id.ch2).performClick();
		assertEquals(R.drawable.icon_ac_n, icon(R.id.image_ac1));
		assertEquals(R.drawable.icon_dc2, icon(R.id.image_ac2));

		// The drag starts at 60 % of the width and moves 60 px right; the file's horizontal offset
		// dpx must then differ from 380.
		View content = osc.findViewById(R.id.main_wave_content);
		float w = content.getWidth(), y = content.getHeight() / 2f;
		assertTrue(w > 0);
		touch(content, MotionEvent.ACTION_DOWN, w * 0.6f, y);
		touch(content, MotionEvent.ACTION_MOVE, w * 0.6f + 20, y);
		touch(content, MotionEvent.ACTION_MOVE, w * 0.6f + 60, y);
		touch(content, MotionEvent.ACTION_UP, w * 0.6f + 60, y);
		assertNotEquals(380f, wff.tag.dpx, 0.01f);

		// The vertical drag at 20 % of the width is checked on the selected channel's dpy, CH2
		// after the click above.
		WaveForm selected = wff.getWaveForm(Osc.getInstance().getChannelsUIModel().getSelectedChannel());
		touch(content, MotionEvent.ACTION_DOWN, w * 0.2f, y);
		touch(content, MotionEvent.ACTION_MOVE, w * 0.2f, y + 20);
		touch(content, MotionEvent.ACTION_MOVE, w * 0.2f, y + 60);
		touch(content, MotionEvent.ACTION_UP, w * 0.2f, y + 60);
		assertNotEquals(0f, selected.tag.dpy, 0.01f);

		// Pinch: fingers at 40 % and 50 % of the width are spread to 30 % and 70 %, four times as
		// far apart; this one move must lower the timebase index tb by exactly one.
		int tb = wff.tag.tb;
		TextView tbLabel = (TextView) osc.findViewById(R.id.main_bottom_m);
		// Idling the main looper first lets pending UI work finish, so tbText holds the label from
		// before the pinch.
		shadowOf(Looper.getMainLooper()).idle();
		String tbText = tbLabel.getText().toString();
		touch(content, MotionEvent.ACTION_DOWN, w * 0.4f, y);
		// The action code carries pointer index 1 in its pointer-index bits, marking the second
		// finger as the one going down.
		touch(content, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				w * 0.4f, y, w * 0.5f, y);
		touch(content, MotionEvent.ACTION_MOVE, w * 0.3f, y, w * 0.7f, y);
		assertEquals(tb - 1, wff.tag.tb);
		// The looper is idled again so the label reflects the new tb before it is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(tbText, tbLabel.getText().toString());
	}

	/** Opens the footer's quick menu; the list shows when the button's turn has ended. */
	private ListView quickMenu() throws Exception {
		osc.findViewById(R.id.footer_quick_op).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu's ListView lives in the popup's content view, not in the activity, so it is
		// found from there.
		return (ListView) popup.getContentView().findViewById(R.id.listview);
	}

	/**
	 * Menu entries are clicked by position: 0 Share, 1 Export, 2 Mail, 3 Quit, as the next test
	 * pins down.
	 */
	private static void click(ListView menu, int position) {
		menu.performItemClick(null, position, position);
	}

	@Test
	public void quickMenuOpensShareExportMailAndQuits() throws Exception {
		ListView menu = quickMenu();
		assertEquals(Arrays.asList("Share", "Export", "Mail", "Quit"),
				Arrays.asList(menu.getItemAtPosition(0), menu.getItemAtPosition(1), menu.getItemAtPosition(2),
						menu.getItemAtPosition(3)));
		// Share and Export each open their own dialog, which is dismissed before the menu is
		// opened again.
		click(menu, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		ShadowDialog.getLatestDialog().dismiss();
		click(quickMenu(), 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExportDialog);
		ShadowDialog.getLatestDialog().dismiss();
		click(quickMenu(), 2);
		// Mail opens no dialog from the menu; it starts a SENDTO intent with a mailto address at
		// once.
		Intent mail = shadowOf(osc).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		click(quickMenu(), 3);
		Intent quit = shadowOf(osc).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), quit.getComponent().getClassName());
		// Quit drops the instrument connection before the start screen is asked to come back.
		assertFalse(Osc.getInstance().getSocketState());
		// StartActivity is singleTop, so the system hands the intent to the start screen.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, start.getPackageManager()
				.getActivityInfo(new ComponentName(start, StartActivity.class), 0).launchMode);
		// Robolectric does not route a singleTop intent to the running activity, so the test
		// delivers it by hand; the start screen must then finish and start nothing else.
		start.onNewIntent(quit);
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void exportWritesCheckedFormatsAndTheBinOpensAgain() throws Exception {
		WaveFormFile live = pause();
		click(quickMenu(), 1);
		ExportDialog export = (ExportDialog) ShadowDialog.getLatestDialog();
		// Confirm is pressed three times: with no name, with a name but no format, and with all
		// four formats; the first two only toast and keep the dialog open.
		export.getConfirmView().performClick();
		assertEquals(osc.getString(R.string.text_file_select_null_name), ShadowToast.getTextOfLatestToast());
		((EditText) export.findViewById(R.id.filename_edit)).setText("w");
		export.getConfirmView().performClick();
		assertEquals(osc.getString(R.string.text_file_select_null_format), ShadowToast.getTextOfLatestToast());
		assertTrue(export.isShowing());
		for (int id : new int[] { R.id.bin, R.id.csv, R.id.png, R.id.bmp })
			((CheckBox) export.findViewById(id)).setChecked(true);
		export.getConfirmView().performClick();
		assertEquals(osc.getString(R.string.text_save_success), ShadowToast.getTextOfLatestToast());
		assertFalse(export.isShowing());

		assertEquals("\u0089PNG", head(FileUtil.getSaveFile("w.png"), 4));
		assertEquals("BM", head(FileUtil.getSaveFile("w.bmp"), 2));
		List<String> csv = Files.readAllLines(FileUtil.getSaveFile("w.csv").toPath());
		assertEquals(",CH1,CH2,", csv.get(4));
		assertEquals(4 + 1 + live.datalen, csv.size());
		List<short[]> s = samples(live);
		for (int i = 0; i < live.datalen; i++)
			assertEquals(i + "," + s.get(0)[i] + "," + s.get(1)[i] + ",", csv.get(5 + i));

		closeLive();
		// loadFile opens the exported .bin without the list dialog, and the sample rate text saved
		// from the live run must come back unchanged.
		start.loadFile(FileUtil.getSaveFile("w.bin"));
		openNext(shadowOf(start).getNextStartedActivity());
		assertSameWave(live, Osc.getInstance().getCurrent());
		assertEquals("250.0kSa/s", Osc.getInstance().getCurrent().sampleRate);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void aFileOfAnotherLengthIsDrawnAcrossTheScreen() throws Exception {
		WaveFormFile live = pause();
		// Length and buffers are replaced before saving: 2000 samples per channel need 2 × 2000 =
		// 4000 bytes, zero-filled.
		live.datalen = 2000;
		for (WaveForm wf : live.wfs)
			wf.setByteBuffer(ByteBuffer.wrap(new byte[2 * live.datalen]));
		File f = FileUtil.getSaveFile("long.bin");
		assertTrue(new FileOutporter().saveWaveFormFile(f, live));
		closeLive();
		start.loadFile(f);
		openNext(shadowOf(start).getNextStartedActivity());
		// LEGACY graphics mode lets the canvas shadow record each drawLine call with its
		// coordinates, whatever the bitmap size, so a 10 × 10 bitmap is enough.
		Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		osc.getWaveFormFilePainter().plotPointsS(c);
		ShadowLegacyCanvas drawn = Shadow.extract(c);
		// the 760 display points joined by lines, up to the right edge
		int ch1 = Osc.getInstance().getChannelsUIModel().getChannelDraws().get(0).rgbColor.getColor(), lines = 0;
		float right = 0;
		for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
			if (drawn.getDrawnLine(i).paint.getColor() == ch1) {
				lines++;
				right = Math.max(right, drawn.getDrawnLine(i).stopX);
			}
		}
		assertTrue(lines > 700);
		assertTrue(right > osc.findViewById(R.id.main_center_wave).getWidth() * 0.95f);
	}

	private static String head(File f, int n) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), 0, n, "ISO-8859-1");
	}

	/** Same channels with the same samples. */
	private static void assertSameWave(WaveFormFile live, WaveFormFile wff) {
		// Compares channel count, names and samples only; coupling, timebase and offsets are left
		// out.
		assertEquals(live.wfs.size(), wff.wfs.size());
		for (int i = 0; i < live.wfs.size(); i++) {
			assertEquals(live.wfs.get(i).getName(), wff.wfs.get(i).getName());
			assertArrayEquals(samples(live).get(i), samples(wff).get(i));
		}
	}

	@Test
	public void shareSendsFilesThatExist() throws Exception {
		WaveFormFile live = pause();
		click(quickMenu(), 0);
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();

		// The other button starts a chooser whose inner EXTRA_INTENT is a SEND_MULTIPLE; its first
		// stream must be the temporary PNG, a real PNG on disk.
		share.findViewById(R.id.other_btn).performClick();
		Intent other = shadowOf(osc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, other.getAction());
		List<Uri> png = other.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(FileUtil.getSaveTempPath(FileUtil.FileType.PNG), new File(png.get(0).getPath()));
		assertEquals("\u0089PNG", head(new File(png.get(0).getPath()), 4));

		share.findViewById(R.id.social_image_btn).performClick();
		// WXAPIImpl.lastRequest holds the last request sent; the image button's must point to a
		// PNG, and the data button's to the temporary BIN, which must import to the same samples.
		WXImageObject image = (WXImageObject) ((SendMessageToWX.Req) WXAPIImpl.lastRequest).message.mediaObject;
		assertEquals("\u0089PNG", head(new File(image.imagePath), 4));
		share.findViewById(R.id.social_data_btn).performClick();
		WXAppExtendObject data = (WXAppExtendObject) ((SendMessageToWX.Req) WXAPIImpl.lastRequest).message.mediaObject;
		assertEquals(FileUtil.getSaveTempPath(FileUtil.FileType.BIN).getPath(), data.filePath);
		assertSameWave(live, new FileImporter().importWaveFormFile(new File(data.filePath)));

		// Save ticked without a name: the user is told, and no mail is started.
		share.findViewById(R.id.mail_btn).performClick();
		MailAttachmentListDialog mail = (MailAttachmentListDialog) ShadowDialog.getLatestDialog();
		((CheckBox) mail.findViewById(R.id.save)).setChecked(true);
		((CheckBox) mail.findViewById(R.id.csv)).setChecked(true);
		mail.getConfirmView().performClick();
		assertEquals(osc.getString(R.string.text_not_empty), ShadowToast.getTextOfLatestToast());
		// No activity is queued, so the next getNextStartedActivity sees only the mail from the
		// second try.
		assertNull(shadowOf(osc).getNextStartedActivity());

		share.findViewById(R.id.mail_btn).performClick();
		mail = (MailAttachmentListDialog) ShadowDialog.getLatestDialog();
		((EditText) mail.findViewById(R.id.filename_edit)).setText("m");
		for (int id : new int[] { R.id.bin, R.id.csv, R.id.png, R.id.bmp })
			((CheckBox) mail.findViewById(id)).setChecked(true);
		mail.getConfirmView().performClick();
		// The chooser wraps a message/rfc822 send with four attachments, the CSV first; each is
		// saved under the typed name m and read back by format.
		Intent send = shadowOf(osc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(4, files.size());
		assertEquals(FileUtil.getSaveFile("m.csv"), new File(files.get(0).getPath()));
		assertEquals(",CH1,CH2,", Files.readAllLines(FileUtil.getSaveFile("m.csv").toPath()).get(4));
		assertSameWave(live, new FileImporter().importWaveFormFile(FileUtil.getSaveFile("m.bin")));
		assertEquals("BM", head(FileUtil.getSaveFile("m.bmp"), 2));
		assertEquals("\u0089PNG", head(FileUtil.getSaveFile("m.png"), 4));
	}

	@Test
	public void weChatShowMessageOpensTheFileOffline() throws Exception {
		WaveFormFile live = pause();
		File f = FileUtil.getSaveFile("chat.bin");
		new FileOutporter().saveWaveFormFile(f, live);
		closeLive();

		// A path to a file that does not exist sends the user to the start screen.
		WXEntryActivity missing = Robolectric.buildActivity(WXEntryActivity.class, show(new File(f.getParent(), "gone.bin")))
				.setup().get();
		assertEquals(StartActivity.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
		// An existing file finishes the entry activity and starts the scope screen offline on that
		// file.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, show(f)).setup().get();
		assertTrue(wx.isFinishing());
		openNext(shadowOf(wx).getNextStartedActivity());
		assertFalse(Osc.getInstance().isOnlineOscMode());
		assertSameWave(live, Osc.getInstance().getCurrent());
	}

	/**
	 * Carries the command type and file path extras the entry activity reads; both cases in the
	 * test use the same type.
	 */
	private static Intent show(File f) {
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 4).putExtra(WXAPIFactory.EXTRA_FILE_PATH, f.getPath());
	}

	@Test
	public void importKeepsNonAsciiHeadAndRejectsBadLengthTruncatedAndNonJsonHead() throws Exception {
		File f = FileUtil.getSaveFile("good.bin");
		WaveFormFile live = pause();
		// An IDN holding ø and Ω checks that non-ASCII text in the file head survives save and
		// import.
		live.deviceInfo.idn = new Idn("Fabrik\u00f8,\u03a9-Scope,1,v1");
		new FileOutporter().saveWaveFormFile(f, live);
		byte[] good = Files.readAllBytes(f.toPath());
		FileImporter importer = new FileImporter();
		WaveFormFile back = importer.importWaveFormFile(f);
		assertEquals(live.deviceInfo.idn.toString(), back.deviceInfo.idn.toString());
		assertSameWave(live, back);
		// Bytes 6 to 9 hold the head length as a little-endian int, and the head text starts at
		// byte 10, as the offsets below use.
		int headLen = ByteBuffer.wrap(good, 6, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

		byte[] bad = good.clone();
		// A length one byte past the whole file and a negative length must both be refused; bad
		// keeps the -1 until it is cloned again.
		ByteBuffer.wrap(bad, 6, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(good.length + 1);
		assertNull(importer.importWaveFormFile(write(f, bad)));
		ByteBuffer.wrap(bad, 6, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(-1);
		assertNull(importer.importWaveFormFile(write(f, bad)));
		// cut inside the head: the length still fits the file, the text ends early
		assertNull(importer.importWaveFormFile(write(f, Arrays.copyOf(good, 10 + headLen - 1))));
		// A fresh copy restores the length; then every head byte becomes 'x', so the length fits
		// but the head no longer parses.
		bad = good.clone();
		Arrays.fill(bad, 10, 10 + headLen, (byte) 'x');
		assertNull(importer.importWaveFormFile(write(f, bad)));
		// A missing file returns null rather than throwing.
		assertNull(importer.importWaveFormFile(new File(f.getParent(), "gone.bin")));
		// Every import above closed the file.
		assertEquals(0, openDescriptors(f));
	}

	/** How many of this process's descriptors are open on the file (Linux lists them in /proc). */
	private static int openDescriptors(File f) throws Exception {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Each entry links to the opened file; it is compared with the canonical path,
				// since f itself may pass through links.
				n += Files.readSymbolicLink(fd.toPath()).equals(f.getCanonicalFile().toPath()) ? 1 : 0;
			} catch (Exception e) {
				// closed while listed
			}
		}
		return n;
	}

	/**
	 * Overwrites f with b and returns it so a damaged copy can be imported inline; each call
	 * replaces the previous content of the same file.
	 */
	private static File write(File f, byte[] b) throws Exception {
		Files.write(f.toPath(), b);
		return f;
	}
}
