// Stand-in for AChartEngine (no registry here serves it): the series that one chart draws.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries added) {
		series.add(added);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public TimeSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
