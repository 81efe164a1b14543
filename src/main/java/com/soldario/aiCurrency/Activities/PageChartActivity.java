/*
 * Shows a chart of exchange rates between two chosen currencies and lets the user pick the pair,
 * the range of days and the chart type. onResume chooses between a ready layout (spinners, strip
 * lines and a ChartView) and a not-ready layout with an update button, depending on whether
 * ChartRatesProvider has rates. Spinner and menu callbacks store each choice in Preferences and
 * lead into updateChartData, zoomChart and updateChartType, which share m_pointsPerY and
 * m_rangeCache. updateRates downloads rates on a daemon thread, and a Handler reports progress and
 * rebuilds the content when the provider signals Ready.
 */
package com.soldario.aiCurrency.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartCollection;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Types.ChartCandleStickType;
import com.soldario.aiCharts.Types.ChartTypes;
import com.soldario.aiCurrency.Adapters.CurrencySpinner;
import com.soldario.aiCurrency.Adapters.SpinnerDropDownAdapter;
import com.soldario.aiCurrency.Business.Currency;
import com.soldario.aiCurrency.Collections.CurrenciesCollection;
import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.Preferences;
import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.RateProviders.ChartRatesProvider;

import java.text.SimpleDateFormat;

/**
 * Registered as the item listener of all three spinners, so a single onItemSelected serves the
 * currency pair and the range.
 */
