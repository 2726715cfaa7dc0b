// STAND-IN for AChartEngine (org.achartengine), which no registry serves. Written for this project:
// only the members ChartBuilder and Activity_chart call, several under the minified
// names they use. It keeps the series and settings it is given; it does not draw a chart.
package org.achartengine.model;

import java.util.ArrayList;

public class XYSeries {
    public final String title;
    public final ArrayList<Double> xs = new ArrayList<>();
    public final ArrayList<Double> ys = new ArrayList<>();
    // As in AChartEngine, an empty series has min = Double.MAX_VALUE and max = -Double.MAX_VALUE.
    private double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        xs.add(x);
        ys.add(y);
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    public double getMinX() { return minX; }
    public double getMaxX() { return maxX; }
    public double getMinY() { return minY; }
    public double getMaxY() { return maxY; }
}
