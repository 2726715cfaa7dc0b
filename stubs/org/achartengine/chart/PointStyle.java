// STAND-IN for AChartEngine (org.achartengine), which no registry serves. Written for this project:
// only the members ChartBuilder and Activity_chart call, several under the minified
// names they use. It keeps the series and settings it is given; it does not draw a chart.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