public class PageChartActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Divisor factor for strip line height: the band is (max - min) / (point count * this factor),
     * so with 90 points each band spans about 1/13.5 of the rate range.
     */
    private static final float s_striplineRelativeWidth = 0.15F;
    /**
     * Number of daily records in the full range; a range of this many days means no zoom and no
     * scroll arrows.
     */
    private static final int s_totalECBRecords = 90;
    private LinearLayout m_chartRangeElement;
    private Spinner m_spChartRange;
    private ChartView m_chartView;
    private CurrencySpinner m_fromCurrencySpinner;
    private CurrencySpinner m_toCurrencySpinner;
    private ProgressDialog m_progressDlg;
    private ChartAxisStripLine m_endStripline;
    private ChartAxisStripLine m_startStripline;
    /**
     * True while the ready layout is shown with data; onResume compares it with the provider to
     * decide whether to rebuild.
     */
    private boolean m_chartDataAvailable;

    private ChartRatesProvider m_ratesProvider;
    private SimpleDateFormat m_striplineDateFormat;
    private boolean m_firstRun = true;
    /**
     * Last positions handled by onItemSelected; starting at -1 makes the first callback for each
     * spinner always reload the chart.
     */
    private int m_toCurrencySelectionIndex = -1;
    private int m_fromCurrencySelectionIndex = -1;
    /**
     * Day count last passed to zoomChart, reapplied by updateChartData after points are reloaded
     * and checked by the touch listener.
     */
    private int m_rangeCache = Integer.MIN_VALUE;
    private ImageView m_leftArrow;
    private ImageView m_upArrow;
    private ImageView m_rightArrow;
    private ImageView m_downArrow;
    private CurrenciesCollection m_currCollection;
    private CurrencyApplication m_app;
    private boolean m_freezeChartUpdates;
    private Thread m_updateThread;
    /**
     * Number of values each point of the current chart type needs; 1 selects the single-rate path
     * with zoom and strip lines, anything else selects the grouped path.
     */
    private int m_pointsPerY = 1;
    /**
     * Built once and copied into each new strip line's text paint in initializeViewMembers.
     */
    private final Paint m_striplinesTextPaint = new Paint();

    public PageChartActivity() {
        m_striplinesTextPaint.setColor(Color.WHITE);
        m_striplinesTextPaint.setTextSize(14);
        m_striplinesTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The provider needs the application instance for its data access.
        m_app = (CurrencyApplication) this.getApplication();
        m_ratesProvider = new ChartRatesProvider(m_app);

        m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setMessage(getString(R.string.dlg_updating_msg));
        // Lets the back key stop a running download from the progress dialog.
        m_progressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    m_ratesProvider.requestCancelRatesLoad();
                }
                // Returning false leaves the key to the dialog's own handling, so back still
                // dismisses it after the cancel request.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        boolean ratesAvailable = m_ratesProvider.ratesAvailable();

        // The layout is rebuilt only on the first resume or when rate availability has changed
        // since the last build; otherwise the current views are kept.
        if (ratesAvailable != m_chartDataAvailable || m_firstRun) {
            if (ratesAvailable) {
                buildReadyContent();
                updateChartData();
            } else {
                // Going from ready to not-ready detaches listeners from the old views; on the
                // first run no ready views exist yet, so this step is skipped.
                if (!m_firstRun)
                    unInitializeViewMembers();

                buildNotReadyContent();
            }

            m_chartDataAvailable = ratesAvailable;
        }

        m_firstRun = false;

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the progress dialog before state is saved so it is not left attached to an
        // activity being torn down.
        m_progressDlg.cancel();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        // save selected index
        switch (parent.getId()) {
            case R.id.fromCurrencySpinner:
                // Comparing with the cached index skips reloading when the spinner reports the
                // position it already shows.
                if (m_fromCurrencySelectionIndex != position) {
                    m_app.getPreferences().setChartFromCurrencyIndex(position);
                    updateChartData();
                    m_fromCurrencySelectionIndex = position;
                }
                break;

            case R.id.toCurrencySpinner:
                if (m_toCurrencySelectionIndex != position) {
                    m_app.getPreferences().setChartToCurrencyIndex(position);
                    updateChartData();
                    m_toCurrencySelectionIndex = position;
                }
                break;

            case R.id.spChartRange:
                m_app.getPreferences().setChartRangeIndex(position);
                // The range entries from R.array.report_period are parsed as whole numbers of
                // days, so every entry must be an integer string or parseInt throws.
                int selection = Integer.parseInt(parent.getItemAtPosition(position).toString());
                zoomChart(selection);

                // Choosing the full range disables zoom, so there is nothing to scroll and the
                // arrow hint is not played.
                if (selection != s_totalECBRecords)
                    animateScrollArrows();

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // pass
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Menu handlers
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // chart types submenu
        SubMenu submenu = menu.addSubMenu(Menu.NONE, R.string.chart_types_submenu_header, Menu.NONE, R.string.chart_types_submenu_header).setIcon(R.drawable.ico_chart);
        // Shared by all chart type items: the item title itself is stored as the chart type and
        // later passed to ChartTypes.get, so titles must match names ChartTypes recognises.
        MenuItem.OnMenuItemClickListener chartTypeChangeHandler = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.setChecked(true);
                m_app.getPreferences().setChartType((String) item.getTitle());
                updateChartType();
                return true;
            }
        };
        submenu.add("Line").setOnMenuItemClickListener(chartTypeChangeHandler);
        submenu.add("Hilo Open Close").setOnMenuItemClickListener(chartTypeChangeHandler);
        submenu.add("Candle Stick").setOnMenuItemClickListener(chartTypeChangeHandler);
        submenu.add("Step Line").setOnMenuItemClickListener(chartTypeChangeHandler);

        // Makes the type items exclusive radio-style choices, so checking one unchecks the others.
        submenu.setGroupCheckable(Menu.NONE, true, true);

        // String resource ids double as menu item ids, which onPrepareOptionsMenu and
        // onOptionsItemSelected match against.
        menu.add(Menu.NONE, R.string.swap_currencies_menu_title, Menu.NONE, R.string.swap_currencies_menu_title).setIcon(R.drawable.ico_swap);
        menu.add(Menu.NONE, R.string.synchronize_btn_title, Menu.NONE, R.string.synchronize_btn_title).setIcon(R.drawable.ico_sync);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // show/hide submenu for rates
        MenuItem chartTypesSubmenuItem = menu.findItem(R.string.chart_types_submenu_header);
        MenuItem swapCurrenciesMenuItem = menu.findItem(R.string.swap_currencies_menu_title);

        // Chart types and swap need a built chart, so they are hidden without data; synchronize
        // stays visible in both states.
        chartTypesSubmenuItem.setVisible(m_chartDataAvailable);
        swapCurrenciesMenuItem.setVisible(m_chartDataAvailable);

        if (m_chartDataAvailable) {
            SubMenu submenu = chartTypesSubmenuItem.getSubMenu();
            String chartType = m_app.getPreferences().getChartType();
            // Marks the item whose title equals the stored type; if no title matches, no item is
            // checked.
            for (int i = 0; i < submenu.size(); i++) {
                MenuItem item = submenu.getItem(i);
                if (item.getTitle().equals(chartType)) {
                    item.setChecked(true);
                    break;
                }
            }

            return super.onPrepareOptionsMenu(menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.synchronize_btn_title:
                // When no data is shown the ready layout has not been built, so the download must
                // build the views before filling them.
                updateRates(!m_chartDataAvailable);
                break;
            case R.string.swap_currencies_menu_title:
                swapCurrencies();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateRates(final boolean initViews) {
        // Nothing happens, not even the dialog, if the network check fails.
        if (m_app.tryNetworkConnection(true, true)) {
            m_progressDlg.show();

            // Created here on the UI thread, so handleMessage runs on the UI thread and may touch
            // the views while the download runs elsewhere.
            final Handler updateEventHandler = new Handler() {
                private ChartRatesProvider.ProgressStatus[] m_statusValues;

                {
                    m_statusValues = ChartRatesProvider.ProgressStatus.values();
                }

                @Override
                public void handleMessage(Message msg) {
                    // msg.what carries the status ordinal set in onProgressChanged, mapped back
                    // through the cached values() array.
                    ChartRatesProvider.ProgressStatus status = m_statusValues[msg.what];

                    switch (status) {
                        default:
                            break;
                        case Connecting:
                            m_progressDlg.setMessage(m_ratesProvider.toString(status));
                            break;
                        case Downloading:
                        case Processing:
                            // arg1 holds the progress truncated to an int, shown as a percentage,
                            // e.g. 42.7 becomes "42%".
                            m_progressDlg.setMessage(m_ratesProvider.toString(status) + " " + msg.arg1 + "%");
                            break;
                        case Ready:
                            m_progressDlg.setMessage(m_ratesProvider.toString(status));
                            // The failure toast is shown in addition to rebuilding; the content
                            // shown next still depends only on ratesAvailable.
                            if (msg.arg1 == ChartRatesProvider.UPDATE_FAILED_MSG)
                                Toast.makeText(PageChartActivity.this, R.string.dlg_update_failed_msg, Toast.LENGTH_SHORT).show();
                            if (m_ratesProvider.ratesAvailable()) {
                                if (initViews)
                                    buildReadyContent();

                                updateChartData();
                            } else {
                                buildNotReadyContent();
                            }

                            // Waits for the worker to finish, retrying the join if interrupted,
                            // before the dialog closes; this blocks the UI thread until the
                            // worker's run returns.
                            boolean retry = true;
                            while (retry) {
                                try {
                                    m_updateThread.join();
                                    retry = false;
                                } catch (InterruptedException e) {
                                    // pass
                                }
                            }
                            m_progressDlg.cancel();
                            break;
                    }
                }
            };

            final Runnable updateChartDataRunnable = new Runnable() {
                @Override
                public void run() {
                    // Attach update event handler
                    m_ratesProvider.setProgressChangeListener(new ChartRatesProvider.OnProgressChangedListener() {
                        @Override
                        public void onProgressChanged(ChartRatesProvider sender, ChartRatesProvider.ProgressStatus status, double progress) {
                            Message m = new Message();
                            m.what = status.ordinal();
                            m.arg1 = (int) progress;
                            updateEventHandler.sendMessage(m);
                        }
                    });
                    m_ratesProvider.loadRatesFromWeb();
                }
            };

            // Kept in a field so the Ready handler can join it; daemon status keeps it from
            // holding the process open.
            m_updateThread = new Thread(updateChartDataRunnable);
            m_updateThread.setDaemon(true);
            m_updateThread.start();
        }
    }

    /**
     * Detaches this activity from the ready views before the not-ready layout replaces them;
     * m_chartView must be non-null, which holds because this is reached only after the ready
     * layout was built.
     */
    private void unInitializeViewMembers() {
        if (m_spChartRange != null) {
            m_spChartRange.setOnItemSelectedListener(null);
        }

        if (m_fromCurrencySpinner != null) {
            m_fromCurrencySpinner.setOnItemSelectedListener(null);
        }

        if (m_toCurrencySpinner != null) {
            m_toCurrencySpinner.setOnItemSelectedListener(null);
        }

        m_toCurrencySpinner = null;
        m_fromCurrencySpinner = null;
        m_spChartRange = null;
        m_chartView.setOnTouchListener(null);
        m_chartView = null;
    }

    private void buildNotReadyContent() {
        // hide chart
        this.setContentView(R.layout.act_page_chart_not_ready);

        Button updateButton = (Button) findViewById(R.id.chart_not_ready_btn);
        // Data is missing here, so the download is asked to build the ready views as well.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRates(true);
            }
        });
    }

    /**
     * Views are looked up in initializeViewMembers and the chart set up in initializeChart, so the
     * layout must be set first.
     */
    private void buildReadyContent() {
        this.setContentView(R.layout.act_page_chart_ready);

        initializeViewMembers();
        initializeChart();
    }

    private void initializeViewMembers() {
        // Two strip lines are created once and reused: updateChartData resets their width, start
        // and text on every reload.
        m_startStripline = new ChartAxisStripLine(0, 0);
        m_startStripline.setBackground(this.getResources().getDrawable(R.drawable.stripline_start_bg));
        m_startStripline.getTextPaint().set(m_striplinesTextPaint);
        m_endStripline = new ChartAxisStripLine(0, 0);
        m_endStripline.setBackground(this.getResources().getDrawable(R.drawable.stripline_end_bg));
        m_endStripline.getTextPaint().set(m_striplinesTextPaint);
        m_striplineDateFormat = new SimpleDateFormat(getString(R.string.chart_xaxis_lables_format));
        m_leftArrow = (ImageView) this.findViewById(R.id.left_chart_arrow);
        m_upArrow = (ImageView) this.findViewById(R.id.up_chart_arrow);
        m_rightArrow = (ImageView) this.findViewById(R.id.right_chart_arrow);
        m_downArrow = (ImageView) this.findViewById(R.id.down_chart_arrow);
        m_chartRangeElement = (LinearLayout) this.findViewById(R.id.chart_range_element);

        // Must run before the currency spinners are built, since they use m_currCollection as
        // their adapter.
        initCurrenciesCollection();

        Preferences prefs = m_app.getPreferences();

        // "from" currency spinner 
        m_fromCurrencySpinner = initializeSpinner(R.id.fromCurrencySpinner, prefs.getChartFromCurrencyIndex());

        // "to" currency spinner 
        m_toCurrencySpinner = initializeSpinner(R.id.toCurrencySpinner, prefs.getChartToCurrencyIndex());

        // "chart range" spinner 
        m_spChartRange = (Spinner) findViewById(R.id.spChartRange);
        ArrayAdapter<CharSequence> rangeAdapter = ArrayAdapter.createFromResource(this, R.array.report_period, android.R.layout.simple_spinner_item);
        rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spChartRange.setAdapter(rangeAdapter);
        m_spChartRange.setOnItemSelectedListener(this);
        // Restores the saved range; the selection callback then stores it again and zooms the
        // chart.
        m_spChartRange.setSelection(prefs.getChartRangeIndex());
    }

    private void swapCurrencies() {
        int fromCurrency = m_fromCurrencySpinner.getSelectedItemPosition();
        int toCurrency = m_toCurrencySpinner.getSelectedItemPosition();

        // XOR swap of the two positions, e.g. from 2 and to 5: to becomes 7, from becomes 5, to
        // becomes 2.
        toCurrency ^= fromCurrency;
        fromCurrency ^= toCurrency;
        toCurrency ^= fromCurrency;

        // updateChartData returns at once while this flag is set, so the two setSelection calls
        // are wrapped between raising and clearing it.
        m_freezeChartUpdates = true;
        m_fromCurrencySpinner.setSelection(fromCurrency);
        m_toCurrencySpinner.setSelection(toCurrency);
        m_freezeChartUpdates = false;
    }

    private void initializeChart() {
        ChartView chartView = (ChartView) findViewById(R.id.chartView);

        // Uses the first series and area defined by the layout; the rest of the class reads the
        // same index 0.
        ChartSeries series = chartView.getSeries().get(0);

        // init chart candle stick type
        series.setAttribute(ChartCandleStickType.PRICE_UP_COLOR, getResources().getColor(R.color.price_up_candle_color));
        series.setAttribute(ChartCandleStickType.PRICE_DOWN_COLOR, getResources().getColor(R.color.price_downl_candle_color));

        // init chart y axis
        ChartAxis axis = chartView.getAreas().get(0).getDefaultYAxis();
        axis.setPosition(ChartAxis.Position.Right);
        axis.setLabelPosition(ChartAxis.LabelPosition.Inside);
        axis.getLabelPaint().setShadowLayer(2, 0, 0, Color.BLACK);

        // init chart x axis
        axis = chartView.getAreas().get(0).getDefaultXAxis();
        axis.setLabelsMode(ChartAxis.LabelsMode.RangeLabels);
        axis.setValueType(ChartAxis.ValueType.Date);
        axis.getScale().resetZoom();
        axis.setFormat(getString(R.string.chart_xaxis_lables_format));
        axis.getLabelPaint().setShadowLayer(2, 0, 0, Color.BLACK);

        // enable touch scrolling
        chartView.setPanning(ChartView.PANNING_HORIZONTAL);

        // show scrolling arrows while the chart is touched
        chartView.setOnTouchListener(new View.OnTouchListener() {
            // Arrows appear on touch only when the chart is zoomed into part of the range and
            // shows single-rate points; lifting or leaving the view hides them.
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN && m_rangeCache != s_totalECBRecords && m_pointsPerY == 1) {
                    showScrollingArrows();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE) {
                    hideScrollingArrows();
                }
                // Returning false lets the ChartView go on handling the event, so horizontal
                // panning still works.
                return false;
            }
        });

        // Stored before updateChartType, which reads m_chartView.
        m_chartView = chartView;

        // force chart update
        updateChartType();
    }

    private void showScrollingArrows() {
        // Stops any running hint animation so the arrows stay plainly visible while the chart is
        // touched.
        m_leftArrow.clearAnimation();
        m_rightArrow.clearAnimation();
        m_leftArrow.setVisibility(View.VISIBLE);
        m_rightArrow.setVisibility(View.VISIBLE);
    }

    private void hideScrollingArrows() {
        m_leftArrow.setVisibility(View.INVISIBLE);
        m_rightArrow.setVisibility(View.INVISIBLE);
    }

    private void updateChartData() {
        if (m_freezeChartUpdates)
            return;

        // Both spinners must have a selection; their item text is the currency code passed to the
        // provider.
        String fromCurrency = m_fromCurrencySpinner.getSelectedItem().toString();
        String toCurrency = m_toCurrencySpinner.getSelectedItem().toString();

        // declare loop variales
        ChartPointCollection points = (ChartPointCollection) m_chartView.getSeries().get(0).getPoints();
        ChartAxis yAxis = m_chartView.getAreas().get(0).getDefaultYAxis();
        ChartCollection<ChartAxisStripLine> striplines = yAxis.getStripLines();

        // Old strip lines and points are dropped so each reload draws only the current pair.
        striplines.clear();
        points.clear();

        // load exchange rates for the selected currency pair
        ChartRatesProvider.RateInfo[] rates = m_ratesProvider.getExchangeRates(fromCurrency, toCurrency);

        if (m_pointsPerY == 1) {
            int ratesLength = rates.length;

            // find minimum and maximum
            double minRate = Double.MAX_VALUE;
            double maxRate = Double.MIN_VALUE;
            for (int i = 0; i < ratesLength; i++) {
                ChartRatesProvider.RateInfo buffer = rates[i];

                if (minRate > buffer.Rate)
                    minRate = buffer.Rate;

                if (maxRate < buffer.Rate)
                    maxRate = buffer.Rate;

                points.addDate(buffer.Date, buffer.Rate);
            }

            // Worked example: rates from 1.30 to 1.40 over 90 points give (0.10) / (90 * 0.15) ≈
            // 0.0074; each band is centred on a rate by starting half a width below it.
            double striplineWidth = (maxRate - minRate) / (ratesLength * s_striplineRelativeWidth);
            m_startStripline.setWidth(striplineWidth);
            m_endStripline.setWidth(striplineWidth);
            // The start and end bands mark the first and last rates and are labelled with their
            // dates; this needs at least one rate, or rates[0] throws.
            m_startStripline.setStart(rates[0].Rate - striplineWidth / 2);
            m_endStripline.setStart(rates[ratesLength - 1].Rate - striplineWidth / 2);
            m_startStripline.setText(m_striplineDateFormat.format(rates[0].Date));
            m_endStripline.setText(m_striplineDateFormat.format(rates[ratesLength - 1].Date));

            // add two strip lines
            striplines.add(m_startStripline);
            striplines.add(m_endStripline);

            // Reapplies the last chosen range, since the axis scale is reset when points change.
            zoomChart(m_rangeCache);
        } else {
            // Grouped types show the whole period, so any zoom from the single-rate path is
            // undone.
            m_chartView.getAreas().get(0).getDefaultXAxis().getScale().resetZoom();
            fillMultidimensionalData(points, rates, m_pointsPerY);
        }

        m_chartDataAvailable = true;
    }

    /**
     * Groups consecutive rates into rows of dimensions + 1 and adds one multi-value point per row.
     */
    private void fillMultidimensionalData(ChartPointCollection points, ChartRatesProvider.RateInfo[] data, int dimensions) {
        int columnCount = dimensions + 1;

        // Integer division drops trailing rates that do not fill a row, e.g. 92 rates with 5
        // columns give 18 rows and 2 unused rates.
        for (int rowIndex = 0, dataLength = data.length / columnCount; rowIndex < dataLength; rowIndex++) {
            double min = Double.MAX_VALUE;
            double max = Double.MIN_VALUE;
            double mid = 0;
            double change = 0;

            double prev = 0;
            for (int column = 0; column < columnCount; column++) {
                double rate = data[rowIndex * columnCount + column].Rate;
                min = Math.min(min, rate);
                max = Math.max(max, rate);
                mid += rate;

                if (prev != 0)
                    change += rate - prev;

                prev = rate;
            }
            double average = mid / columnCount;

            // Each point holds {row minimum, row maximum, first rate, rate at column 4} and takes
            // its date from column 4; with dimensions 4 that column is the last of the row.
            points.addDate(data[rowIndex * columnCount + 4].Date, new double[]{min, max, data[rowIndex * columnCount].Rate, data[rowIndex * columnCount + 4].Rate});
        }
    }

    private void zoomChart(int daysCount) {
        // redraw chart series using determinated zooming
        ChartAxis axis = m_chartView.getChart().getAreas().get(0).getDefaultXAxis();

        // Refreshes the area before the scale is reset and any new zoom is applied.
        m_chartView.getChart().getAreas().get(0).refresh();

        axis.getScale().resetZoom();
        // Zoom is the chosen share of the full range, e.g. 30 days gives 30 / 90 ≈ 0.33; the full
        // range or a grouped type keeps the reset scale.
        if (daysCount < s_totalECBRecords && m_pointsPerY == 1)
            axis.getScale().mulZoom(daysCount / (double) s_totalECBRecords);

        m_rangeCache = daysCount;
    }

    private void updateChartType() {
        String typeName = m_app.getPreferences().getChartType();
        // Every series gets the stored type, and the value count of that type decides the data
        // layout.
        for (ChartSeries series : m_chartView.getSeries()) {
            series.setType(ChartTypes.get(typeName));
        }

        int pointsPerY = ChartTypes.get(typeName).getRequiredUsages().length;

        // The range picker only applies to single-value types, so it is removed from the layout
        // otherwise.
        setChartRangeEnabled(pointsPerY == 1);

        // Data is reloaded only when the value count changes; switching between two types with the
        // same count keeps the loaded points.
        if (pointsPerY != m_pointsPerY) {
            m_pointsPerY = pointsPerY;
            updateChartData();
        }
    }

    private void setChartRangeEnabled(boolean value) {
        m_chartRangeElement.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void animateScrollArrows() {
        // Loads a fresh animation for all four arrows from resources; showScrollingArrows clears
        // the left and right ones again.
        m_leftArrow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_arrow_animation));
        m_upArrow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.up_arrow_animation));
        m_rightArrow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_arrow_animation));
        m_downArrow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_arrow_animation));
    }

    private void initCurrenciesCollection() {
        // The currency list is loaded once and kept across layout rebuilds.
        if (m_currCollection == null) {
            Cursor c = m_app.getDatabaseHelper().selectDistinctChartCurrencies();

            // if currency list is empty - don't initialize spinners
            if (c.getCount() == 0) {
                c.close();
                return;
            }

            m_currCollection = new CurrenciesCollection(this);
            Currency currency;

            // Allowed currencies for Chart
            while (c.moveToNext()) {
                // Column 0 of the cursor holds the currency abbreviation, resolved against the
                // application's full currency list.
                String currencyAbbreviation = c.getString(0);
                currency = m_app.getCurrencies().findByAbbreviation(currencyAbbreviation);
                m_currCollection.add(currency);
            }

            c.close();
        }
    }

    private CurrencySpinner initializeSpinner(int spin_id, int selectedIndex) {
        CurrencySpinner spinner = (CurrencySpinner) findViewById(spin_id);
        spinner.setAdapter(m_currCollection);
        // The saved index is applied before the listener is attached; the listener then receives
        // the resulting selection callback.
        spinner.setSelection(selectedIndex);

        // The drop-down list uses its own adapter over the same collection as the closed spinner.
        final SpinnerDropDownAdapter ddAdapter = new SpinnerDropDownAdapter(this, m_currCollection);
        spinner.setDropDownAdapter(ddAdapter);
        spinner.setOnItemSelectedListener(this);
        return spinner;
    }
}
