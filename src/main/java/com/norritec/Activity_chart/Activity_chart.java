/*
 * Shows bowling summaries as a time chart above a matching list, with a spinner choosing between
 * score, strike, spare and open-frame views. onResume reloads the summaries through SummaryDao
 * using the filter, filter switch and user id passed in the intent, hands them to the list adapter
 * and redraws the chart. Picking a spinner entry updates the visible stat headers, the list mode
 * and the chart, all keyed by the spinner position. Each redraw builds a fresh ChartBuilder from
 * the current settings and puts a new chart view into the chart container.
 */
package com.norritec.Activity_chart;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.SummaryDao;
import app.util.AndroidVersion;
import app.util.LocaleHelper;
import app.util.Logger;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.SettingData;
import com.norritec.duckpinbowling.Myapp;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Activity_chart extends AppCompatActivity {
    Context context = this;
    String tag = "Bowling";
    Myapp app;
    private LinearLayout m_linearlayout;
    private GraphicalView mChartView;
    Spinner spn;
    ChartListAdapter listAdapter;
    ListView listView;
    ChartBuilder builder;
    /**
     * Replaced, not mutated, by onResume, so the list adapter has to be handed the new list
     * through setItems.
     */
    ArrayList<SettingData> settings = new ArrayList<>();
    long userId;

    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    FilterData filter;
    boolean filterOn;

    /**
     * Must run after setContentView, since the lookups search the inflated layout.
     */
    private void initViews() {
        m_linearlayout = (LinearLayout) findViewById(R.id.ll_chart);
        listView = (ListView) findViewById(R.id.lv);
        spn = (Spinner) findViewById(R.id.spinner_chart_type);
    }

    // apply the language chosen in the preferences
    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        int newLanguage = preferenceData.getLanguage();

        // A stored language of -1 leaves the system locale in place.
        if (newLanguage == -1) {
            super.attachBaseContext(newBase);
            return;
        } else {
            Locale newLocale = LocaleHelper.applyLocale(newBase);

            Configuration conf = newBase.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                conf.setLocale(newLocale);
                // Above API level N a configuration context carries the locale; at level N and
                // below, the configuration is applied to the resources after attaching.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context context = newBase.createConfigurationContext(conf);
                    super.attachBaseContext(context);
                    return;
                }
            } else {
                conf.locale = newLocale;
            }
            super.attachBaseContext(newBase);
            // Resources are reachable only once the base context is attached, so this update must
            // follow super.attachBaseContext.
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }
    }


    /**
     * Toggles the six header views in the order max, avg, min, strike, spare, open frame: position
     * 0 shows the first three, any other position shows avg and the last three.
     */
    public void updateStatVisibility(int chartType) {
        TextView[] tvList = {(TextView) findViewById(R.id.tv_max), (TextView) findViewById(R.id.tv_avg), (TextView) findViewById(R.id.tv_min),
                (TextView) findViewById(R.id.tv_strike), (TextView) findViewById(R.id.tv_spare), (TextView) findViewById(R.id.tv_openframe)};
        boolean[] bList;
        if (chartType == 0) {           // chart score : max, avg, min : show  strike, spare, open frame : hide
            bList = new boolean[]{true, true, true, false, false, false};
        } else {                        // other chart : max, min : hide  avg, strike, spare, open frame : show
            bList = new boolean[]{false, true, false, true, true, true};
        }

        for (int i = 0; i < 6; i++) {
            int vis = bList[i] == true ? View.VISIBLE : View.GONE;
            tvList[i].setVisibility(vis);
        }
    }


    /**
     * One colour per chart position, all at alpha 200 with equal saturation and value and
     * differing only in hue; updateChart indexes it by spinner position, so that position must
     * stay within 0 to 3.
     */
    int colors[] = {Color.HSVToColor(200, new float[]{217, (float)0.72, (float) 0.7}),
            Color.HSVToColor(200, new float[]{4, (float)0.72, (float)0.7}),
            Color.HSVToColor(200, new float[]{44, (float)0.72, (float)0.7}),
            Color.HSVToColor(200, new float[]{136, (float)0.72, (float)0.7})};

    public void updateChart() {
        int chartType = spn.getSelectedItemPosition();
        String title = getChartTitle();

        // The position's colour goes in the builder's third argument and the position itself in
        // its mode argument, which selects the plotted series.
        builder = new ChartBuilder(context, settings, colors[chartType], chartType, title, app.isPrefFlagSet());
        builder.buildSeries();
        mDataset = builder.dataset;
        mRenderer = builder.renderer;

        // Removing the old view before adding the new one keeps a single chart in the container.
        m_linearlayout.removeAllViewsInLayout();
        mChartView = null;
        if (mChartView == null) {
            // X values are epoch millis from SettingData, shown as dates in the given pattern.
            mChartView = ChartFactory.getTimeChartView(context, mDataset, mRenderer, "yyyy-MM-dd");
            m_linearlayout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mChartView.a();
        } else {
            mChartView.a();
        }
    }

    /**
     * Positions 1 to 3 get a percent label; position 0 and any other position fall back to the
     * score title.
     */
    public String getChartTitle() {
        String title = getString(R.string.SCORE);

        int chartType = spn.getSelectedItemPosition();

        switch (chartType) {
            case 1:
                title = getString(R.string.STRIKE) + " %";
                break;
            case 2:
                title = getString(R.string.SPARE) + " %";
                break;
            case 3:
                title = getString(R.string.OPEN_FRAME) + " %";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose(tag,"");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        if (!(AndroidVersion.getVersion(this)>=7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTitle(getString(R.string.CHART));
        initViews();

        // Default filter, replaced below when the intent carries extras; without extras userId
        // stays 0 and filterOn false.
        filter = new FilterData(context);

        filterOn = false;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            filter = bundle.getParcelable("filterData");
            filterOn = bundle.getBoolean("bFilterOn");
            userId = bundle.getLong("user_id");
        }

        app = (Myapp) context.getApplicationContext();
        // The adapter starts on the still-empty settings list; onResume supplies the loaded one.
        listAdapter = new ChartListAdapter(context, settings);
        listView.setAdapter(listAdapter);

        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Log.v("bowlapp", "pos = " + pos);
                // Clearing the chart, then refreshing headers and list mode before redrawing,
                // keeps list and chart on the same position.
                m_linearlayout.removeAllViewsInLayout();
                mChartView = null;

                updateStatVisibility(pos);
                listAdapter.setMode(pos);
                listAdapter.notifyDataSetChanged();

                updateChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the chart view so the container no longer holds it once the activity is gone.
        m_linearlayout.removeAllViewsInLayout();
        mChartView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so list and chart reflect the database as it stands whenever the
        // activity returns to the front.
        settings = SummaryDao.listDistinctSummaries(context, filter.buildWhereClause(context, filterOn, userId), "", "", "");
        int chartType = spn.getSelectedItemPosition();
        updateStatVisibility(chartType);
        // Needed because settings now points to a new list that the adapter does not hold.
        listAdapter.setItems(settings);
        listAdapter.setMode(chartType);
        listAdapter.notifyDataSetChanged();
        updateChart();
    }
}
