package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldario.aiCurrency.RateProviders.EuropeanBankRateProvider;
import com.soldario.aiCurrency.RateProviders.NBUCurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.YahooCurrencyRateProvider;
import com.soldario.aiCurrency.Threading.DownloadCurrencyRatesThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class RateProvidersTest {

    private static double cross(Hashtable<String, Double> rates, String from, String to) {
        return rates.get(to) / rates.get(from);
    }

    @Test
    public void providersAgreeOnCrossRatesWhateverTheirBaseAndUnits() {
        Date today = new Date();
        Hashtable<String, Double> ecb = new Hashtable<String, Double>(new EuropeanBankRateProvider().getCurrencyRates());
        Hashtable<String, Double> yahoo = new Hashtable<String, Double>(new YahooCurrencyRateProvider(today).getCurrencyRates());
        Hashtable<String, Double> nbu = new Hashtable<String, Double>(new NBUCurrencyRateProvider(today).getCurrencyRates());
        assertEquals(1, ecb.get("EUR"), 0);
        assertEquals(1, yahoo.get("USD"), 0);
        assertEquals(1, nbu.get("UAH"), 0);
        double jpyPerUsd = cross(ecb, "USD", "JPY");
        assertEquals(jpyPerUsd, cross(yahoo, "USD", "JPY"), jpyPerUsd * 1e-3);
        assertEquals(jpyPerUsd, cross(nbu, "USD", "JPY"), jpyPerUsd * 1e-3);
    }

    @Test
    public void downloadThreadReportsTheRatesThroughTheHandler() {
        final ArrayList<Message> messages = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
        new DownloadCurrencyRatesThread(new EuropeanBankRateProvider(), "EUR", new ArrayList<String>(), handler).start();
        TestSupport.waitFor(() -> !messages.isEmpty());
        assertEquals(1, messages.get(0).what);
        assertEquals(31, messages.get(0).getData().getDoubleArray("CurrencyRates").length);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
