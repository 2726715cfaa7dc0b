/*
 * Turns a list of SettingData summaries into an achartengine dataset and matching renderer for a
 * time chart. The caller constructs it with the summaries, a mode and a title, calls buildSeries
 * once, then reads the public dataset and renderer fields. In mode 0 three series plot average,
 * maximum and minimum scores; modes 1 to 3 plot a single strike, spare or open-frame percentage
 * series, and any other mode plots totals. configureRenderer then sets fonts, colours and margins,
 * and pads the axis ranges from the built series.
 */
package com.norritec.Activity_chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.norritec.data.SettingData;

import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartBuilder extends ChartBase {
    public XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    public XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    ArrayList<SettingData> settings = new ArrayList<>();
    int chartType;
    /**
     * Passed to each SettingData getter to choose between handicap and plain values; set from the
     * constructor's bHandicap.
     */
    boolean handicap;
    /**
     * Selects which series buildSeries fills and how the y range is computed.
     */
    int mode;
    String title;
    private DisplayMetrics displayMetrics;

    public ChartBuilder(Context context, ArrayList<SettingData> settings, int chartType, int mode, String title, boolean bHandicap) {
        Calendar cal = Calendar.getInstance();
        this.settings = settings;
        this.chartType = chartType;
        this.handicap = handicap;
        this.mode = mode;
        this.title = title;
        displayMetrics = context.getResources().getDisplayMetrics();
        this.handicap = bHandicap;
    }

    /**
     * Scales by display density and truncates; with density 2.0, toPx(2) gives 4 pixels.
     */
    int toPx(float sp) {
        return (int) (sp * displayMetrics.density);
    }

    /**
     * Scales by the font scale density without truncating, e.g. toSp(14) gives 42.0 at
     * scaledDensity 3.0.
     */
    float toSp(float sp) {
        return sp * displayMetrics.scaledDensity;
    }

    /**
     * Appends to dataset and renderer, so it must run once per builder; Activity_chart creates a
     * new builder for each redraw.
     */
    public void buildSeries() {
        XYSeries mCurrentSeries = new XYSeries("series1");
        XYSeries mCurrentSeries2 = new XYSeries("series2");
        XYSeries mCurrentSeries3 = new XYSeries("series3");
        // Dataset order must match the renderer order below, since each series is drawn with the
        // renderer at the same index.
        dataset.addSeries(mCurrentSeries);

        if (mode == 0) {
            dataset.addSeries(mCurrentSeries2);
            dataset.addSeries(mCurrentSeries3);
        }

        // All three renderers are created, but only the first is added outside mode 0.
        XYSeriesRenderer renderer1 = new XYSeriesRenderer();
        XYSeriesRenderer renderer2 = new XYSeriesRenderer();
        XYSeriesRenderer renderer3 = new XYSeriesRenderer();


        if (mode == 0) {
            styleSeries(renderer1, Color.rgb(0, 192, 0));
            styleSeries(renderer2, Color.rgb(0, 0, 255));
            styleSeries(renderer3, Color.rgb(255, 0, 0));
        } else {
            styleSeries(renderer1, Color.HSVToColor(200, new float[]{217, (float) 0.72, (float) 0.7}));
        }

        renderer.addSeriesRenderer(renderer1);
        if (mode == 0) {
            renderer.addSeriesRenderer(renderer2);
            renderer.addSeriesRenderer(renderer3);
        }

        // build dataset
        for (int i = 0; i < settings.size(); i++) {
            // Each summary adds one point per active series at its timestamp, e.g. in mode 0 a
            // summary with average 150, max 180 and min 120 adds those three y values at the same
            // x.
            SettingData set = settings.get(i);
            switch (mode) {
                case 1: mCurrentSeries.add(set.getTimeMillis(), set.getStrikePercent(handicap)); break;
                case 2: mCurrentSeries.add(set.getTimeMillis(), set.getSparePercent(handicap)); break;
                case 3: mCurrentSeries.add(set.getTimeMillis(), set.getOpenFramePercent(handicap)); break;
                case 0:
                    mCurrentSeries.add(set.getTimeMillis(), set.getAverage(handicap));
                    mCurrentSeries2.add(set.getTimeMillis(), set.maxScore);
                    mCurrentSeries3.add(set.getTimeMillis(), set.minScore);
                    break;
                default:
                    mCurrentSeries.add(set.getTimeMillis(), set.total);
                    break;
            }
        }
        // Runs after the points are in place because the axis ranges are taken from the series
        // bounds.
        configureRenderer(mCurrentSeries, mCurrentSeries2, mCurrentSeries3);
    }

    /*
        Style the series
     */
    public void styleSeries(XYSeriesRenderer series, int color) {
        // A line width of 2 density-independent units, converted to pixels.
        float lineWidth = toPx(2);
        series.a(lineWidth);
        series.a(false);
        series.b(false);
        series.setPointStyle(PointStyle.CIRCLE);
        series.c(true);
        series.a(color);
    }

    public void configureRenderer(XYSeries series1, XYSeries series2, XYSeries series3) {
        // Title, label and axis-scale text all use 14 scaled to pixels.
        float title_font_size = toSp(14);
        float label_font_size = toSp(14);
        float scale_font_size = toSp(14);
        float marginSp[] = {(float) 15.0, (float) 30.0, (float) 5.0, (float) 30.0};
        // Converted with toPx, so at density 2.0 the margins become 30, 60, 10 and 60 pixels.
        int margins[] = {toPx(marginSp[0]), toPx(marginSp[1]), toPx(marginSp[2]), toPx(marginSp[3])};

        renderer.a(this.title);
        renderer.a(title_font_size);
        renderer.e(label_font_size);
        renderer.b(scale_font_size);
        renderer.j(false);
        renderer.a(true, true);
        renderer.b(true, true);
        renderer.k(false);              // disable x axis label
        renderer.c(false);              // disable y axis label
        renderer.h(true);               // show scale x
        renderer.g(true);               // show scale y
        renderer.f(true);               // show labels x
        renderer.d(true);               // show labels y
        renderer.a(true);              // show grid
        renderer.e(false);              // disable legend
        renderer.e(0);                  // no legend text
        renderer.i(false);              // disable draw fill zone
        renderer.a(Paint.Align.CENTER);

        renderer.B(3);                  // 3 label in X axis
        renderer.D(5);                  // 5 label in Y axis

        renderer.c(Color.argb(255, 255, 255, 255));             // set background color
        renderer.A(Color.argb(255, 255, 255, 255));             // margin background color
        renderer.d(Color.BLACK);                                // axis color
        renderer.C(Color.BLACK);                                // label color
        renderer.b(0, Color.BLACK);
        renderer.b(Color.BLACK);                                // grid line color
        renderer.d(Color.BLACK);
        renderer.b(true);


        renderer.c(2f);                                         // set stroke size
        renderer.f(8f);
        renderer.a(margins);
        renderer.d(0.75f);

        // Receives the value stored as chartType, which Activity_chart fills with the colour for
        // the chosen position.
        renderer.a(chartType, 0);
        renderer.a(Paint.Align.LEFT, 0);
        renderer.b(Paint.Align.RIGHT, 0);
        /*
            xmin, xmax
         */
        double d = series1.getMaxX() - series1.getMinX();
        // Pads the x range by a tenth of its span on each side, e.g. points from 1000 to 2000 ms
        // give 900 to 2100; a single point gives no padding.
        double extra = 0.1 * d;
        renderer.b(series1.getMinX() - extra);
        renderer.a(series1.getMaxX() + extra);

        /*
            ymin, ymax
         */
        double ymin, ymax;
        // Mode 0 spans all three series so the maximum and minimum lines fit; other modes use only
        // the single series.
        if (mode == 0) {
            ymin = Math.min(series3.getMinY(), Math.min(series1.getMinY(), series2.getMinY()));
            ymax = Math.max(series3.getMaxY(), Math.max(series1.getMaxY(), series2.getMaxY()));
        } else {
            ymin = series1.getMinY();
            ymax = series1.getMaxY();
        }
        d = ymax - ymin;
        // The same tenth padding on y: values from 90 to 190 give a range of 80 to 200.
        extra = d * 0.1;
        renderer.d(ymin - extra);
        renderer.c(ymax + extra);
    }
}
