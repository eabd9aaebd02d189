// Stand-in for AChartEngine (no registry here serves it): the view that draws a line chart of a
// dataset as its renderer says, and pans along x under a drag where the renderer allows it.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private double panX, xPerPixel;
	private float lastTouchX;

	/**
	 * Takes the dataset and renderer directly; AChartEngine's GraphicalView is built from a chart
	 * object and leaves the drawing to it.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
		paint.setStrokeWidth(2 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = 40 * density, top = 10 * density;
		float right = getWidth() - top, bottom = getHeight() - 30 * density;
		canvas.drawColor(renderer.getMarginsColor());
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(Color.LTGRAY);
		// Only bare axes and the two titles are drawn, with no tick labels, which AChartEngine's
		// line chart draws by default.
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, getHeight() - 8 * density, paint);
		canvas.save();
		canvas.rotate(-90, 16 * density, (top + bottom) / 2);
		canvas.drawText(renderer.getYTitle(), 16 * density, (top + bottom) / 2, paint);
		canvas.restore();

		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX) {
			return;
		}
		if (!Double.isNaN(renderer.getYAxisMin())) {
			minY = renderer.getYAxisMin();
		}
		double spanX = Math.max(maxX - minX, 1), spanY = Math.max(maxY - minY, 1);
		xPerPixel = spanX / (right - left);
		float radius = 4 * density;

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - minX - panX) / spanX * (right - left - 2 * radius) + radius);
				float y = (float) (bottom - (series.getY(i) - minY) / spanY * (bottom - top - 2 * radius) - radius);
				if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
				if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
					paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, radius, paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!renderer.isPanXEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			panX -= (event.getX() - lastTouchX) * xPerPixel;
			invalidate();
		}
		lastTouchX = event.getX();
		return true;
	}
}
