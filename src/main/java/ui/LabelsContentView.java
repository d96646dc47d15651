/*
 * A custom view that draws the mark-cursor readouts and the cursors themselves over the chart, and
 * can pin a channel's position label, in that channel's colour, to the top or bottom edge. The
 * constructor sets up the paints and dp-based sizes and takes the shared display, channel and
 * cursor models from Osc. onSizeChanged measures sample labels to size the position box and
 * derives the height of one division. That division height is static, so it is shared by every
 * instance and by getPositionDouble, and the last view to be sized sets it.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.ChannelDrawModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.DisplayModel;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.utils.DensityUtil;

import java.util.List;

public class LabelsContentView extends View {

    public static final int waveDivNum = 10;

    private Paint rgbTextRect = new Paint();
    private Paint measurePaint = new Paint();
    private Paint rgbText = new Paint();
    private Paint measureCursor = new Paint();

    /**
     * rx is the corner radius of the position box.
     */
    private int headerRadiusO, headerRadiusI, rx;

    /**
     * Padding in pixels between the position box edge and its text, used for both the x offset and
     * the baseline.
     */
    private int textMargin;

    private int mWidth, mHeight, textHeight,textRectHeight,textRectWidth, translate;
    private static int divHeight;

    private ChannelsUIModel uimodel;

    private List<ChannelDrawModel> channelDraws;

    private DisplayModel displaymodel;

    private MarkCursorModel  mc;

    public LabelsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        headerRadiusO = DensityUtil.dip2px(context,9);
        headerRadiusI = DensityUtil.dip2px(context,3);
        rx = DensityUtil.dip2px(context,3);
        textMargin = DensityUtil.dip2px(context, 2);

        rgbTextRect.setStyle(Paint.Style.STROKE);
        rgbTextRect.setStrokeWidth(DensityUtil.dip2px(context, 1));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        rgbText.setTextSize(12f * dm.scaledDensity);
        rgbText.setColor(Color.WHITE);

        measurePaint.setTextAlign(Paint.Align.RIGHT);
        measurePaint.setTextSize(12f * dm.scaledDensity);
        measurePaint.setColor(Color.WHITE);

        measureCursor.setTextSize(12f * dm.scaledDensity);
        measureCursor.setTypeface(Typeface.MONOSPACE);
        measureCursor.setColor(Color.WHITE);

        displaymodel = Osc.getInstance().getDisplayModel();

        uimodel = Osc.getInstance().getChannelsUIModel();
        channelDraws = uimodel.getChannelDraws();

        mc = Osc.getInstance().markCursorModel;
    }

    /**
     * getTextHW and getRectHW depend on rgbText's text size, which the constructor sets, so sizing
     * is only correct after construction.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        float[] textHW = getTextHW();
        float[] rectHW = getRectHW();

        textHeight = (int) textHW[1];
        textRectWidth = (int)rectHW[0];
        textRectHeight = (int)rectHW[1];
        // Ten divisions per height: for h = 500, divHeight is 50 and translate is 250.
        divHeight = h/waveDivNum;
        translate = h >> 1;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The readout text is drawn first, so cursors drawn by the model paint over it where they
        // overlap.
        drawMarkCursorResult(canvas);
        mc.drawCursor(canvas);
        super.onDraw(canvas);
    }

    private void drawMarkCursorResult(Canvas canvas){
        // The cursor strings are refreshed on every draw before being read, so the text always
        // matches the current cursor positions.
        mc.updateCursorMeasure();
        if( mc.IsTimeOn ){
            canvas.drawText(mc.measureCursorTime,DensityUtil.dip2px(10),displaymodel.getChartHeight()-DensityUtil.dip2px(30),measureCursor);
        }
        // Voltage text needs both the cursors visible and voltage enabled, while time text needs
        // only the time flag.
        if( mc.ISVISIBLE && mc.IsVoltageOn ) {
            canvas.drawText(mc.measureCursorVolt,DensityUtil.dip2px(10),displaymodel.getChartHeight()-DensityUtil.dip2px(10),measureCursor);
        }
    }
    

    public void drawChannelPosition(Canvas canvas,ChannelDrawModel cdm) {
        int header = DensityUtil.dip2px(getContext(),13);

        rgbTextRect.setColor(cdm.rgbColor.getColor());
        // Which edge gets the box depends on header: below zero puts it at the top, with the
        // baseline at margin plus text height inside the box. Above 250 puts it at the bottom,
        // with the baseline one margin above the view's bottom. Any value in between draws
        // nothing.
        if (header < 0) {
            RectF rect = new RectF(0,0, textRectWidth, textRectHeight);
            canvas.drawRoundRect(rect, rx, rx, rgbTextRect);
            canvas.drawText(getPositionText(header), textMargin, textMargin + textHeight,rgbText);

        } else if (header > 250) {
            RectF rect = new RectF(0,mHeight - textRectHeight, textRectWidth, mHeight );
            canvas.drawRoundRect(rect, rx, rx, rgbTextRect);
            canvas.drawText(getPositionText(header), textMargin, mHeight - textMargin,rgbText);
        }
    }

    private String getPositionText(int pos){
          // Pixels from the top become divisions from the centre (5 of 10). With divHeight 50: 137
          // px gives 2.74 - 5 = -2.26, shown as "-2.26div".
          Float position = (Float.valueOf(pos) / Float.valueOf(divHeight) - 5);

          // Rounds to two decimals: -2.2599 becomes round(-225.99) = -226, and -226 / 100 gives
          // -2.26.
          Double rounded = Math.round(position*100)/100d;
          // Out-of-range values show as the fixed labels "10.0div" or "-10.0div". Other values use
          // Double's text form, so a whole value such as 3 prints as "3.0div".
          return rounded > 10.0 ? "10.0div" : rounded < -10.0 ? "-10.0div" : rounded + "div";
    }

    /**
     * Static twin of getPositionText that returns the number. It relies on the shared divHeight;
     * before layout, pos / 0 yields Infinity, clamped to ±10.0, or NaN (pos 0), which rounds
     * to 0.0.
     */
    public static double getPositionDouble(int pos){
         Float position = (Float.valueOf(pos) / Float.valueOf(divHeight) - 5);
         Double rounded = Math.round(position*100)/100d;
         return rounded > 10.0 ? 10.0 : rounded < -10.0 ? -10.0 : rounded;
    }

    /**
     * Sizes the position box from the widest expected label, "-00.0div", with the margin added on
     * both sides of its width and height.
     */
    private float[] getRectHW(){
        Rect textARect = new Rect();
        String testA = "-00.0div";
        rgbText.getTextBounds(testA, 0, testA.length(), textARect);
        // Bounds top is negative above the baseline, so the absolute top plus the bottom gives the
        // full glyph height.
        float textHeight = Math.abs(textARect.top) + Math.abs(textARect.bottom);
        float textWidth = textARect.right;
        int textMargin = DensityUtil.dip2px(getContext(), 2);
        float boxWidth = textMargin * 2 + textWidth;
        float boxHeight = textMargin * 2 + textHeight;

        return new float[]{boxWidth,boxHeight};
    }
    
    /**
     * Only the height is kept (as textHeight), to place the baseline inside the top box.
     */
    private float[] getTextHW(){
        Rect textARect = new Rect();
        String testA = "00.00div";
        rgbText.getTextBounds(testA, 0, testA.length(), textARect);
        float textHeight = Math.abs(textARect.top) + Math.abs(textARect.bottom);
        float textWidth = textARect.right;
        return new float[]{textWidth,textHeight};
    }
}
