// STAND-IN for AChartEngine (org.achartengine), which no registry serves. Written for this project:
// only the members ChartBuilder and Activity_chart call, several under the minified
// names they use. It keeps the series and settings it is given; it does not draw a chart.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings of one series, kept in values under the names ChartBuilder's comments give them. */
public class XYSeriesRenderer {
    public final Map<String, Object> values = new LinkedHashMap<>();
    public PointStyle pointStyle;

    public void setPointStyle(PointStyle style) { pointStyle = style; }
    public void a(float lineWidth) { values.put("lineWidth", lineWidth); }
    public void a(int color) { values.put("color", color); }
    public void a(boolean v) { values.put("a", v); }
    public void b(boolean v) { values.put("b", v); }
    public void c(boolean fillPoints) { values.put("fillPoints", fillPoints); }
}
