/*
 * Replaces the spinner's own popup with a searchable dialog of currencies. performClick builds a
 * dialog whose list shows the drop-down adapter given to setDropDownAdapter, and whose search box
 * filters that list as the user types. Tapping a row maps the chosen currency back to its position
 * in the spinner's own adapter, selects it and dismisses the dialog. The code relies on
 * setDropDownAdapter having been called before the first click, and on the spinner's adapter being
 * a CurrenciesCollection.
 */
package com.soldario.aiCurrency.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.soldario.aiCurrency.Business.Currency;
import com.soldario.aiCurrency.Collections.CurrenciesCollection;
import com.soldario.aiCurrency.R;

public class CurrencySpinner extends Spinner
{
	private Context m_context;
	private SpinnerDropDownAdapter m_ddAdapter;
	private AlertDialog m_alertDlg;
	private ListView m_listView;
	private EditText m_editText;
	
	public void setDropDownAdapter(SpinnerDropDownAdapter dropDownAdapter){
		m_ddAdapter = dropDownAdapter;
	}
	
	public CurrencySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
	}

	public CurrencySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
	}

	public CurrencySpinner(Context context) {
		super(context);
		m_context = context;
	}
	
	@Override
	public boolean performClick(){
		showCurrenciesDlg();
		return true;
	}

	/**
	 * Selects the given position in the spinner's adapter and closes the dialog; the list-click
	 * handler calls it with a position already mapped into that adapter.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		setSelection(which);
		dialog.dismiss();
	}
	
	AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Currency currency = (Currency)parent.getItemAtPosition(position);
			// The clicked row's position refers to the possibly filtered list, so the currency is
			// looked up in the spinner's full collection with indexOf before it is selected.
			CurrenciesCollection currenciesCollection = (CurrenciesCollection) getAdapter();
			int currPosition = currenciesCollection.indexOf(currency);
			onClick(m_alertDlg, currPosition);
		}
	};
	
	
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			searchAndUpdateAdapter();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	
	/**
	 * Each call inflates a fresh dialog view and replaces m_listView, m_editText and m_alertDlg,
	 * which the search and click handlers then use.
	 */
	private void showCurrenciesDlg(){
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		View currencyView = LayoutInflater.from(m_context).inflate(R.layout.dlg_currencies, null);
		builder.setView(currencyView);		
		m_listView = (ListView)currencyView.findViewById(R.id.currencies_list);
		m_listView.setAdapter(m_ddAdapter);
		m_listView.setOnItemClickListener(onListItemClick);
		m_editText = (EditText)currencyView.findViewById(R.id.search_edit);
		m_editText.addTextChangedListener(textWatcher);
		m_alertDlg = builder.show();
	}
	
	
	/**
	 * Filtering always starts from the full m_ddAdapter, so deleting characters widens the results
	 * again, and an empty search restores that adapter. Matching is a case-insensitive prefix test
	 * on the abbreviation, owner country or name, e.g. "eu" keeps a currency whose abbreviation is
	 * EUR.
	 */
	private void searchAndUpdateAdapter(){
		String textToSearch = m_editText.getText().toString();
		
		if (textToSearch.length() == 0){
			m_listView.setAdapter(m_ddAdapter);
			m_ddAdapter.notifyDataSetChanged();
		}
		else{
			CurrenciesCollection newCollection = new CurrenciesCollection(m_context);
			int cnt = m_ddAdapter.getCount();
			for(int i=0;i<cnt;i++){
				Currency currency = (Currency)m_ddAdapter.getItem(i);
				if (currency.getAbbreviation().toLowerCase().startsWith(textToSearch.toLowerCase())
						|| currency.getOwnerCountry().toLowerCase().startsWith(textToSearch.toLowerCase())
						|| currency.getName().toLowerCase().startsWith(textToSearch.toLowerCase())){
					newCollection.add(currency);
				}
			}
			SpinnerDropDownAdapter adapter = new SpinnerDropDownAdapter(m_context, newCollection);
			m_listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();			
		}
	}
}
