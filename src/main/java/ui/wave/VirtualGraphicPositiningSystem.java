/*
 * Maps a waveform's sample buffer onto VirtualPixel columns, using the dpx start position and
 * deltax step of the file set by onSetData, which must come first. Each draw method walks outward
 * from column startColumn, once to the right and once to the left. It draws either connected lines
 * or single points, and only for columns whose index is above a cut-off derived from slow.
 */
package ui.wave;

import android.graphics.Paint;

import com.brinodex.hybrid.model.define.WaveFormFile;

import java.nio.ShortBuffer;

/** 
 * 负责坐标点的 转换
 */
public class VirtualGraphicPositiningSystem {
	
	/**
	 * Column at which both outward walks begin.
	 */
	private int startColumn=380;
	WaveFormFile wff;
	
	public float getDpx() {
		return wff.tag.dpx;
	}
	
	public double getDeltaX() {
		return wff.tag.deltax;
	}
	
	
	public void onSetData(WaveFormFile wff) {
		this.wff=wff;
	}
	
	public void drawWF_2in1(VirtualPixel vp,boolean line, ShortBuffer sb,Paint chPaint, int slow) {

		float dpx = getDpx();
		double deltax = getDeltaX();
		int i;
		// Reads the whole backing array, so the buffer must be array-backed, and its position and
		// limit are ignored.
		short[] samples = sb.array();
		// Walks start from the middle sample, index size, and take two samples per column.
		int size = samples.length >> 1, j, lastIndex = samples.length - 1;
		// Only columns above h are drawn; e.g. slow 100 gives h 660 and draws columns 661 to 758.
		int maxx = 759, h = 760 - slow;
		if (line) {
			double x = dpx;
			j = size;
			int lasty = samples[j];
			for (i = startColumn;
					i < maxx && x < maxx && j < lastIndex; 
					x += deltax, i++) {
				int truey = samples[++j];
				int nexty = samples[++j];
				if(i>h){
					// A vertical stroke from the previous column's last sample to this column's
					// first, then a slope to the second sample one step to the right.
					vp.drawLines((int)x, lasty,  (int)x,truey, chPaint);
					vp.drawLines((int)x, truey,(int) (x + deltax), nexty, chPaint);
				}
				lasty = nexty;
			}
			x = dpx;
			j = size;
			lasty = samples[j];
			for (i = startColumn;
					i >= 0 && x >= 0 && j > 0; 
					x -= deltax, i--) {
				int truey = samples[--j];
				int nexty = samples[--j];
				if(i>h){
					vp.drawLines((int)x, lasty, (int)x, truey, chPaint);
					vp.drawLines((int)x, truey, (int)(x - deltax), nexty, chPaint);
				}
				lasty = nexty;
			}
		} else {
			double x = dpx;
			for (j = size, i = startColumn;
					i < maxx && x < maxx && j < lastIndex; 
					x += deltax, i++) {
				int truey = samples[j++];
				int nexty = samples[j++];
				if(i>h){
					vp.drawPoint((int)x, truey,  chPaint);
					vp.drawPoint((int)x, nexty,  chPaint);
				}
				
			}
			x = dpx;
			for (j = size, i = startColumn;
					i >= 0 && x >= 0 && j > 0; 
					x -= deltax, i--) {
				// Post-decrement means the leftward walk reads the middle pair again, in reverse
				// order.
				int truey = samples[j--];
				int nexty = samples[j--];
				if(i>h){
					vp.drawPoint((int)x, truey, chPaint);
					vp.drawPoint((int)x, nexty, chPaint);
				}
				
			}
		}
	}

	public void drawWF_1in1(VirtualPixel vp,boolean line, ShortBuffer sb,Paint chPaint, int slow) {

		float dpx = getDpx();
		double deltax = getDeltaX();
		int i;
		short[] samples = sb.array();
		// One sample per column here; e.g. 760 samples and slow 100 give h 660, so only indices
		// above 660 are drawn.
		int maxx = samples.length - 1,h=samples.length-slow;
		if (line) {
			double x = dpx;
			int lasty = samples[startColumn];
			for (i = startColumn + 1;
					i < maxx && x < maxx; 
					x += deltax) {
				int y = samples[i];
				// Tests i-1 because that is the index of the segment's start sample, lasty.
				if(i-1>h)vp.drawLines((int)x, lasty, (int)(x + deltax), y , chPaint);
				lasty = y;
				i++;
			}
			x = dpx;
			lasty = samples[startColumn];
			for (i = startColumn - 1;
					i >= 0 && x >= 0; 
					x -= deltax) {
				int y = samples[i];
				if(i>h)vp.drawLines((int)x, lasty, (int)(x - deltax), y, chPaint);
				lasty = y;
				i--;
			}
		} else {
			double x = dpx;
			for (i = startColumn;
					i < maxx && x < maxx; 
					x += deltax, i++) {
				int y = samples[i];
				if(i>h)vp.drawPoint((int)x, y, chPaint);
				
			}
			x = dpx;
			for (i = startColumn;
					i >= 0 && x >= 0; 
					x -= deltax, i--) {
				int y = samples[i];
				if(i>h)vp.drawPoint((int)x, y, chPaint);
				
			}
		}
	}
	

}
