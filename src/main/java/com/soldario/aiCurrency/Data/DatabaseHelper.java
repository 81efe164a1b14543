package com.soldario.aiCurrency.Data;

import static com.soldario.aiCurrency.Data.Tables.ChartRatesTable;
import static com.soldario.aiCurrency.Data.Tables.CurrencyTable;
import static com.soldario.aiCurrency.Data.Tables.ExchangeRatesTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldario.aiCurrency.Data.Tables.ChartRates;
import com.soldario.aiCurrency.Data.Tables.Currency;
import com.soldario.aiCurrency.Data.Tables.ExchangeRates;
import com.soldario.aiCurrency.Utilities.DateHelper;

import java.util.Date;

public class DatabaseHelper {

    public static final String DATE_KEY = "DATE";
    /**
     * Key inside ContentValues whose value is a raw SQL WHERE clause, without the WHERE keyword.
     */
    public static final String WHERE_KEY = "WHERE";
    private Context mContext;
    private DBOpenHelper m_dbOpenHelper;

    public SQLiteDatabase getDatabase() {
        return this.m_dbOpenHelper.getDatabase();
    }

    public Context getContext() {
        return mContext;
    }

    public long getDBFileSize() {
        return this.m_dbOpenHelper.getDBFileSize();
    }

    public DatabaseHelper(Context context) {
        this.mContext = context;
        // If opening fails, e.g. the asset copy throws IOException, the error is only printed.
        // m_dbOpenHelper then stays null and every later database call throws
        // NullPointerException.
        try {
            this.m_dbOpenHelper = new DBOpenHelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseMemory() {
        this.m_dbOpenHelper.releaseMemory();
    }

    /**
     * With a null condition, or no WHERE entry, all currency rows are returned.
     */
    public Cursor selectCurrencies(ContentValues extraCondition) {
        String extraWhereClause = null;

        if (extraCondition != null) {
            extraWhereClause = extraCondition.getAsString(WHERE_KEY);
        }

        // The projection uses Currency.COLUMNS so that the *_INDEX positions read by
        // Business.Currency(Cursor) line up.
        return getDatabase().query(CurrencyTable, Currency.COLUMNS, extraWhereClause, null, null,
                null, null);
    }

    /**
     * Select the list of distinct currencies from chart rates table
     */
    public Cursor selectDistinctChartCurrencies() {
        return getDatabase().query(true, ChartRatesTable, new String[] { ChartRates.CURRENCY },
                null, null, null, null, ChartRates.CURRENCY + " ASC", null);
    }

    /**
     * Select records from chart rates table which relate to given currency
     */
    public Cursor selectChartCurrencies(String currency) {
        // Bound as a parameter. String.valueOf(null) gives the text "null", which matches only
        // rows holding that literal.
        String whereClause = ChartRates.CURRENCY + " = ?";
        String[] selectedColumns = { ChartRates.EXCHANGE_DATE, ChartRates.RATE };
        String orderByClause = ChartRates.EXCHANGE_DATE + " ASC";
        // In this cursor ExchangeDate is column 0 and Rate is column 1, not ChartRates.RATE_INDEX.
        return getDatabase().query(ChartRatesTable, selectedColumns, whereClause,
                new String[] { String.valueOf(currency) }, null, null, orderByClause);
    }

    /**
     * Without a WHERE entry the clause is null and every currency row is updated. The WHERE entry
     * is not written as a column.
     */
    public void updateCurrencies(ContentValues values) {
        final String whereClause = values.getAsString(WHERE_KEY);
        final ContentValues columns = new ContentValues(values);
        columns.remove(WHERE_KEY);
        getDatabase().update(CurrencyTable, columns, whereClause, null);
    }

    /**
     * Retrieve Cursor for active currencies (those which can be selected/disabled by user)
     * 
     */
    public Cursor getActiveCurrencies() {
        final ContentValues cv = new ContentValues();
        // A bare column name as the condition matches rows where the flag is non-zero. Rows with
        // NULL match neither this nor the NOT form.
        cv.put(DatabaseHelper.WHERE_KEY, Currency.IS_ACTIVE);

        return this.selectCurrencies(cv);
    }

    /**
     * Retrieve Cursor for disabled currencies (those which isn't intended to be shown to user)
     * 
     */
    public Cursor getDisabledCurrencies() {
        final ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.WHERE_KEY, "NOT " + Currency.IS_ACTIVE);

        return this.selectCurrencies(cv);
    }

    /**
     * With a null condition, or no WHERE entry, all exchange rate rows are returned.
     */
    public Cursor getExchangeRates(ContentValues extraCondition) {
        final String extraWhereClause = (extraCondition == null) ? null
                : extraCondition.getAsString(WHERE_KEY);
        return getDatabase().query(ExchangeRatesTable, ExchangeRates.COLUMNS, extraWhereClause, null, null,
                null, null);
    }

    /**
     * Insert records with specified data (column-name -> value) into corresponding database table.
     * <p>
     * For full map of table names -> columns see {@link Tables}
     * 
     * 
     * @param tableName
     * @param data
     * @return {@code true} if the record was inserted, {@code false} otherwise
     */
    public boolean insertRecord(String tableName, ContentValues data) {
        // insert() returns -1 on failure, otherwise the new row id.
        return getDatabase().insert(tableName, null, data) > 0L;
    }

    /**
     * Update existing Exchange Rate record in the database.
     * 
     * @param rateData
     *            new rate data.
     * @param whereClause
     *            update condition
     * @return {@code true} if the record was updated, {@code false} otherwise.
     */
    public boolean updateExchangeRate(ContentValues rateData, String whereClause) {
        return getDatabase().update(ExchangeRatesTable, rateData, whereClause, null) > 0;

    }

    public boolean updateExchangeRate(ContentValues rateData, Date exchangeDate, int fromCurrencyId, int toCurrencyId) {
        final String strDate = DateHelper.toSQLDate(exchangeDate);
        // Dates are compared through SQLite Date() on the text from DateHelper.toSQLDate. The ids
        // are inlined as integers.
        final String whereClause = ExchangeRates.EXCHANGE_DATE + " = " + "Date(\"" + strDate + "\") AND"
                + " " + ExchangeRates.FROM + " = " + fromCurrencyId + " AND"
                + " " + ExchangeRates.TO + " = " + toCurrencyId;

        return updateExchangeRate(rateData, whereClause);
    }

    /**
     * Delete Exchange Rates with specified parameters.
     * 
     * @param whereClause
     *            description of deleted records.
     * @return the number of deleted rows.
     */
    public int deleteExchangeRates(String whereClause) {
        // A null clause deletes every exchange rate row.
        return getDatabase().delete(ExchangeRatesTable, whereClause, null);
    }

    /**
     * Delete Exchange Rates for the given date.
     * 
     * @param exchangeDate
     *            date for which to delete rates.
     * @return the number of deleted rows.
     */
    public int deleteExchangeRates(Date exchangeDate) {
        final String strDate = DateHelper.toSQLDate(exchangeDate);
        final String whereClause = ExchangeRates.EXCHANGE_DATE + "=" + "Date(\"" + strDate + "\")";

        return deleteExchangeRates(whereClause);
    }

    /**
     * Select records from the specified table with the specified criteria
     * 
     * @param tableName
     *            the name of table to query
     * @param whereClause
     *            the selection criteria (optional), it might be {@code null}
     * @return <code>Cursor</code> resulted from the query.
     */
    public Cursor selectRecords(String tableName, String whereClause) {
        // A null column list returns every column in table order. The *_INDEX constants in Tables
        // assume that order.
        return getDatabase().query(tableName, null, whereClause, null, null, null, null);
    }

    /**
     * Select all exchange rates records, which relate to given date
     */
    public Cursor selectExchangeRates(Date targetExchangeDate, int baseCurrencyId) {
        final String strTargetExchangeDate = DateHelper.toSQLDate(targetExchangeDate);
        final String whereClause = ExchangeRates.EXCHANGE_DATE + " = "
                + "Date(\"" + strTargetExchangeDate + "\")" + " AND "
                + ExchangeRates.FROM + " = " + baseCurrencyId;

        return selectRecords(ExchangeRatesTable, whereClause);
    }

    /**
     * sortColumn is inserted verbatim into the ORDER BY clause.
     */
    public Cursor selectSortedRates(String tableName, String sortColumn) {
        return getDatabase().query(tableName, null, null, null, null, null, sortColumn + " ASC");
    }

    /**
     * Checks whether given database table contains any records.
     * <p>
     * Internally it executes 'SELECT * FROM <table> LIMIT 1
     */
    public boolean checkNonEmpty(String tableName) {
        // With limit "1", getCount() is either 0 or 1. The cursor is closed before returning.
        Cursor cursor = getDatabase().query(tableName, null, null, null, null, null, null, "1");
        // table is not empty if query resulted in a cursor with at least one row.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Query exchange rates table for the list of all distinct dates
     */
    public Cursor selectDistinctExchangeDates() {
        // region Query arguments.
        /* arguments description */
        // boolean distinct - Value 'true' indicates that we need DISTINCT SELECT
        // String table - Name of the table from which to extract date values
        // String columns[] - Names of columns to be obtained from the table (null for all columns)
        // String selection - WHERE clause
        // String[] selectionArgs - (String value array) - Values for '?' depending on WHERE clause
        // String groupBy - The statement used to group values (the same as SQL "GROUP BY")
        // String having - Filtering condition for grouped values (if there isn't grouping it will
        // be ignored)
        // String orderBy - Specify the column, which has to be used as sort identifier
        // String limit - Specify the number of results (units) required to return (concrete
        // constraint)
        // region Full description of arguments (Extracted from original documentation:
        /*
         * public Cursor query (boolean distinct, String table, String[] columns, String selection,
         * String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
         * Query the given database table, returning a Cursor over the result set.
         * Parameters distinct true if you want each row to be unique, false otherwise. table The
         * database table name. columns A list of which columns to return. Passing null will return
         * all columns, which is discouraged to prevent reading data from storage that isn't going
         * to be used. selection A filter declaring which rows to return, formatted as an SQL WHERE
         * clause (excluding the WHERE itself). Passing null will return all rows for the given
         * table. selectionArgs You may include ?s in selection, which will be replaced by the
         * values from selectionArgs, in order that they appear in the selection. The values will be
         * bound as Strings. groupBy A filter declaring how to group rows, formatted as an SQL GROUP
         * BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be
         * grouped. having A filter declare which row groups to include in the cursor, if row
         * grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself).
         * Passing null will cause all row groups to be included, and is required when row grouping
         * is not being used. orderBy How to order the rows, formatted as an SQL ORDER BY clause
         * (excluding the ORDER BY itself). Passing null will use the default sort order, which may
         * be unordered. limit Limits the number of rows returned by the query, formatted as LIMIT
         * clause. Passing null denotes no LIMIT clause.
         */
        // endregion
        // endregion

        return getDatabase().query(true, // Distinct
                ExchangeRatesTable, // Table
                new String[] { ExchangeRates.EXCHANGE_DATE }, // Columns
                ExchangeRates.EXCHANGE_DATE + " IS NOT NULL", // Where
                null, // WhereArgs
                null, // groupBy
                null, // having
                ExchangeRates.EXCHANGE_DATE + " ASC",
                null); // limit
    }

    public void deleteRecords(String tableName) {
        // Removes every row but keeps the table. The name is concatenated into the SQL, so pass a
        // constant from Tables.
        this.getDatabase().execSQL("DELETE FROM " + tableName);
    }
}
