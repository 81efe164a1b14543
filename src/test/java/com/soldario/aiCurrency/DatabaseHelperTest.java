/*
 * Checks that a ContentValues entry under DatabaseHelper.WHERE_KEY acts as a SQL filter. That
 * entry limits an update of currencies to USD and limits a query of exchange rates to one date.
 */
package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.soldario.aiCurrency.Data.DatabaseHelper;
import com.soldario.aiCurrency.Data.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Wraps a raw SQL condition under the helper's WHERE key; the condition text is passed as
     * written, so quoting string values is the caller's job.
     */
    private static ContentValues where(String clause) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.WHERE_KEY, clause);
        return values;
    }

    @Test
    public void theWhereEntryFiltersUpdatesAndQueries() {
        TestSupport.app().initialize();
        DatabaseHelper db = TestSupport.app().getDatabaseHelper();
        ContentValues values = where(Tables.Currency.ABBREVIATION + " = 'USD'");
        values.put(Tables.Currency.IS_ACTIVE, 0);
        db.updateCurrencies(values);
        Cursor usd = db.selectCurrencies(where(Tables.Currency.ABBREVIATION + " = 'USD'"));
        usd.moveToFirst();
        assertEquals(0, usd.getInt(Tables.Currency.IS_ACTIVE_INDEX));
        usd.close();

        // Two rows that differ only in date are inserted, so a count of 1 proves the filter
        // excluded the earlier row rather than the table holding just one row.
        for (String date : new String[] {"2024-01-02", "2024-01-03"}) {
            ContentValues rate = new ContentValues();
            rate.put(Tables.ExchangeRates.EXCHANGE_DATE, date);
            rate.put(Tables.ExchangeRates.FROM, 978);
            rate.put(Tables.ExchangeRates.TO, 840);
            rate.put(Tables.ExchangeRates.RATE, 1.1);
            db.insertRecord(Tables.ExchangeRatesTable, rate);
        }
        Cursor rates = db.getExchangeRates(where(Tables.ExchangeRates.EXCHANGE_DATE + " = '2024-01-03'"));
        assertEquals(1, rates.getCount());
        rates.close();
    }
}
