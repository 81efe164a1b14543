/*
 * Tests the currency rate providers, the background download thread and a text helper, using both
 * live data and providers built to fail. Three providers with different base currencies are
 * compared through cross rates. The download thread's single message to its handler is inspected
 * for order and content. The chart history provider is run twice to show that cancelling a second
 * load keeps what the first one stored.
 */
package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldario.aiCurrency.RateProviders.ChartRatesProvider;
import com.soldario.aiCurrency.RateProviders.EuropeanBankRateProvider;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.NBUCurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.YahooCurrencyRateProvider;
import com.soldario.aiCurrency.Threading.DownloadCurrencyRatesThread;
import com.soldario.aiCurrency.Utilities.TextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class RateProvidersTest {

    /**
     * Dividing two entries cancels the provider's base currency, so tables with different bases
     * become comparable; with base EUR, USD 1.1 and JPY 165 give 165 / 1.1 = 150 yen per dollar.
     * This holds only when each table gives units of a currency per one unit of its base, and a
     * code missing from the table makes the unboxing throw.
     */
    private static double cross(Hashtable<String, Double> rates, String from, String to) {
        return rates.get(to) / rates.get(from);
    }

    @Test
    public void providersAgreeOnCrossRatesWhateverTheirBaseAndUnits() {
        Date today = new Date();
        Hashtable<String, Double> ecb = new Hashtable<String, Double>(new EuropeanBankRateProvider().getCurrencyRates());
        Hashtable<String, Double> yahoo = new Hashtable<String, Double>(new YahooCurrencyRateProvider(today).getCurrencyRates());
        Hashtable<String, Double> nbu = new Hashtable<String, Double>(new NBUCurrencyRateProvider(today).getCurrencyRates());
        // Each provider lists its own base currency at exactly 1: EUR for the central bank, USD
        // for Yahoo and UAH for NBU.
        assertEquals(1, ecb.get("EUR"), 0);
        assertEquals(1, yahoo.get("USD"), 0);
        assertEquals(1, nbu.get("UAH"), 0);
        double jpyPerUsd = cross(ecb, "USD", "JPY");
        // The tolerance is relative, 0.1% of the rate, so at 150 yen per dollar the providers may
        // differ by 0.15.
        assertEquals(jpyPerUsd, cross(yahoo, "USD", "JPY"), jpyPerUsd * 1e-3);
        assertEquals(jpyPerUsd, cross(nbu, "USD", "JPY"), jpyPerUsd * 1e-3);
    }

    @Test
    public void downloadThreadReportsTheRatesOfTheCurrenciesInTheirOrderOrOnlyTheError() throws InterruptedException {
        final ArrayList<Message> messages = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so its fields are
                // copied into a new message before it is kept.
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
        Hashtable<String, Double> ecb = new EuropeanBankRateProvider().getCurrencyRates();
        Thread thread = new DownloadCurrencyRatesThread(new EuropeanBankRateProvider(), "EUR",
                new ArrayList<String>(Arrays.asList("USD", "JPY", "EUR")), handler);
        thread.start();
        // join only waits for the worker to post its message; the message is delivered when the
        // main looper is idled on the next line.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        // A single message with what 1 carries the rates in the order of the requested list, and
        // EUR, being the base, comes back as 1.
        assertEquals(1, messages.get(0).what);
        double[] rates = messages.get(0).getData().getDoubleArray("CurrencyRates");
        assertEquals(ecb.get("USD"), rates[0], 0);
        assertEquals(ecb.get("JPY"), rates[1], 0);
        assertEquals(1, rates[2], 0);

        messages.clear();
        thread = new DownloadCurrencyRatesThread(new ICurrencyRateProvider() {
            public ProviderDescriptor getDescriptor() {
                return EuropeanBankRateProvider.DESCRIPTOR;
            }

            public Hashtable<String, Double> getCurrencyRates() {
                // The exception's message must reach the handler as the Error string, and it must
                // be the only message sent.
                throw new IllegalStateException("down");
            }
        }, "EUR", new ArrayList<String>(), handler);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals("down", messages.get(0).getData().getString("Error"));
    }

    @Test
    public void readErrorGivesNoText() {
        // A stream whose first read fails must yield an empty string rather than an exception.
        assertEquals("", TextHelper.GetText(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("reset");
            }
        }));
    }

    @Test
    public void cancelWhileStoringTheHistoryKeepsTheStoredRows() {
        TestSupport.app().initialize();
        final ChartRatesProvider provider = new ChartRatesProvider(TestSupport.app());
        provider.loadRatesFromWeb();
        assertTrue(provider.ratesAvailable());
        provider.setProgressChangeListener(new ChartRatesProvider.OnProgressChangedListener() {
            public void onProgressChanged(ChartRatesProvider sender, ChartRatesProvider.ProgressStatus status, double progress) {
                // Cancelling once Processing is reported stops the second load partway through
                // storing, after the first load has already filled the history.
                if (status == ChartRatesProvider.ProgressStatus.Processing) {
                    sender.requestCancelRatesLoad();
                }
            }
        });
        provider.loadRatesFromWeb();
        // Rates stay available after the cancelled load, so cancelling does not remove rows stored
        // earlier.
        assertTrue(provider.ratesAvailable());
    }
}
