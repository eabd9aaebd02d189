// Stand-in for AChartEngine (no registry here serves it): the point styles MainScreen uses.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
