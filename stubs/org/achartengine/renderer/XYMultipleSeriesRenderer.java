// Stand-in for AChartEngine (no registry here serves it): how a whole chart is drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private boolean panX, applyBackgroundColor;
	private String xTitle = "", yTitle = "";
	private int backgroundColor, marginsColor;
	private double yAxisMin = Double.NaN;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	// The chart view has no zoom gesture and pans along x alone.
	public void setZoomEnabled(boolean x, boolean y) {
	}

	/**
	 * The y flag is dropped; AChartEngine's renderer keeps both pan flags, while this stub keeps
	 * only x.
	 */
	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
	}

	public boolean isPanXEnabled() {
		return panX;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}
}
