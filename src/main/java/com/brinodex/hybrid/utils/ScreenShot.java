package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws the activity's window into FileUtil.getSaveTempPath(type). The wave lives on a SurfaceView,
 * which a view drawing does not capture, so callers copy the trace onto main_background first.
 */
public class ScreenShot {

	/**
	 * @param withStatusBar false cuts the status bar off the top of the picture
	 * @return the temp file (missing if writing failed)
	 */
	public static File shoot(Activity activity, FileUtil.FileType type, boolean withStatusBar) {
		View view = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		if (!withStatusBar) {
			Rect frame = new Rect();
			view.getWindowVisibleDisplayFrame(frame);
			bmp = Bitmap.createBitmap(bmp, 0, frame.top, bmp.getWidth(), bmp.getHeight() - frame.top);
		}
		File file = FileUtil.getSaveTempPath(type);
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			switch (type) {
			case JPG:
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
				break;
			case BMP:
				writeBmp(bmp, os);
				break;
			default:
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				break;
			}
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bmp.recycle();
		return file;
	}

	/**
	 * A 24-bit uncompressed BMP: 54-byte header, rows bottom-up in B,G,R order, each padded to 4
	 * bytes.
	 */
	private static void writeBmp(Bitmap bmp, OutputStream os) throws IOException {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int rowLen = (w * 3 + 3) & ~3;
		int imageLen = rowLen * h;
		byte[] head = new byte[54];
		head[0] = 'B';
		head[1] = 'M';
		putInt(head, 2, 54 + imageLen);
		putInt(head, 10, 54);
		putInt(head, 14, 40);
		putInt(head, 18, w);
		putInt(head, 22, h);
		head[26] = 1;
		head[28] = 24;
		putInt(head, 34, imageLen);
		putInt(head, 38, 2835); // 72 dpi
		putInt(head, 42, 2835);
		os.write(head);
		int[] pixels = new int[w];
		byte[] row = new byte[rowLen];
		for (int y = h - 1; y >= 0; y--) {
			bmp.getPixels(pixels, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				row[x * 3] = (byte) pixels[x];
				row[x * 3 + 1] = (byte) (pixels[x] >> 8);
				row[x * 3 + 2] = (byte) (pixels[x] >> 16);
			}
			os.write(row);
		}
	}

	private static void putInt(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >> 8);
		b[offset + 2] = (byte) (value >> 16);
		b[offset + 3] = (byte) (value >> 24);
	}
}
