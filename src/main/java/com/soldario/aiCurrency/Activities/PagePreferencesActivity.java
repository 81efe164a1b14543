/*
 * Shows and edits the app's preferences: the rate provider, decimal precision, the Wi-Fi-only,
 * auto-update and try-next options, database clearing and trial licence details. onCreate wires
 * the controls once through initControls. Each onResume calls initData to load the stored values
 * into the controls, with m_isOnResumeState raised so the shared listeners do not write those
 * values back. User changes go straight to the application's preferences, and a provider change is
 * also passed to the exchange manager. The clear button empties three rate tables, and in trial
 * mode a reactivate button opens the licensing screen once a network connection is available.
 */
package com.soldario.aiCurrency.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldario.aiCurrency.Adapters.RatesProviderSpinnerAdapter;
import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.Data.AiCurrencyException;
import com.soldario.aiCurrency.Data.DatabaseHelper;
import com.soldario.aiCurrency.Data.Tables;
import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.Utilities.DateHelper;
import com.soldario.aiCurrency.Utilities.Utils;

import java.util.Date;

public class PagePreferencesActivity extends Activity {
	private CurrencyApplication m_app;
	/**
	 * True only while initData runs inside onResume; both listeners check it, so values set by
	 * code are not saved back as if the user had changed them.
	 */
	private boolean m_isOnResumeState;
	private Spinner m_providersSpinner;
	private Spinner m_precisionSpinner;
	private LinearLayout m_purchaseInfo;
	private CheckBox m_useWiFiCheck;
	private CheckBox m_autoUpdateCheck;
	private CheckBox m_tryNextCheck;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_page_preferences);

		m_app = (CurrencyApplication) getApplication();
		initControls();
	}

	@Override
	protected void onResume() {
		super.onResume();

		m_isOnResumeState = true;
		initData();
		m_isOnResumeState = false;
	}

	/**
	 * Shared by all three check boxes; the button id picks which preference receives the new
	 * state, and an id not listed is ignored.
	 */
	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// ignore changes made by code
			if (!m_isOnResumeState) {
				switch (buttonView.getId()) {
				case R.id.use_wifi_checkbox:
					m_app.getPreferences().setUseWiFiOnly(isChecked);
					break;
				case R.id.try_next_checkbox:
					m_app.getPreferences().setTryNext(isChecked);
					break;
				case R.id.auto_update_checkbox:
					m_app.getPreferences().setAutoUpdate(isChecked);
					break;
				}
			}
		}
	};
	
	/**
	 * Shared by both spinners, which are told apart by the id of the selected item's parent view;
	 * a null view leaves parentView null and the event is dropped.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(final AdapterView<?> adapter, final View view, final int position, final long id) {
			View parentView = null;
			if (view != null)
				parentView = (View) view.getParent();

			// ignore changes made by code
			if (!m_isOnResumeState && null != parentView) {

				if (parentView.getId() == R.id.decimal_precision_spinner) {
					// The list position itself is stored as the precision, and initData feeds the
					// stored value straight back to setSelection, so the order of
					// R.array.precisions has to match the stored values.
					m_app.getPreferences().setDecimalPrecision(position);
				} else if (parentView.getId() == R.id.exchange_provider_spinner) {
					final ICurrencyRateProvider.ProviderDescriptor providerDesc = (ICurrencyRateProvider.ProviderDescriptor) adapter.getItemAtPosition(position);
					// Stores the descriptor's Index rather than the list position, then reads the
					// provider back from preferences so the exchange manager uses the one that was
					// saved.
					m_app.getPreferences().setRatesProvider(providerDesc.Index);
					m_app.getExchangeManager().setRateProvider(m_app.getPreferences().getRatesProvider());
				} 
			}
		}

		@Override
		public void onNothingSelected(final AdapterView<?> arg0) {

		}

	};

	private void initControls() {
		m_providersSpinner = (Spinner) findViewById(R.id.exchange_provider_spinner);
		m_precisionSpinner = (Spinner) findViewById(R.id.decimal_precision_spinner);

		final RatesProviderSpinnerAdapter providersAdapter = new RatesProviderSpinnerAdapter(this, CurrencyApplication.RATE_PROVIDERS);
		m_providersSpinner.setAdapter(providersAdapter);

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		final ArrayAdapter<CharSequence> precisionAdapter = ArrayAdapter.createFromResource(this, R.array.precisions, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		precisionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_precisionSpinner.setAdapter(precisionAdapter);

		m_providersSpinner.setOnItemSelectedListener(itemSelectedListener);
		m_precisionSpinner.setOnItemSelectedListener(itemSelectedListener);

		m_useWiFiCheck = (CheckBox) findViewById(R.id.use_wifi_checkbox);
		m_autoUpdateCheck = (CheckBox) findViewById(R.id.auto_update_checkbox);
		m_tryNextCheck = (CheckBox) findViewById(R.id.try_next_checkbox);

		m_useWiFiCheck.setOnCheckedChangeListener(onCheckChanged);
		m_autoUpdateCheck.setOnCheckedChangeListener(onCheckChanged);
		m_tryNextCheck.setOnCheckedChangeListener(onCheckChanged);

		final Button clearBtn = (Button) findViewById(R.id.clear_button);
		clearBtn.setOnClickListener(clearDBListener);
		m_purchaseInfo =  (LinearLayout) findViewById(R.id.purchase_info_layout);
	}

	/**
	 * Maps the stored provider Index back to a spinner position by a linear search of
	 * RATE_PROVIDERS; e.g. if RATE_PROVIDERS[2].Index is 5, a stored 5 gives position 2. A stored
	 * Index with no match throws AiCurrencyException, which propagates out of onResume.
	 */
	private int getSelectedProvider() {
		final int index = m_app.getPreferences().getRatesProviderIndex();
		for (int i = 0; i < CurrencyApplication.RATE_PROVIDERS.length; i++) {
			if (index == CurrencyApplication.RATE_PROVIDERS[i].Index) {
				return i;
			}
		}
		throw new AiCurrencyException("Rates provider with index " + index + " does not exist");
	}

	private void initData() {
		final int providerPos = getSelectedProvider();
		m_providersSpinner.setSelection(providerPos);
		m_precisionSpinner.setSelection(m_app.getPreferences().getDecimalPrecision());

		m_useWiFiCheck.setChecked(m_app.getPreferences().getUseWiFiOnly());
		m_autoUpdateCheck.setChecked(m_app.getPreferences().getAutoUpdate());
		m_tryNextCheck.setChecked(m_app.getPreferences().getTryNext());
		
		// Days left are the expiration time minus now in milliseconds, converted by DateHelper;
		// the reactivate listener is attached only in trial mode.
		if (m_app.getLicenceData().isTrial()) {
			final TextView purchaseText = (TextView) findViewById(R.id.trial_version_text);
			final Date today = new Date();
			final Date expirationDate = m_app.getLicenceData().getExpirationDate();
			final long difference = expirationDate.getTime() - today.getTime();
			purchaseText.setText(getString(R.string.trial_version_details, DateHelper.millisecondsToDays(difference)));
			final Button purchaseBtn = (Button) findViewById(R.id.btn_preference_reactivate);
			purchaseBtn.setOnClickListener(reactivateBtnListener);
		}

		updateClearDBBtn();
		updateDBFileSize();
		updatePurchaseInfo();
	}

	/**
	 * Cancels the dialog it belongs to and then quits the whole application through m_app.
	 */
	DialogInterface.OnClickListener closeBtnListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int id) {
			dialog.cancel();
			m_app.quit();
		}
	};
	
	/**
	 * Action listener for clear button.
	 */
	View.OnClickListener clearDBListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final DatabaseHelper dbHelper = m_app.getDatabaseHelper();

			// These are the same three tables that updateClearDBBtn checks, so disabling the
			// button right after emptying them matches what updateClearDBBtn would decide.
			dbHelper.deleteRecords(Tables.ChartRatesTable);
			dbHelper.deleteRecords(Tables.ExchangeRatesTable);
			dbHelper.deleteRecords(Tables.RatesDynamicsTable);

			Toast.makeText(PagePreferencesActivity.this, R.string.clear_success_text, Toast.LENGTH_SHORT).show();
			v.setEnabled(false);
			updateDBFileSize();
			// The last update date is reset to null once the stored rates are gone.
			m_app.getPreferences().setLastUpdateDate(null);
		}
	};
	
	private void updateClearDBBtn() {
		final Button clearBtn = (Button) findViewById(R.id.clear_button);
		boolean bEnableBtn = false;
		// The button is enabled when any of the three rate tables still holds rows.
		if (m_app.getDatabaseHelper().checkNonEmpty(Tables.ChartRatesTable) || m_app.getDatabaseHelper().checkNonEmpty(Tables.ExchangeRatesTable)
				|| m_app.getDatabaseHelper().checkNonEmpty(Tables.RatesDynamicsTable)) {
			bEnableBtn = true;
		}
		clearBtn.setEnabled(bEnableBtn);
	}
	
	private void updatePurchaseInfo() {
		// Only the non-trial case changes anything: the purchase section is hidden, and otherwise
		// it stays as the layout defines it.
		if (!m_app.getLicenceData().isTrial()) {
			m_purchaseInfo.setVisibility(View.GONE);
		}
	}
	
	private void updateDBFileSize() {
		final long sizeInBytes = m_app.getDatabaseHelper().getDBFileSize();
		// Bytes are divided by 1024 and rounded to two places, e.g. 51200 bytes gives 50.0, which
		// is then formatted into the clear_database_text string.
		final Double sizeInKBytes = Utils.Round((double)sizeInBytes / 1024, 2);
		final TextView textView = (TextView) findViewById(R.id.clear_database_text);
		String text = getString(R.string.clear_database_text);
		text = String.format(text, sizeInKBytes.toString());
		textView.setText(text);
	}
	
	View.OnClickListener reactivateBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// network should be available to allow reactivation/purchase
			if (m_app.tryNetworkConnection(true, true)) {
				/* Launch reactivation activity */
				final Intent intent = new Intent(getApplicationContext(), LicensingActivity.class);
				intent.putExtra("ACTIVITY_STATE", 2);
				startActivity(intent);

				finish();
			}
		}
	};
}
