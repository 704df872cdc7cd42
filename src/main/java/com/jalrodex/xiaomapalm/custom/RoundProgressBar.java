/*
 * Draws a score ring with three parts: a full background circle, an arc sized by progress over
 * max, and optionally the rounded percentage in the middle. Colors, sizes, max, text visibility
 * and style come from XML attributes, read once in the constructor. setProgress clamps the value
 * and schedules a redraw. Both it and onDraw are synchronized on the view, so a background thread
 * can update progress while drawing reads a consistent value.
 */
package com.jalrodex.xiaomapalm.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrodex.education.xiaomapalm.R;

/**
 * 分数环：圆环、按进度绘制的圆弧和中间的百分比数字
 */
public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute: STROKE draws progress as an arc outline, FILL as a filled
	 * wedge reaching the center.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint();
	private RectF oval = new RectF();
	private int roundColor;//圆环颜色
	private int roundProgressColor;//进度颜色
	private int textColor;
	private float textSize;
	private float roundWidth;//圆环宽度
	private int max;
	private double progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		// These fallbacks apply only when the attribute is absent. They are used as raw pixels, so
		// 15 and 5 do not scale with screen density.
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		// A default max of 100 makes progress read directly as a percentage.
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both center coordinates use half the width, so the ring only fits when the view's height
		// is at least its width.
		float centre = getWidth() / 2f;
		// Subtracting half the stroke keeps the stroke inside the view. Width 100 and roundWidth
		// 10 give centre 50 and radius 45, so the stroke spans 40 to 50 from the center.
		float radius = centre - roundWidth / 2;

		//圆环
		paint.setAntiAlias(true);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		//进度圆弧，从顶部顺时针
		float sweep = (float) (progress / max * 360);
		// The sweep is progress over max times 360: progress 30 with max 120 gives 90 degrees. The
		// bounding oval uses the ring's radius, so the arc lies on top of the ring.
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setColor(roundProgressColor);
		// STROKE keeps the ring's stroke style and draws only the arc. FILL switches to a wedge
		// drawn through the center and draws nothing at zero progress.
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else if (progress != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}

		//中间的百分比数字
		if (textIsDisplayable) {
			// The percentage is rounded to the nearest whole number: progress 30 with max 120
			// gives "25", and 1 with max 3 gives "33".
			String text = Math.round(progress / max * 100) + "";
			// The shared paint still carries the ring's stroke settings, so the width is reset and
			// the style set to FILL before drawing text.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// ascent is negative and descent positive, so subtracting half their sum lowers the
			// baseline until the glyphs are vertically centered on the ring.
			canvas.drawText(text, centre, centre - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	/**
	 * 设置进度，可在非UI线程调用
	 */
	public synchronized void setProgress(double progress) {
		// Out-of-range input is clamped: -5 becomes 0, and 150 with max 100 becomes 100.
		// postInvalidate, unlike invalidate, may be called off the UI thread; it queues the redraw
		// there.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
