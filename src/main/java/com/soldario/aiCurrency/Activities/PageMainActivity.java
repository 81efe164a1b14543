/*
 * Drives the main converter screen, which has four currency rows, a rate summary, a scrolling
 * banner of rate changes and a button showing the chosen date and rate provider. Each row has a
 * spinner, an amount field and a calculator button; row 0 is the base and the other three are
 * targets. Spinner choices are saved to preferences and read back through getAbbreviation, and
 * each target amount is the base amount times that currency's ExchangeManager rate, so most UI
 * events end in updateRatesInfo. Rate downloads run ratesUpdateRunnable on a worker thread that
 * reports back through m_updateMessagesHandler, while a static cancel flag on ExchangeManager
 * links the progress dialog's back key to the download. Dialogs go through the showDialog,
 * onCreateDialog and onPrepareDialog cycle, so each is built once and refilled before every
 * showing.
 */
package com.soldario.aiCurrency.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldario.aiCurrency.Adapters.CurrencySpinner;
import com.soldario.aiCurrency.Adapters.SpinnerDropDownAdapter;
import com.soldario.aiCurrency.Business.Currency;
import com.soldario.aiCurrency.Collections.CurrenciesCollection;
import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.Exchange.ExchangeManager;
import com.soldario.aiCurrency.Preferences;
import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.Utilities.DateHelper;
import com.soldario.aiCurrency.Utilities.Utils;
import com.soldario.aiCurrency.Views.CalculatorView;
import com.soldario.aiCurrency.Views.CloseButtonClickEvent;
import com.soldario.aiCurrency.Views.CloseButtonClickEventListener;
import com.soldario.aiCurrency.Views.CreepingTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * <class>PageMainActivity</class> provide logic of first (main) screen. Display currencies/rates and perform
 * compute operations.
 */
