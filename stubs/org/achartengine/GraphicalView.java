// STAND-IN for AChartEngine (org.achartengine), which no registry serves. Written for this project:
// only the members ChartBuilder and Activity_chart call, several under the minified
// names they use. It keeps the series and settings it is given; it does not draw a chart.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    public final XYMultipleSeriesDataset dataset;
    public final XYMultipleSeriesRenderer renderer;
    public final String dateFormat;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String dateFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = dateFormat;
    }

    /** repaint */
    public void a() {
        invalidate();
    }
}
