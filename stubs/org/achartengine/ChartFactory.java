// STAND-IN for AChartEngine (org.achartengine), which no registry serves. Written for this project:
// only the members ChartBuilder and Activity_chart call, several under the minified
// names they use. It keeps the series and settings it is given; it does not draw a chart.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    /** A view holding the dataset, renderer and x date format of a time chart. */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, dataset, renderer, format);
    }
}
