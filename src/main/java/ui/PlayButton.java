/*
 * Shows an icon that spins on a transparent surface layered above the window. A DrawThread clears
 * the surface, rotates the canvas by currentDegree about the view center, draws the scaled icon,
 * adds 15 degrees and sleeps 40 ms, so a full turn takes 24 frames, about one second. start and
 * pause create and stop that thread. The surface callbacks start it when a surface appears, unless
 * pause was called, and stop it when the surface goes. The thread reads width, height, mBitmap and
 * currentDegree, which the UI thread sets.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinodex.hybrid.R;

import java.io.IOException;
import java.io.InputStream;

public class PlayButton extends SurfaceView implements SurfaceHolder.Callback {

    int width;
    int height;
    float currentDegree = 0;
    Bitmap mBitmap;
    /** The icon as decoded; each size is scaled from it, not from an earlier scaled copy. */
    private Bitmap mIcon;
    private Paint mPaint;
    private SurfaceHolder surfaceHolder;
    DrawThread drawThread;
    private boolean isPause;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputStream is = getResources().openRawResource(R.drawable.icon_run_stop);
        // Until the first onSizeChanged, mBitmap is the unscaled icon.
        mBitmap = mIcon = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPaint = new Paint();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // A transparent format plus z-order on top lets cleared pixels show the window beneath.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        this.setZOrderOnTop(true);
    }

    public void start() {
        isPause = false;
        drawThread = new DrawThread();
        drawThread.start();
    }

    public void pause() {
        // isPause stays set, so a later surfaceCreated will not restart the spin; only start()
        // clears it.
        isPause = true;
        if (drawThread != null) {
            // stopDraw only raises a flag and does not wait, so the old thread may finish one more
            // frame after this returns.
            drawThread.stopDraw();
            drawThread = null;
        }
    }

    private void stop() {
        if (drawThread != null) {
            drawThread.stopDraw();
            drawThread = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        // Scaling to w×h makes the bitmap fill the view when drawn at 0,0, so rotating about (w/2,
        // h/2) spins it in place; for w=101 the pivot x is 50 by integer division.
        mBitmap = Bitmap.createScaledBitmap(mIcon, w, h, true);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (!isPause) {
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (isPause) {
            drawOnce();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Unlike pause, this leaves isPause as it is, so a recreated surface resumes spinning.
        stop();
    }

    private void drawOnce() {
        Canvas canvas = surfaceHolder.lockCanvas(null);
        surfaceHolder.unlockCanvasAndPost(canvas);
        canvas = surfaceHolder.lockCanvas();
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // While paused, this draws one still frame at the angle the thread reached; for example,
        // 375 degrees is drawn as 15.
        canvas.rotate(currentDegree % 360, width / 2, height / 2);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    private class DrawThread extends Thread {
        Canvas canvas;

        /**
         * It is volatile so that the loop sees a stopDraw call made from the UI thread.
         */
        private volatile boolean stopFlag = false;

        @Override
        public void run() {

            while (!stopFlag) {
                try {
                    canvas = surfaceHolder.lockCanvas();
                    // lockCanvas can return null when no surface is ready; that frame is skipped
                    // and the angle does not advance.
                    if (canvas != null) {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        canvas.rotate(currentDegree % 360, width / 2, height / 2);
                        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
                        currentDegree += 15;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Unlock and the 40 ms sleep run after every pass, and any exception from
                        // them is dropped so the loop keeps running.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        Thread.sleep(40);
                    } catch (Exception e) {

                    }
                }
            }
            try {
                surfaceHolder.unlockCanvasAndPost(canvas);
                Thread.sleep(40);
            } catch (Exception e) {

            }
        }

        public void stopDraw() {
            stopFlag = true;
        }
    }

}