public final class PageMainActivity extends Activity implements View.OnClickListener, CloseButtonClickEventListener,
        DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    // message codes
    private static final int MSG_UPDATE_FINISHED = 1;
    private static final int MSG_UPDATE_FAILED = 2;

    // currency identificators
    private static final int DEF_CURRENCY_INDEX = 0;
    /**
     * Row indices 0 to 3: getAbbreviation, getSelectedEdit, getCurrencyIndex and
     * updateDefCurrencies all switch on these values, and loops running from CURRENCY_1_INDEX to
     * CURRENCY_3_INDEX skip the base row.
     */
    private static final int CURRENCY_1_INDEX = 1;
    private static final int CURRENCY_2_INDEX = 2;
    private static final int CURRENCY_3_INDEX = 3;

    // dialog identificators
    private static final int DIALOG_CALCULATOR = 1;
    /**
     * Ids passed to showDialog. The change-rates dialog uses R.layout.dlg_change_rates as its id,
     * and that id shares a switch with these constants in onCreateDialog and onPrepareDialog, so
     * it has to differ from all of them.
     */
    private static final int DIALOG_RATE_EDITOR = 2;
    private static final int DIALOG_CHOOSE_DATE = 4;

    // styling
    private static final int s_upColor = Color.GREEN;
    /**
     * Colors for the banner's change values: green when a rate went up, red when it went down.
     */
    private static final int s_downColor = Color.RED;

    // fields
    private CalculatorView m_calculator;
    private CreepingTextView m_creepingTextView;
    private CurrencyApplication m_app;
    private Calendar m_calendar;
    private Button m_changeDateBtn;
    private CalculatorView m_rateEditor;
    private Spinner m_defCurrSpinner;
    private Spinner m_curr1Spinner;
    private Spinner m_curr2Spinner;
    private Spinner m_curr3Spinner;
    private TextView m_tvRatesToBase;
    private EditText m_curr1Edit;
    private EditText m_curr2Edit;
    private EditText m_curr3Edit;
    private EditText m_defCurrEdit;
    /**
     * Amount field picked by the last calculator button; onCloseButtonClick passes the calculator
     * result to updateEditValues, which writes into this field.
     */
    private EditText m_selectedEditText;
    private EditText m_activeCustomValue;// edit control for
                                         // changing currency rate value
    private int m_editableTextColor;
    /**
     * Target amounts are drawn in this color when their rate was entered by the user, and in
     * m_editableTextColor otherwise; see updateRates.
     */
    private int m_customCurrencyTxtColor;

    /**
     * dialog used to indicate update process
     */
    private ProgressDialog m_progressDlg;
    /**
     * Pattern handed to DateHelper.getDateString when the date button label is built.
     */
    private String m_dateButtonFormat;
    private String m_unknownRateText;
    private String m_unavailableRateText;
    /**
     * Read in this class only for the provider name on the date button; downloads read the
     * provider from preferences themselves.
     */
    private ICurrencyRateProvider m_provider;
    /**
     * Inflated once in createChangeRatesDlg and kept, so prepareChangeRatesDlg and
     * verifyCustomRates can find the dialog's fields after it is built.
     */
    private View m_changeRatesDlg_rootView;

    /**
     * runnable which update rates in separate thread
     */
    Runnable ratesUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread started by syncRates, so it changes no views and reports
            // only by posting a message code to m_updateMessagesHandler. The date is taken from
            // the calendar before the fetch, so rates are fetched for the date the user picked,
            // not for today.
            final CurrencyApplication app = getCurrencyApplication();

            final ICurrencyRateProvider rateProvider = app.getPreferences().getRatesProvider();
            app.getExchangeManager().setRateProvider(rateProvider);
            app.getExchangeManager().setDate(getCalendar().getTime());

            boolean bSuccess = app.getExchangeManager().UpdateRates();

            // A back key press on the progress dialog sets this static flag, so a cancel during
            // the first attempt keeps the fallback providers from being tried.
            final boolean bCancelSession = ExchangeManager.getCancelUpdateSession();
            if (!bSuccess && app.getPreferences().getTryNext() && !bCancelSession) {
                // try next provider
                bSuccess = tryNext(rateProvider);
            }

            if (bSuccess) {
                // The update date is saved only on success, so autoUpdateRates will try again on
                // the next start after a failure.
                app.getPreferences().setLastUpdateDate(new Date());
                m_updateMessagesHandler.sendEmptyMessage(MSG_UPDATE_FINISHED);
            } else {
                m_updateMessagesHandler.sendEmptyMessage(MSG_UPDATE_FAILED);
            }
        }

        // Tries each entry of RATE_PROVIDERS in array order, skipping the one that failed, and
        // stops at the first success. Each provider it tries is saved to preferences, so after a
        // successful fallback that provider stays selected. If every provider fails, the last one
        // tried is left in preferences.
        private boolean tryNext(final ICurrencyRateProvider failedProvider) {
            boolean bSuccess = false;
            final CurrencyApplication app = getCurrencyApplication();

            final int cnt = CurrencyApplication.RATE_PROVIDERS.length;
            for (int i = 0; i < cnt; i++) {
                if (CurrencyApplication.RATE_PROVIDERS[i].Index != failedProvider.getDescriptor().Index) {
                    // select new rates provider, to ensure we going to use it
                    app.getPreferences().setRatesProvider(CurrencyApplication.RATE_PROVIDERS[i].Index);
                    // The provider object is taken from preferences again so the manager uses the
                    // same instance that was just saved.
                    final ICurrencyRateProvider rateProvider = app.getPreferences().getRatesProvider();

                    app.getExchangeManager().setRateProvider(rateProvider);

                    // The date set in run() is still on the manager, so each fallback fetches the
                    // same day.
                    bSuccess = app.getExchangeManager().UpdateRates();
                    if (bSuccess) {
                        break; // we are done ... let's leave
                    }
                }
            }

            return bSuccess;
        }
    };

    /**
     * OK button click listener
     */
    private final DialogInterface.OnClickListener m_onRatesChangeListener = new DialogInterface.OnClickListener() {
        // Shared by the change-rates dialog's OK button: the screen is refreshed only when
        // verifyCustomRates reports that at least one custom rate was recorded.
        public void onClick(final DialogInterface dialog, final int which) {
            if (verifyCustomRates()) {
                updateRatesInfo();
            }
        }
    };

    /**
     * handle update messages after Rates synchronization
     */
    Handler m_updateMessagesHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The progress dialog was shown by syncRates before the worker started, so both
            // message codes end with it being closed.
            PageMainActivity.this.m_progressDlg.cancel();

            switch (msg.what) {
                case MSG_UPDATE_FINISHED:
                    verifyRatesInfo(); // show update failed message if rates is
                                       // not available
                    updateRatesInfo();
                    break;

                case MSG_UPDATE_FAILED:
                    // Only the button color is refreshed on failure, so the manager's state shows
                    // whether the old rates are stale.
                    updateDateButtonState();
                    Toast.makeText(PageMainActivity.this, R.string.rate_update_failed, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

            // The cancel flag is static, so it is cleared here; otherwise the next session would
            // start already canceled.
            ExchangeManager.setCancelUpdateSession(false);
            // Puts back the normal message, because the back key handler in initControls replaces
            // it with the canceling text.
            PageMainActivity.this.m_progressDlg.setMessage(getString(R.string.dlg_updating_msg));
        }
    };

    /**
     * Gets the currency application.
     * 
     * @return the currency application
     */
    private CurrencyApplication getCurrencyApplication() {
        // Lazy cache of the application object. updateRatesDynamics, syncRates, verifyCustomRates
        // and prepareChangeRatesDlg read m_app directly, so they rely on this having run first, as
        // it does early in onCreate.
        if (this.m_app == null) {
            this.m_app = (CurrencyApplication) getApplication();
        }

        return this.m_app;
    }

    /**
     * Gets the calendar.
     * 
     * @return the calendar
     */
    private Calendar getCalendar() {
        if (this.m_calendar == null) {
            // Starts at the current time and then keeps the user's chosen date for the life of the
            // activity; both the download and the date button read it.
            this.m_calendar = Calendar.getInstance();
        }

        return this.m_calendar;
    }

    /**
     * Gets the calculator.
     * 
     * @return the calculator
     */
    private CalculatorView getCalculator() {
        if (this.m_calculator == null) {
            // The calculator view is created once and is the custom title of the calculator
            // dialog; onClick loads its starting value before each showing.
            this.m_calculator = new CalculatorView(this, null, "");

            this.m_calculator.addOKButtonClickEventListener(this);
        }

        return this.m_calculator;
    }

    /**
     * Gets the rate editor.
     * 
     * @return the rate editor
     */
    private CalculatorView getRateEditor() {
        if (this.m_rateEditor == null) {
            // A separate calculator view, used as the rate editor inside the change-rates dialog;
            // its result goes into a dialog field, not into an amount on the main screen.
            this.m_rateEditor = new CalculatorView(this, null, "");

            this.m_rateEditor.addOKButtonClickEventListener(new CloseButtonClickEventListener() {
                public void onCloseButtonClick(final View view, final CloseButtonClickEvent evt) {
                    // hide RateEditor dialog, it was click 'Done' button
                    PageMainActivity.this.dismissDialog(DIALOG_RATE_EDITOR);

                    // update activeCustomValue in edit view
                    final String text = evt.getCurrentValue().toString();
                    // The editor result only changes the dialog field; nothing is recorded until
                    // the change-rates dialog's OK button runs verifyCustomRates.
                    PageMainActivity.this.m_activeCustomValue.setText(text);
                }
            });
        }
        return this.m_rateEditor;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_page_main);

        // Registers for preference changes so a provider switch, including one made by tryNext,
        // relabels the date button.
        getCurrencyApplication().getPreferences().registerOnSharedPreferenceChangeListener(this);

        this.m_unknownRateText = getString(R.string.unknown_rate_text);
        this.m_unavailableRateText = getString(R.string.unavailable_rate_text);
        this.m_dateButtonFormat = getString(R.string.date_button_format);

        // Controls must be looked up before the calls below, which write into the date button and
        // the amount fields.
        initControls();

        // autoUpdateRates may start a download thread, but its results arrive through the handler
        // later, after onCreate has finished.
        autoUpdateRates();
        // setDefaultProvider has to run before updateSelectedDate, which reads the provider's name
        // for the button label.
        setDefaultProvider();
        // Also pushes the calendar date into the exchange manager.
        updateSelectedDate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws everything on each return to the screen, since rates or preferences may have
        // changed while it was hidden.
        updateRatesInfo();
    }

	/*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnCalc1:
            case R.id.btnCalc2:
            case R.id.btnCalc3:
            case R.id.btnCalc4:
                // getSelectedEdit accepts the calculator button ids as well as row indices, so the
                // button maps straight to its amount field.
                this.m_selectedEditText = getSelectedEdit(view.getId());
                String initValue = this.m_selectedEditText.getText().toString();
                if (initValue.equals(this.m_unavailableRateText)) {
                    // A row that shows the unavailable-rate text opens the calculator at 0 instead
                    // of passing that text on as a value.
                    initValue = "0";
                }
                getCalculator().setStringValue(initValue);
                showDialog(DIALOG_CALCULATOR);
                break;
            case R.id.changeRatesBtn:
                // The change-rates dialog is keyed by its layout id, which onCreateDialog and
                // onPrepareDialog also match.
                showDialog(R.layout.dlg_change_rates);
                break;
            case R.id.btnChangeDate:
                showDialog(DIALOG_CHOOSE_DATE);
                break;
            case R.id.curr1Value:
            case R.id.curr2Value:
            case R.id.curr3Value:
                // Change currency rate value
                this.m_activeCustomValue = (EditText) view;
                showDialog(DIALOG_RATE_EDITOR);
                break;
        }
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case DIALOG_RATE_EDITOR:
                // The field always holds a number written by prepareChangeRatesDlg or by the rate
                // editor; a value equal to 0, such as an unknown rate shown as 0.0, opens the
                // editor empty instead of with zero.
                String initValue = this.m_activeCustomValue.getText().toString();
                if (Double.compare(Double.parseDouble(initValue), 0d) == 0) {
                    initValue = "";
                }
                getRateEditor().setStringValue(initValue);
                break;
            case R.layout.dlg_change_rates:
                prepareChangeRatesDlg();
                break;
            case DIALOG_CHOOSE_DATE:
                final Calendar c = getCalendar();
                final DatePickerDialog dlg = (DatePickerDialog) dialog;
                // Calendar months are zero-based, as DatePickerDialog expects, so the fields pass
                // through unchanged; onDateChanged is then given the same values so the dialog
                // updates to the current date.
                dlg.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dlg.onDateChanged(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CALCULATOR: {
                final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                // The calculator view is the dialog's whole custom title; it has no buttons of its
                // own and closes through onCloseButtonClick.
                dlg.setCustomTitle(getCalculator());
                dialog = dlg.create();
                break;
            }
            case DIALOG_CHOOSE_DATE:
                // date is set in onPrepareDialog
                dialog = new DatePickerDialog(this, this, 0, 0, 0);
                break;
            case DIALOG_RATE_EDITOR:
                dialog = new AlertDialog.Builder(this).setCustomTitle(getRateEditor()).create();
                break;
            case R.layout.dlg_change_rates:
                dialog = createChangeRatesDlg();
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The string resource id doubles as the menu item id, which onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.string.synchronize_btn_title, Menu.NONE, R.string.synchronize_btn_title).setIcon(
                R.drawable.ico_sync);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.string.synchronize_btn_title:
                syncRates();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.soldario.aiCurrency.Views.CloseButtonClickEventListener#onCloseButtonClick
     * (android.view.View, com.soldario.aiCurrency.Views.CloseButtonClickEvent)
     */
    @Override
    public void onCloseButtonClick(final View view, final CloseButtonClickEvent evt) {
        switch (view.getId()) {
            case R.id.btnCalcOK:
                // Only the calculator's OK button is handled here; the rate editor uses its own
                // listener from getRateEditor.
                dismissDialog(DIALOG_CALCULATOR);
                final String text = evt.getCurrentValue().toString();
                updateEditValues(text);
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker
     * , int, int, int)
     */
    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        // Dates after now are rejected with an alert, and the calendar keeps its old value.
        if (checkDate(year, monthOfYear, dayOfMonth)) {
            // Changing the date does not download anything: the manager gets the new date through
            // updateSelectedDate, and updateRatesInfo redraws from whatever it holds for that
            // date.
            getCalendar().set(year, monthOfYear, dayOfMonth);

            // update current date in UI
            updateSelectedDate();

            // refresh rates information
            updateRatesInfo();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(final AdapterView parent, final View v, final int position, final long id) {
        // The selected row's view is inside the spinner, so its parent's id tells which currency
        // row changed; a null view or an unknown id is ignored.
        if (v != null) {
            final Spinner parentView = (Spinner) v.getParent();
            final int currIndex = getCurrencyIndex(parentView.getId());
            if (currIndex != -1) {
                final Currency currency = (Currency) parent.getItemAtPosition(position);
                // The choice is saved to preferences, which getAbbreviation reads later, so it
                // survives restarts.
                updateDefCurrencies(currIndex, currency.getAbbreviation());

                if (currIndex == DEF_CURRENCY_INDEX) {
                    final ExchangeManager manager = getCurrencyApplication().getExchangeManager();
                    // Only the base row changes the manager's base currency; target rows just
                    // change which rate is looked up.
                    manager.setBaseCurrency(currency.getAbbreviation());
                }

                updateRatesInfo();
            }

        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
     * .widget.AdapterView)
     */
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     * boolean)
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {

    }

    /**
     * Inits the controls.
     */
    private void initControls() {
        this.m_creepingTextView = (CreepingTextView) findViewById(R.id.creeping_text);

        // Layout spinners spCurr1 to spCurr4 map to row indices 0 to 3, the same pairing
        // getCurrencyIndex uses.
        this.m_defCurrSpinner = initializeSpinner(R.id.spCurr1, DEF_CURRENCY_INDEX);
        this.m_curr1Spinner = initializeSpinner(R.id.spCurr2, CURRENCY_1_INDEX);
        this.m_curr2Spinner = initializeSpinner(R.id.spCurr3, CURRENCY_2_INDEX);
        this.m_curr3Spinner = initializeSpinner(R.id.spCurr4, CURRENCY_3_INDEX);

        this.m_changeDateBtn = (Button) findViewById(R.id.btnChangeDate);
        this.m_changeDateBtn.setOnClickListener(this);

        final Button changeRatesBtn = (Button) findViewById(R.id.changeRatesBtn);
        changeRatesBtn.setOnClickListener(this);

        this.m_tvRatesToBase = (TextView) findViewById(R.id.tvRatestoBase);

        findViewById(R.id.btnCalc1).setOnClickListener(this);
        findViewById(R.id.btnCalc2).setOnClickListener(this);
        findViewById(R.id.btnCalc3).setOnClickListener(this);
        findViewById(R.id.btnCalc4).setOnClickListener(this);

        this.m_defCurrEdit = (EditText) findViewById(R.id.edCurrValue1);

        this.m_curr1Edit = (EditText) findViewById(R.id.edCurrValue2);

        this.m_curr2Edit = (EditText) findViewById(R.id.edCurrValue3);

        this.m_curr3Edit = (EditText) findViewById(R.id.edCurrValue4);

        // One progress dialog is made here and reused by every sync; syncRates shows it and the
        // handler closes it.
        this.m_progressDlg = new ProgressDialog(this);
        this.m_progressDlg.setMessage(getString(R.string.dlg_updating_msg));

        this.m_editableTextColor = getResources().getColor(R.color.editable_text_color);
        this.m_customCurrencyTxtColor = getResources().getColor(R.color.custom_currency_text_color);

        // It cannot be dismissed by the user, so it stays up until the worker reports back, even
        // after a cancel.
        this.m_progressDlg.setCancelable(false);
        this.m_progressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Only sets the static cancel flag and changes the message; the dialog stays
                    // open until the handler closes it.
                    ExchangeManager.setCancelUpdateSession(true);

                    PageMainActivity.this.m_progressDlg.setMessage(getString(R.string.dlg_canceling_msg));
                }

                // Returning false leaves the key to the dialog, which, being non-cancelable, stays
                // open.
                return false;
            }
        });
    }

    /**
     * Initialize spinner. Set spinner adapter, OnItemSelectedListener and other.
     * 
     * @param spinnerId the spinner id
     * @param currencyIndex the currency index
     * 
     * @return the spinner
     */
    private Spinner initializeSpinner(final int spinnerId, final int currencyIndex) {
        final CurrencySpinner spinner = (CurrencySpinner) findViewById(spinnerId);
        spinner.setAdapter(getCurrencyApplication().getCurrencies());
        // A saved abbreviation that is not in the collection gives -1, which falls back to the
        // first currency.
        final int selection = getSelectedIndex(currencyIndex);
        spinner.setSelection(selection == -1 ? 0 : selection);
        spinner.setOnItemSelectedListener(this);
        // do not forget do this steep!!!
        final SpinnerDropDownAdapter adapter = new SpinnerDropDownAdapter(this, getCurrencyApplication()
                .getCurrencies());
        // The closed spinner and its drop-down list use different adapters over the same
        // currencies.
        spinner.setDropDownAdapter(adapter);

        return spinner;
    }

    /**
     * Recalculate and update EditText values.
     * 
     * @param newValue string value on which EditText values must be recalculate
     */
    private void updateEditValues(final String newValue) {
        // Rows showing the unavailable-rate text are skipped. A base value is rounded and the
        // targets are recomputed from it. A target value is turned back into a base value as value
        // / rate; for example, with precision 2, value 10 and rate 3, the base becomes 3.33,
        // updateRates writes 9.99 into the target, and the last step puts back 10.0 so the typed
        // amount stays as entered.
        if ((this.m_selectedEditText != null)
                && !this.m_selectedEditText.getText().toString().equals(this.m_unavailableRateText)) {
            final Double value = Double.parseDouble(newValue);
            final int precision = getCurrencyApplication().getPreferences().getDecimalPrecision();
            if (this.m_selectedEditText.getId() == this.m_defCurrEdit.getId()) {
                final Double newDefValue = Utils.Round(value, precision);
                this.m_selectedEditText.setText(newDefValue.toString());
                updateRates();
            } else {
                final String currencyAbbr = getAbbreviation(getCurrencyIndex(this.m_selectedEditText.getId()));
                if (currencyAbbr != null) {
                    final ExchangeManager.RateDescriptor rd = getCurrencyApplication().getExchangeManager()
                            .getRate(currencyAbbr);
                    double rate = rd.rate;
                    // A rate of 0 means the rate is unknown; in that case nothing is changed,
                    // since dividing by it would be meaningless.
                    if (rate > 0D) {
                        final Double newDefValue = Utils.Round((value / rate), precision);
                        final Double newVal = Utils.Round(value, precision);
                        this.m_defCurrEdit.setText(newDefValue.toString());
                        updateRates();
                        this.m_selectedEditText.setText(newVal.toString());
                    }
                }
            }
        }
    }

    /**
     * Gets the selected index for spinners.
     * 
     * @param currencyIndex the currency index
     * 
     * @return the selected index
     */
    private int getSelectedIndex(final int currencyIndex) {
        // Maps a row's saved abbreviation to the spinner position; the result is whatever indexOf
        // gives, which the caller handles when it is -1.
        final String abbreviation = getAbbreviation(currencyIndex);
        final CurrenciesCollection collection = getCurrencyApplication().getCurrencies();
        final Currency currency = collection.findByAbbreviation(abbreviation);

        return collection.indexOf(currency);
    }

    /**
     * Gets the Abbreviation of currency from preferences.
     * 
     * @param currencyIndex the currency index
     * 
     * @return the currency abbreviation
     */
    private String getAbbreviation(final int currencyIndex) {
        // Index values outside 0 to 3 give null.
        String abbreviation = null;
        switch (currencyIndex) {
            case DEF_CURRENCY_INDEX:
                abbreviation = getCurrencyApplication().getPreferences().getDefCurrency();
                break;
            case CURRENCY_1_INDEX:
                abbreviation = getCurrencyApplication().getPreferences().getFirstCurrency();
                break;
            case CURRENCY_2_INDEX:
                abbreviation = getCurrencyApplication().getPreferences().getSecondCurrency();
                break;
            case CURRENCY_3_INDEX:
                abbreviation = getCurrencyApplication().getPreferences().getThirdCurrency();
                break;
        }
        return abbreviation;
    }

    /**
     * Updates selected date in button
     */
    private void updateSelectedDate() {
        // The label has two lines: the date label and formatted date, then the provider alias and
        // the provider's name resource.
        final String format = getString(R.string.date_button_label) + " %s";

        final Calendar c = getCalendar();
        final String dateString = DateHelper.getDateString(c, this.m_dateButtonFormat);

        this.m_changeDateBtn.setText(String.format(format, dateString) + "\n" + getString(R.string.rate_provider_alias)
                + ": " + getString(this.m_provider.getDescriptor().NameResourceID));

        // synchronize calendar and exchange manager
        getCurrencyApplication().getExchangeManager().setDate(c.getTime());
    }

    /**
     * Update current currency provider from preferences
     */
    private void setDefaultProvider() {
        // Called again from onSharedPreferenceChanged when the provider preference changes.
        this.m_provider = getCurrencyApplication().getPreferences().getRatesProvider();
    }

    /**
     * Update date button background
     */
    private void updateDateButtonState() {
        // Colors the date button by the manager's state: green for UpToDate, neutral for Unknown,
        // red for OutOfDate.
        final ExchangeManager.State state = getCurrencyApplication().getExchangeManager().getState();
        switch (state) {
            case UpToDate:
                this.m_changeDateBtn.setBackgroundResource(R.drawable.selector_button_green);
                break;

            case Unknown:
                this.m_changeDateBtn.setBackgroundResource(R.drawable.selector_button_neutral);
                break;

            case OutOfDate:
                this.m_changeDateBtn.setBackgroundResource(R.drawable.selector_button_red);
                break;
        }
    }

    /**
     * Creep banner with Rates Dynamic information
     */
    private void updateRatesDynamics() {
        // The banner is stopped and cleared before refilling, so old chunks never mix with new
        // ones.
        final Hashtable<String, Double> ratesDynamics = this.m_app.getExchangeManager().getRatesDynamics();
        if (this.m_creepingTextView.isCreeping()) {
            this.m_creepingTextView.stopCreep();
        }
        this.m_creepingTextView.clearTextChunks();
        if (!ratesDynamics.isEmpty()) {
            for (final String name : ratesDynamics.keySet()) {
                final double change = ratesDynamics.get(name).doubleValue();
                // Only changed rates are shown, each as its name followed by the signed change in
                // the up or down color. Hashtable keys come in no set order, so the banner's order
                // is not fixed.
                if (change != 0) {
                    this.m_creepingTextView.addTextChunk(name);
                    this.m_creepingTextView.addTextChunk(Double.toString(change), (change > 0) ? s_upColor
                            : s_downColor);
                }
            }
            // Scrolling starts whenever the map has entries, even if every change was 0 and no
            // chunks were added.
            this.m_creepingTextView.startCreep();
        }

    }

    /**
     * Update currencies rates according default currency.
     * 
     * @return true if operation was success and false if rates are unavailable
     */
    private boolean updateRates() {
        // Each target amount is base amount × rate, rounded to the saved precision; for example
        // 100 × 0.92 gives 92.0. A rate of 0 shows the unavailable text and makes the result
        // false. The base field has to hold a number, because it is parsed directly.
        boolean bSuccess = true;

        final ExchangeManager manager = getCurrencyApplication().getExchangeManager();

        String abbreviation = null;
        Double rate;
        final Double defValue = Double.parseDouble(this.m_defCurrEdit.getText().toString());
        for (int i = CURRENCY_1_INDEX; i <= CURRENCY_3_INDEX; ++i) {
            abbreviation = getAbbreviation(i);
            final ExchangeManager.RateDescriptor rd = manager.getRate(abbreviation);
            rate = rd.rate;
            final EditText editText = getSelectedEdit(i);
            if (rate == 0D) {
                bSuccess = false;
                editText.setText(this.m_unavailableRateText);
            } else {
                final int precision = getCurrencyApplication().getPreferences().getDecimalPrecision();
                final Double newVal = Utils.Round((defValue * rate), precision);
                editText.setText(newVal.toString());
                // Custom rates are drawn in a separate color so the user can tell them from
                // downloaded ones.
                editText.setTextColor(rd.isCustomRate ? m_customCurrencyTxtColor : m_editableTextColor);
            }
        }

        return bSuccess;
    }

    /**
     * Returns editButton in currencies row per specified index
     * 
     * @param id Currency Index
     * 
     * @return the selected edit
     */
    private EditText getSelectedEdit(final int id) {
        // Accepts either a row index (0 to 3) or a calculator button id, since a switch needs
        // distinct constant labels; any other value gives null.
        EditText result;
        switch (id) {
            case DEF_CURRENCY_INDEX:
            case R.id.btnCalc1:
                result = this.m_defCurrEdit;
                break;
            case CURRENCY_1_INDEX:
            case R.id.btnCalc2:
                result = this.m_curr1Edit;
                break;
            case CURRENCY_2_INDEX:
            case R.id.btnCalc3:
                result = this.m_curr2Edit;
                break;
            case CURRENCY_3_INDEX:
            case R.id.btnCalc4:
                result = this.m_curr3Edit;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Gets the currency index by id of spinner or edittext.
     * 
     * @param id the id of the element for which currency index will be computed
     * 
     * @return the currency index
     */
    private int getCurrencyIndex(final int id) {
        // Accepts either a spinner id or an amount field id for the same row; any other id gives
        // -1, which callers treat as no row.
        int result;
        switch (id) {
            case R.id.spCurr1:
            case R.id.edCurrValue1:
                result = DEF_CURRENCY_INDEX;
                break;
            case R.id.spCurr2:
            case R.id.edCurrValue2:
                result = CURRENCY_1_INDEX;
                break;
            case R.id.spCurr3:
            case R.id.edCurrValue3:
                result = CURRENCY_2_INDEX;
                break;
            case R.id.spCurr4:
            case R.id.edCurrValue4:
                result = CURRENCY_3_INDEX;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Update text with ratios of currencies to base.
     */
    private void updateFixedRates() {
        // Builds one line per target row, such as 1 USD = 0.92 EUR, joined by newlines with none
        // after the last; an unknown rate shows the unknown-rate text instead of a number.
        final ExchangeManager manager = getCurrencyApplication().getExchangeManager();
        String abbreviation = null;
        Double rate;

        final StringBuilder strBuilder = new StringBuilder();
        for (int i = CURRENCY_1_INDEX; i <= CURRENCY_3_INDEX; ++i) {
            abbreviation = getAbbreviation(i);
            rate = manager.getRate(abbreviation).rate;
            if (rate == 0d) {
                strBuilder.append(getComparisonString(this.m_unknownRateText, abbreviation));
            } else {
                final int precision = getCurrencyApplication().getPreferences().getDecimalPrecision();
                final Double newVal = Utils.Round(rate, precision);
                strBuilder.append(getComparisonString(newVal.toString(), abbreviation));
            }
            if (i < CURRENCY_3_INDEX) {
                strBuilder.append("\n");
            }
        }

        this.m_tvRatesToBase.setText(strBuilder.toString());
    }

    /**
     * Gets the representation of comparison of two currency.
     * 
     * @param compareValue the compare value
     * @param abbreviation the abbreviation
     * 
     * @return the comparison string
     */
    private String getComparisonString(final String compareValue, final String abbreviation) {
        // The base abbreviation comes from preferences, not from the spinner, so it matches what
        // updateDefCurrencies last saved.
        final StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("1");
        strBuffer.append(" ");
        strBuffer.append(getCurrencyApplication().getPreferences().getDefCurrency());
        strBuffer.append(" ");
        strBuffer.append("=");
        strBuffer.append(" ");
        strBuffer.append(compareValue);
        strBuffer.append(" ");
        strBuffer.append(abbreviation);

        return strBuffer.toString();
    }

    /**
     * Set new default currency to used preferences.
     * 
     * @param currencyId the currency id
     * @param abbreviation the abbreviation
     */
    private void updateDefCurrencies(final int currencyId, final String abbreviation) {
        // Persists a spinner choice; getAbbreviation reads these same preferences back for each
        // row.
        final Preferences prefs = getCurrencyApplication().getPreferences();
        switch (currencyId) {
            case DEF_CURRENCY_INDEX:
                prefs.setDefCurrency(abbreviation);
                break;
            case CURRENCY_1_INDEX:
                prefs.setFirstCurrency(abbreviation);
                break;
            case CURRENCY_2_INDEX:
                prefs.setSecondCurrency(abbreviation);
                break;
            case CURRENCY_3_INDEX:
                prefs.setThirdCurrency(abbreviation);
                break;
        }
    }

    /**
     * Starts updating of currency rates.
     */
    private void syncRates() {
        // Nothing starts unless tryNetworkConnection returns true.
        if (this.m_app.tryNetworkConnection(true, true)) {
            // The dialog is shown on the UI thread before the worker starts, so the handler always
            // has an open dialog to close.
            this.m_progressDlg.show();

            // Start lengthy operation in a background thread
            final Thread updateThread = new Thread(this.ratesUpdateRunnable);
            updateThread.start();
        }
    }

    /**
     * Checks if rates is available and show update failed message if rates is
     * not available.
     */
    private void verifyRatesInfo() {
        // Stops at the first target whose rate is 0 and shows one long toast, so a partly failed
        // download is reported even though the handler received the finished code.
        final ExchangeManager manager = getCurrencyApplication().getExchangeManager();
        boolean unavailableRatesExist = false;
        for (int i = CURRENCY_1_INDEX; i <= CURRENCY_3_INDEX; ++i) {
            final String abbreviation = getAbbreviation(i);
            if (manager.getRate(abbreviation).rate == 0D) {
                unavailableRatesExist = true;
                break;
            }
        }
        if (unavailableRatesExist) {
            final String toastMsg = getResources().getString(R.string.dlg_unavailable_rates_msg);
            Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Update all rates information, update rates, dynamics etc.
     */
    private void updateRatesInfo() {
        // updateRates fills the amounts, updateRatesDynamics the banner, updateFixedRates the
        // summary text and updateDateButtonState the button color.
        updateRates();
        updateRatesDynamics();
        updateFixedRates();
        updateDateButtonState();
    }

    /**
     * Update rates in case of setting up option is enabled
     */
    private void autoUpdateRates() {
        // Auto sync runs only when the preference is on and either no last update date is stored
        // or compareIgnoreTime returns a negative value.
        final boolean autoUpdate = getCurrencyApplication().getPreferences().getAutoUpdate();
        if (autoUpdate) {
            final Date currDate = new Date();
            final Date lastUpdate = getCurrencyApplication().getPreferences().getLastUpdateDate();
            final int diff = DateHelper.compareIgnoreTime(currDate, lastUpdate);
            if ((diff < 0) || (lastUpdate == null)) {
                syncRates();
            }
        }

    }

    /**
     * Show alert dialog if choosed date is above of current date.
     * 
     * @param year the year
     * @param month the month
     * @param dayOfMonth the day of month
     * 
     * @return true, if selected date are less than of current date
     */
    private boolean checkDate(final int year, final int month, final int dayOfMonth) {
        // set keeps the time of day from getInstance, which was taken just before now. Today's
        // date therefore comes out at or before now and passes, while tomorrow comes out after now
        // and fails with an alert.
        boolean bSuccess = false;
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        final Date currentDate = new Date();
        if (currentDate.before(calendar.getTime())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_invalid_date_title);
            builder.setMessage(R.string.dlg_invalid_date_text);
            builder.setNegativeButton("OK", null);
            builder.show();
        } else {
            bSuccess = true;
        }

        return bSuccess;
    }

    /**
     * Check if custom rates was changed. If some rate was changed custom marker
     * is added to rate and method return true.
     * 
     * @return true if some rate was modified by user
     */
    private boolean verifyCustomRates() {
        // The three dialog fields are parsed as numbers; prepareChangeRatesDlg fills them from
        // Double.toString and the rate editor writes its own value into them.
        boolean customRatesAdded = false;
        final int precision = getCurrencyApplication().getPreferences().getDecimalPrecision();
        final Double value1 = Double.parseDouble(((EditText) this.m_changeRatesDlg_rootView
                .findViewById(R.id.curr1Value)).getText().toString());
        final Double value2 = Double.parseDouble(((EditText) this.m_changeRatesDlg_rootView
                .findViewById(R.id.curr2Value)).getText().toString());
        final Double value3 = Double.parseDouble(((EditText) this.m_changeRatesDlg_rootView
                .findViewById(R.id.curr3Value)).getText().toString());

        final ExchangeManager exchManager = m_app.getExchangeManager();

        Currency c = (Currency) this.m_curr1Spinner.getSelectedItem();
        // The dialog fields were filled with the rounded rate, so an untouched field compares
        // equal and is not recorded. Only a value the user changed becomes a custom rate. Disabled
        // duplicate rows still hold the old rate, so they are skipped.
        if (Double.compare(value1, Utils.Round(exchManager.getRate(c.getAbbreviation()).rate, precision)) != 0) {
            exchManager.addCustomRate(c.getAbbreviation(), value1);
            customRatesAdded = true;
        }

        c = (Currency) this.m_curr2Spinner.getSelectedItem();
        if (this.m_changeRatesDlg_rootView.findViewById(R.id.curr2Value).isEnabled()
                && Double.compare(value2, Utils.Round(exchManager.getRate(c.getAbbreviation()).rate, precision)) != 0) {
            exchManager.addCustomRate(c.getAbbreviation(), value2);
            customRatesAdded = true;
        }

        c = (Currency) this.m_curr3Spinner.getSelectedItem();
        if (this.m_changeRatesDlg_rootView.findViewById(R.id.curr3Value).isEnabled()
                && Double.compare(value3, Utils.Round(exchManager.getRate(c.getAbbreviation()).rate, precision)) != 0) {
            exchManager.addCustomRate(c.getAbbreviation(), value3);
            customRatesAdded = true;
        }

        return customRatesAdded;
    }

    /**
     * Create AlertDialog which allow user change currencies rates.
     * 
     * @return Create AlertDialog which allow user change currencies rates.
     */
    private Dialog createChangeRatesDlg() {
        final AlertDialog.Builder changeRatesDlg = new AlertDialog.Builder(this);
        final LayoutInflater factory = LayoutInflater.from(this);
        // The view is inflated with no parent because AlertDialog.Builder.setView attaches it.
        this.m_changeRatesDlg_rootView = factory.inflate(R.layout.dlg_change_rates, null);
        EditText et = (EditText) this.m_changeRatesDlg_rootView.findViewById(R.id.curr1Value);
        // Taps on the rate fields go to onClick, which remembers the field and opens the rate
        // editor on it.
        et.setOnClickListener(this);
        et = (EditText) this.m_changeRatesDlg_rootView.findViewById(R.id.curr2Value);
        et.setOnClickListener(this);
        et = (EditText) this.m_changeRatesDlg_rootView.findViewById(R.id.curr3Value);
        et.setOnClickListener(this);

        changeRatesDlg.setView(this.m_changeRatesDlg_rootView);
        changeRatesDlg.setTitle(R.string.dlg_change_rates_title);
        // The OK button runs verifyCustomRates through m_onRatesChangeListener; Cancel just closes
        // the dialog and leaves the rates unchanged.
        changeRatesDlg.setPositiveButton(R.string.dlg_ok_btn_text, this.m_onRatesChangeListener);
        changeRatesDlg.setNegativeButton(R.string.dlg_cancel_btn_text, null);

        return changeRatesDlg.create();
    }

    /**
     * Prepare ChangeRatesDialog before it will be shown. Called from
     * 'onPrepareDialog'.
     */
    private void prepareChangeRatesDlg() {
        // Each of the three rows gets its currency's icon, its abbreviation and its current rate,
        // rounded the way verifyCustomRates rounds it for comparison.
        final String defCurrencyAbbr = ((Currency) this.m_defCurrSpinner.getSelectedItem()).getAbbreviation();
        final ExchangeManager exchManager = m_app.getExchangeManager();
        final int precision = getCurrencyApplication().getPreferences().getDecimalPrecision();
        Currency selectedCurrency = (Currency) this.m_curr1Spinner.getSelectedItem();
        ImageView currImg = (ImageView) this.m_changeRatesDlg_rootView.findViewById(R.id.curr1Image);
        currImg.setImageDrawable(selectedCurrency.getIcon());
        TextView currTxt = (TextView) this.m_changeRatesDlg_rootView.findViewById(R.id.curr1Text);
        final String curr1Abbr = selectedCurrency.getAbbreviation();
        currTxt.setText(curr1Abbr);
        EditText currValue = (EditText) this.m_changeRatesDlg_rootView.findViewById(R.id.curr1Value);
        double rate = exchManager.getRate(selectedCurrency.getAbbreviation()).rate;
        currValue.setText(Double.toString(Utils.Round(rate, precision)));
        // A row whose currency is the base currency is disabled, since its rate to itself cannot
        // be edited.
        currValue.setEnabled(!(curr1Abbr.equals(defCurrencyAbbr)));

        selectedCurrency = (Currency) this.m_curr2Spinner.getSelectedItem();
        currImg = (ImageView) this.m_changeRatesDlg_rootView.findViewById(R.id.curr2Image);
        currImg.setImageDrawable(selectedCurrency.getIcon());
        currTxt = (TextView) this.m_changeRatesDlg_rootView.findViewById(R.id.curr2Text);
        final String curr2Abbr = selectedCurrency.getAbbreviation();
        currTxt.setText(curr2Abbr);
        currValue = (EditText) this.m_changeRatesDlg_rootView.findViewById(R.id.curr2Value);
        currValue.setText(Double.toString(Utils.Round(exchManager.getRate(selectedCurrency.getAbbreviation()).rate,
                precision)));
        // A row is also disabled when it repeats an earlier row; for example, with base USD and
        // rows 1 and 2 both EUR, row 2 is disabled and verifyCustomRates skips it.
        currValue.setEnabled(!(curr2Abbr.equals(curr1Abbr) || curr2Abbr.equals(defCurrencyAbbr)));

        selectedCurrency = (Currency) this.m_curr3Spinner.getSelectedItem();
        currImg = (ImageView) this.m_changeRatesDlg_rootView.findViewById(R.id.curr3Image);
        currImg.setImageDrawable(selectedCurrency.getIcon());
        currTxt = (TextView) this.m_changeRatesDlg_rootView.findViewById(R.id.curr3Text);
        final String curr3Abbr = selectedCurrency.getAbbreviation();
        currTxt.setText(curr3Abbr);
        currValue = (EditText) this.m_changeRatesDlg_rootView.findViewById(R.id.curr3Value);
        currValue.setText(Double.toString(Utils.Round(exchManager.getRate(selectedCurrency.getAbbreviation()).rate,
                precision)));
        // Row 3 is checked against the base and both earlier rows.
        currValue.setEnabled(!(curr3Abbr.equals(curr2Abbr) || curr3Abbr.equals(curr1Abbr) || curr3Abbr
                .equals(defCurrencyAbbr)));
    }

    /*
     * (non-Javadoc)
     * @see
     * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
     * (android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Only the provider preference matters here; the cached provider is reloaded before the
        // button label is rebuilt.
        if (Preferences.PROVIDER_INDEX_PREF.equals(key)) {
            setDefaultProvider();
            updateSelectedDate();
        }
    }
}
