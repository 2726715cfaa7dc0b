// STAND-IN for AChartEngine (org.achartengine), which no registry serves. Written for this project:
// only the members ChartBuilder and Activity_chart call, several under the minified
// names they use. It keeps the series and settings it is given; it does not draw a chart.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chart settings, kept in values. Keys are the meaning ChartBuilder's comments and arguments give
 * a call (chartTitle, xAxisMin, ...); a call with no known meaning is kept under its own name.
 */
public class XYMultipleSeriesRenderer {
    public final ArrayList<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void addSeriesRenderer(XYSeriesRenderer r) { seriesRenderers.add(r); }

    public void a(String title) { values.put("chartTitle", title); }
    public void a(float size) { values.put("chartTitleTextSize", size); }
    public void e(float size) { values.put("labelsTextSize", size); }
    public void b(float size) { values.put("legendTextSize", size); }
    public void a(boolean x, boolean y) { values.put("panEnabled", new boolean[]{x, y}); }
    public void b(boolean x, boolean y) { values.put("zoomEnabled", new boolean[]{x, y}); }
    public void a(boolean showGrid) { values.put("showGrid", showGrid); }
    public void e(boolean showLegend) { values.put("showLegend", showLegend); }
    public void b(boolean v) { values.put("b", v); }
    public void c(boolean v) { values.put("c", v); }
    public void d(boolean v) { values.put("d", v); }
    public void f(boolean v) { values.put("f", v); }
    public void g(boolean v) { values.put("g", v); }
    public void h(boolean v) { values.put("h", v); }
    public void i(boolean v) { values.put("i", v); }
    public void j(boolean v) { values.put("j", v); }
    public void k(boolean v) { values.put("k", v); }
    public void e(int v) { values.put("e", v); }
    public void a(Paint.Align align) { values.put("xLabelsAlign", align); }
    public void B(int n) { values.put("xLabels", n); }
    public void D(int n) { values.put("yLabels", n); }
    public void c(int color) { values.put("backgroundColor", color); }
    public void A(int color) { values.put("marginsColor", color); }
    public void d(int color) { values.put("axesColor", color); }
    public void C(int color) { values.put("labelsColor", color); }
    public void b(int index, int color) { values.put("yLabelsColor", color); }
    public void b(int color) { values.put("gridColor", color); }
    public void c(float v) { values.put("c(float)", v); }
    public void f(float size) { values.put("pointSize", size); }
    public void d(float v) { values.put("d(float)", v); }
    public void a(int[] margins) { values.put("margins", margins); }
    public void a(int color, int index) { values.put("a(int,int)", color); }
    public void a(Paint.Align align, int index) { values.put("yLabelsAlign", align); }
    public void b(Paint.Align align, int index) { values.put("yAxisAlign", align); }
    public void b(double v) { values.put("xAxisMin", v); }
    public void a(double v) { values.put("xAxisMax", v); }
    public void d(double v) { values.put("yAxisMin", v); }
    public void c(double v) { values.put("yAxisMax", v); }
}
