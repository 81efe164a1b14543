/*
 * Gives the app one SQLite database that ships as a prebuilt asset and is copied into the app's
 * database folder on first use. The constructor stores that folder in the shared static path
 * before building the inner SQLiteOpenHelper, whose own constructor performs the copy, so these
 * two steps must stay in this order. The database is opened writable on the first getDatabase call
 * and cached until releaseMemory closes it. The schema creation and upgrade callbacks do nothing,
 * so the table layout comes entirely from the copied file.
 */
package com.soldario.aiCurrency.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBOpenHelper {

    /**
     * Owns the copy step and the actual open, and is created once per outer instance.
     */
    private CurrenciesDBOpenHelper m_dbOpenHelper;
    /**
     * Cached open handle, where null means closed or never opened.
     */
    private SQLiteDatabase m_currenciesDB;
    /**
     * The folder of the context's database path: the asset is copied to the file the helper
     * opens by DB_NAME.
     */
    private static String DB_PATH;
    private final static String DB_NAME = "aiCurrency.db";
    private final static Integer DATABASE_VERSION = 1;

    /**
     * Reopens after releaseMemory, because releaseMemory resets the handle to null.
     */
    public SQLiteDatabase getDatabase() {
        if (this.m_currenciesDB == null) {
            this.m_currenciesDB = this.m_dbOpenHelper.getWritableDatabase();
        }
        return this.m_currenciesDB;
    }

    /**
     * Reports 0 when the file has not been copied yet.
     */
    public long getDBFileSize() {
        long fileSize = 0;
        final File dbFile = new File(DB_PATH, DB_NAME);
        if (dbFile.exists()) {
            fileSize = dbFile.length();
        }
        return fileSize;
    }

    public DBOpenHelper(Context context) throws IOException {
        // Must run before the inner helper is created, because its constructor reads DB_PATH for
        // the copy. The path is static, so every instance shares it and each new one overwrites
        // it.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent();
        this.m_dbOpenHelper = new CurrenciesDBOpenHelper(context);
    }

    public void releaseMemory() {
        if (this.m_currenciesDB != null) {
            this.m_currenciesDB.close();
            // Clearing the field makes the next getDatabase call open a fresh handle instead of
            // returning a closed one.
            this.m_currenciesDB = null;
        }
    }

    private static class CurrenciesDBOpenHelper extends SQLiteOpenHelper {

        private Context m_context;

        public CurrenciesDBOpenHelper(Context context) throws IOException {
            // Context, DatabaseName, Factory, DatabaseVersion
            super(context, DB_NAME, null /* factory */, DATABASE_VERSION);
            this.m_context = context;
            // Runs before any open, so the first open finds the copied file already in place.
            CreateDatabase();
        }

        /**
         * Left empty because the tables come from the asset copy, not from SQL run here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private void ExecuteCommands(SQLiteDatabase db, Context context, int strId) {
            final String content = context.getResources().getString(strId);
            // Splits the resource text on every semicolon and runs each piece as its own
            // statement.
            final String[] parts = content.split(";");

            for (int i = 0, cnt = parts.length; i < cnt; i++) {
                db.execSQL(parts[i]);
            }
        }// ExecuteCommands

        /**
         * Makes sure the folder exists, then deletes any existing database file with the given
         * name.
         */
        private void CheckDatabase(String dbName, Context context) {
            File file = new File(DB_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(DB_PATH, dbName);
            if (file.exists()) {
                file.delete();
            }
        } // CheckDatabase(String, Context)

        /* Copies the bundled database from assets if it is not on the device yet. */
        private void CreateDatabase() throws IOException {
            File file = new File(DB_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(DB_PATH, DB_NAME);
            // An existing file is never overwritten, so a changed asset only reaches devices where
            // the file is absent.
            if (!file.exists()) {

                final InputStream is = this.m_context.getAssets().open(DB_NAME);
                final FileOutputStream os = new FileOutputStream(file);
                final byte[] buf = new byte[2048];

                int length = 0;
                // read returns -1 at the end of the stream, which ends the loop. Each pass writes
                // only the bytes actually read, up to 2048.
                while ((length = is.read(buf)) > 0) {
                    os.write(buf, 0, length);
                }

                is.close();
                os.close();
            }
        }// CreateDatabase
    }

}
