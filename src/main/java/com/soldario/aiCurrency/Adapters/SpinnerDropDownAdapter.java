/*
 * Feeds a currency collection to a list view. The count and the items come straight from the
 * collection, and the position serves as the id. Each row is inflated from the currency row layout
 * only when no recycled row is given, and the currency itself then fills it.
 */
package com.soldario.aiCurrency.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldario.aiCurrency.Business.Currency;
import com.soldario.aiCurrency.Collections.CurrenciesCollection;
import com.soldario.aiCurrency.R;

/**
 * Rows of the currency search dialog: icon, abbreviation and name of each currency.
 */
public class SpinnerDropDownAdapter extends BaseAdapter {

	private final Context m_context;
	private final CurrenciesCollection m_currencies;

	public SpinnerDropDownAdapter(Context context, CurrenciesCollection currencies) {
		this.m_context = context;
		this.m_currencies = currencies;
	}

	@Override
	public int getCount() {
		return m_currencies.getCount();
	}

	@Override
	public Object getItem(int position) {
		return m_currencies.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous currency, so fillDropDownView has to set every
		// field it shows.
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_currency, parent, false);
		}
		((Currency) getItem(position)).fillDropDownView(convertView);
		return convertView;
	}
}
