/*
 * Hosts the app's three tab pages inside an activity group, after making sure the shared
 * application object is initialized. On the first run it shows a welcome dialog whose spinner and
 * checkbox write the rates provider and the Wi-Fi-only choice straight into the preferences.
 * Confirming that dialog clears the first-run flag, and quitting calls the application's quit. The
 * options menu opens the about screen, the manual page or an exit confirmation, and a result code
 * of 1 from the about screen switches to the licensing activity. The selected tab is restored from
 * the preferences and saved again on every change.
 */
package com.soldario.aiCurrency.Activities;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldario.aiCurrency.Adapters.RatesProviderSpinnerAdapter;
import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.Data.AiCurrencyException;
import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.Views.TabHostEx;

import java.io.File;

/**
 * The Application entry point.
 */
public final class MainActivity extends ActivityGroup {
   private CurrencyApplication m_app;
   private AlertDialog m_firstRunDlg;
   /** The view that show tabs content. */
   private TabHostEx tabHost;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // initialize application objects.
      m_app = (CurrencyApplication) getApplication();
      // The application object outlives this activity, so a recreated activity skips
      // initialization that already ran in the same process.
      if (m_app.isInitialized() == false) {
         m_app.initialize();
      }

      // special handling for the first run
      if (m_app.getPreferences().getIsFirstRun()) {
         // The layout id doubles as the dialog id; onCreateDialog maps it to createWelcomeDialog.
         showDialog(R.layout.dlg_first_run);
      }

