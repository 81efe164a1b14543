package com.soldario.aiCurrency;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.soldario.aiCurrency.Collections.CurrenciesCollection;
import com.soldario.aiCurrency.Data.AiCurrencyLicenseData;
import com.soldario.aiCurrency.Data.DatabaseHelper;
import com.soldario.aiCurrency.Exchange.ExchangeManager;
import com.soldario.aiCurrency.RateProviders.EuropeanBankRateProvider;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.NBUCurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.YahooCurrencyRateProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * The application object: holds the preferences, the licence data, the database and the loaded
 * currencies and rates.
 */
public class CurrencyApplication extends Application {

	/** The rate providers in the order of the spinners and of "try next". */
	public static final ICurrencyRateProvider.ProviderDescriptor[] RATE_PROVIDERS = new ICurrencyRateProvider.ProviderDescriptor[] {
			YahooCurrencyRateProvider.DESCRIPTOR, EuropeanBankRateProvider.DESCRIPTOR, NBUCurrencyRateProvider.DESCRIPTOR };

	/** Where the application was installed from. */
	public enum ApplicationSignatureState {
		AndroidMarket, Native
	}

	private static final String s_marketInstaller = "com.android.vending";
	private static final String s_manualPath = "data/data/com.soldario.aiCurrency/manual/";
	private static final String s_manualName = "aiCurrency_Manual.html";

	private Preferences m_preferences;
	private AiCurrencyLicenseData m_licenceData;
	private DatabaseHelper m_databaseHelper;
	private CurrenciesCollection m_currencies;
	private ExchangeManager m_exchangeManager;
	private volatile boolean m_initialized = false;

	public ApplicationSignatureState getApplicationSignatureState() {
		final String installer = getPackageManager().getInstallerPackageName(getPackageName());
		return s_marketInstaller.equals(installer) ? ApplicationSignatureState.AndroidMarket : ApplicationSignatureState.Native;
	}

	public boolean isInitialized() {
		return m_initialized;
	}

	/**
	 * Loads the currencies and the exchange rates; may run again, off the UI thread too.
	 */
	public synchronized void initialize() {
		if (m_databaseHelper == null) {
			m_databaseHelper = new DatabaseHelper(this);
		}
		final CurrenciesCollection currencies = new CurrenciesCollection(this);
		final Cursor cursor = m_databaseHelper.getActiveCurrencies();
		currencies.fill(cursor);
		cursor.close();
		m_currencies = currencies;
		m_exchangeManager = new ExchangeManager(this, new Date(), getPreferences().getRatesProvider(),
				getPreferences().getDefCurrency(), m_databaseHelper);
		placeManual();
		m_initialized = true;
	}

	public synchronized Preferences getPreferences() {
		if (m_preferences == null) {
			m_preferences = new Preferences(this);
		}
		return m_preferences;
	}

	public CurrenciesCollection getCurrencies() {
		return m_currencies;
	}

	public ExchangeManager getExchangeManager() {
		return m_exchangeManager;
	}

	public DatabaseHelper getDatabaseHelper() {
		return m_databaseHelper;
	}

	/**
	 * Returns the licence data; the same object from the start on.
	 */
	public synchronized AiCurrencyLicenseData getLicenceData() {
		if (m_licenceData == null) {
			m_licenceData = new AiCurrencyLicenseData(this);
		}
		return m_licenceData;
	}

	/**
	 * Returns the device's IMEI, the id licences are bound to.
	 */
	public String getDeviceID() {
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Tells whether the application may go online, and tells the user when not.
	 *
	 * @param useWiFiPreference whether the Wi-Fi only preference applies
	 * @param showMessage whether to tell the user why not
	 */
	public boolean tryNetworkConnection(boolean useWiFiPreference, boolean showMessage) {
		final NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int message = 0;
		if (network == null || !network.isConnected()) {
			message = R.string.no_network_connection_message;
		} else if (useWiFiPreference && getPreferences().getUseWiFiOnly() && network.getType() != ConnectivityManager.TYPE_WIFI) {
			message = R.string.no_wifi_network_connection_message;
		}
		if (message != 0 && showMessage) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		return message == 0;
	}

	/**
	 * Ends the application's process.
	 */
	public void quit() {
		if (m_databaseHelper != null) {
			m_databaseHelper.releaseMemory();
		}
		Process.killProcess(Process.myPid());
	}

	/* Copies the manual that ships with the application to where the Help menu opens it. */
	private void placeManual() {
		final File file = new File(s_manualPath, s_manualName);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				final InputStream is = getAssets().open(s_manualName);
				final FileOutputStream os = new FileOutputStream(file);
				final byte[] buf = new byte[2048];
				int length;
				while ((length = is.read(buf)) > 0) {
					os.write(buf, 0, length);
				}
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