      setContentView(R.layout.act_main);
      initializeTabs();
   }

   @Override
   protected void onSaveInstanceState(final Bundle outState) {
      // Dismissing before super keeps the framework from saving this managed dialog as showing.
      // onCreate shows it again anyway while the first-run flag is still set, so two copies are
      // not restored.
      if (m_firstRunDlg != null && m_firstRunDlg.isShowing()) {
         m_firstRunDlg.dismiss();
      }

      super.onSaveInstanceState(outState);
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      getMenuInflater().inflate(R.menu.main, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      switch (item.getItemId()) {
         case R.id.mnAbout: {
            final Intent intent = new Intent();
            intent.setClass(MainActivity.this, AboutActivity.class);
            startActivityForResult(intent, 0);
            break;
         }
         case R.id.mnHelp:
            showManual();
            break;

         case R.id.mnExit:
            showDialog(R.id.mnExit);
            break;

         default:
            break;
      }

      // Super is called even for handled items, so its return value is passed on unchanged.
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // on result 1, open the licensing activity and close this one
      if (resultCode == 1) {
         // Any request returning result code 1 leads here; the extra tells the licensing screen
         // which state to open in, and this activity then finishes.
         final Intent intent = new Intent(getApplicationContext(), LicensingActivity.class);
         intent.putExtra("ACTIVITY_STATE", 1);
         startActivity(intent);
         finish();
      }
   }

   @Override
   protected Dialog onCreateDialog(final int id) {
      // The ids are a menu item id and a layout id. Any other id falls through to super, which
      // returns null for ids it does not know.
      Dialog dialog = null;

      switch (id) {
         case R.id.mnExit:
            dialog = createExitDialog();
            break;

         case R.layout.dlg_first_run:
            dialog = createWelcomeDialog();
            break;

         default:
            dialog = super.onCreateDialog(id);
            break;
      }

      return dialog;
   }

   private AlertDialog createExitDialog() {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.dlg_exit_title);
      builder.setMessage(R.string.dlg_exit_body);
      builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(final DialogInterface dialog, final int which) {
            // Finishes this activity first, then lets the application shut itself down.
            finish();
            m_app.quit();
         }
      });
      builder.setNegativeButton(android.R.string.no, null);
      return builder.create();
   }

   /**
    * Creates the welcome dialog for the first run of the application.
    *
    * @return instance of AlertDialog
    */
   private AlertDialog createWelcomeDialog() {
      // prepare initial dialog.
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      final View dlgRoot = getLayoutInflater().inflate(R.layout.dlg_first_run, null);
      builder.setView(dlgRoot);

      final Spinner rateProviderSpinner = (Spinner) dlgRoot.findViewById(R.id.exchange_provider_spinner);

      // prepare the adapter
      final RatesProviderSpinnerAdapter providersAdapter =
            new RatesProviderSpinnerAdapter(this, CurrencyApplication.RATE_PROVIDERS);

      rateProviderSpinner.setAdapter(providersAdapter);
      // getSelectedProvider turns the stored provider index into a spinner position. It throws
      // when no provider matches, so creating the dialog fails in that case.
      rateProviderSpinner.setSelection(getSelectedProvider());
      rateProviderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
            // Stores the descriptor's Index rather than the position, because the two need not
            // match. If the providers carry Index values 3 and 1, picking position 1 stores 1.
            m_app.getPreferences().setRatesProvider(
                  ((ICurrencyRateProvider.ProviderDescriptor) parent.getItemAtPosition(position)).Index);
         }

         @Override
         public void onNothingSelected(final AdapterView<?> parent) {
         }
      });

      final CheckBox wifiCb = (CheckBox) dlgRoot.findViewById(R.id.use_wifi_checkbox);
      // The checkbox starts from the stored value, and every toggle is saved at once, before the
      // dialog is confirmed.
      wifiCb.setChecked(m_app.getPreferences().getUseWiFiOnly());
      wifiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            m_app.getPreferences().setUseWiFiOnly(isChecked);
         }
      });

      builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(final DialogInterface dialog, final int which) {
            // Only this button clears the flag. Closing the dialog any other way leaves it set, so
            // the dialog returns on the next launch, while the spinner and checkbox choices stay
            // saved.
            m_app.getPreferences().setIsFirstRun(false);
         }
      });
      builder.setNegativeButton(R.string.quit_btn_title, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(final DialogInterface dialog, final int which) {
            // Quits without clearing the first-run flag, so the welcome dialog shows again next
            // time.
            m_app.quit();
         }
      });

      m_firstRunDlg = builder.create();
      return m_firstRunDlg;
   }

   /**
    * Gets the position of the selected provider in the providers list.
    *
    * @return position of the provider
    */
   private int getSelectedProvider() {
      final int index = m_app.getPreferences().getRatesProviderIndex();
      // A linear search over the provider list. With a stored index of 2 and Index values 0, 2 and
      // 5, it returns position 1.
      for (int i = 0; i < CurrencyApplication.RATE_PROVIDERS.length; i++) {
         if (index == CurrencyApplication.RATE_PROVIDERS[i].Index) {
            return i;
         }
      }

      throw new AiCurrencyException("Rates provider with index " + index + " does not exist");
   }

   /** Initializes the tabs. */
   private void initializeTabs() {
      // tab initialization
      tabHost = (TabHostEx) findViewById(android.R.id.tabhost);
      // Needs the group's local activity manager because each tab's content is an intent that
      // starts an embedded activity.
      tabHost.setup(getLocalActivityManager());
      final Resources res = getResources();

      // setup Currencies tab
      TabHostEx.TabSpec tabMain = tabHost.newTabSpec(res.getString(R.string.tab_main_tag));
      tabMain.setIndicator(createTabIndicator(R.drawable.ico_currencies, R.string.tab_main));
      tabMain.setContent(new Intent().setClass(this, PageMainActivity.class));

      // setup Chart tab
      TabHostEx.TabSpec tabChart = tabHost.newTabSpec(res.getString(R.string.tab_chart_tag));
      tabChart.setIndicator(createTabIndicator(R.drawable.ico_chart, R.string.tab_chart));
      tabChart.setContent(new Intent().setClass(this, PageChartActivity.class));

      // setup Data sync tab
      TabHostEx.TabSpec tabSync = tabHost.newTabSpec(res.getString(R.string.tab_sync_tag));
      tabSync.setIndicator(createTabIndicator(R.drawable.ico_preferences, R.string.tab_sync));
      tabSync.setContent(new Intent().setClass(this, PagePreferencesActivity.class));

      // populate tab host
      tabHost.addTab(tabMain);
      // The order of adding sets the tab numbers: 0 is the currencies page, 1 the chart page and 2
      // the preferences page.
      tabHost.addTab(tabChart);
      tabHost.addTab(tabSync);

      // get the selected tab index from the preferences
      final int nTabIndex = m_app.getPreferences().getSelectedTab();
      // The stored tab is restored before the listener is attached, so restoring it does not write
      // the same value back.
      tabHost.setCurrentTab(nTabIndex);

      // handles the tab change  
      tabHost.setOnTabChangedListener(new TabHostEx.OnTabChangeListener() {
         @Override
         public void onTabChanged(final TabHostEx sender, final String tabId, final int tab) {
            // Saves the numeric tab position passed in by TabHostEx, the same kind of value
            // setCurrentTab reads above.
            m_app.getPreferences().setSelectedTab(tab);
         }
      });
   }

   /**
    * Creates the tab indicator that can be at the tab header.
    *
    * @param resIcon id of the tab icon
    * @param resTitle id of the tab name shown under the icon
    * @return instance of View
    */
   private View createTabIndicator(final int resIcon, final int resTitle) {
      // Each call inflates a fresh view with no parent, so every tab gets its own indicator.
      final View root = getLayoutInflater().inflate(R.layout.tab_indicator, null);
      final ImageView imgIcon = (ImageView) root.findViewById(R.id.tab_header_icon_host);
      imgIcon.setImageResource(resIcon);
      ((TextView) root.findViewById(android.R.id.title)).setText(resTitle);
      return root;
   }

   /** Shows the manual. */
   private void showManual() {
      // When the manual file is not there, the Help item does nothing.
      final File file = new File("data/data/com.soldario.aiCurrency/manual/", "aiCurrency_Manual.html");
      if (file.exists()) {
         // fire the static page with the manual content
         final Intent manualIntent = new Intent(this, WebViewActivity.class);
         // The web view activity gets the file as a file URI string under its target URL key.
         manualIntent.putExtra(WebViewActivity.TARGET_URL_KEY, Uri.fromFile(file).toString());
         startActivity(manualIntent);
      }
   }
}
