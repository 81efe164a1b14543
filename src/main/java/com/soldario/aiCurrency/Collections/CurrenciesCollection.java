/*
 * Adapts a list of currencies for a spinner: it loads them from a database cursor, gives each one
 * an icon and keeps them sorted by abbreviation. In fill, each row becomes a Currency, is appended
 * to the list, is recorded in an abbreviation-to-id map and gets its drawable, and the list is
 * sorted once at the end. Lookups by abbreviation go through that map to an id and then scan the
 * list by id. The list and map are created lazily, so a fresh collection reports zero items.
 */
package com.soldario.aiCurrency.Collections;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldario.aiCurrency.Business.Currency;
import com.soldario.aiCurrency.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Provide container for currency items. At the same time this object holds some logic of ordering and load.
 */
public class CurrenciesCollection extends BaseAdapter implements Iterable<Currency> {

	private List<Currency> m_currencies;
	private Context m_context;
	private Hashtable<String, Integer> m_abbreviationIds;

	private List<Currency> getItems() {
		if (this.m_currencies == null) {
			this.m_currencies = new ArrayList<Currency>();
		}
		return this.m_currencies;
	}

	private Hashtable<String, Integer> getAbbreviationIds() {
		if (this.m_abbreviationIds == null) {
			this.m_abbreviationIds = new Hashtable<String, Integer>();
		}
		return this.m_abbreviationIds;
	}

	@Override
	public Iterator<Currency> iterator() {
		return getItems().iterator();
	}

	public CurrenciesCollection(Context context) {
		this.m_context = context;
	}

	/**
	 * Appends to any existing items, so calling it twice with the same cursor duplicates every
	 * currency. When two rows share an abbreviation, the map keeps the id of the last row read. An
	 * empty cursor leaves the collection untouched and skips sorting.
	 */
	public void fill(Cursor cursor) {
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				/* create and item */
				final Currency item = new Currency(cursor);
				getItems().add(item);
				getAbbreviationIds().put(item.getAbbreviation(), item.getId());
				/* update symbol */
				updateSymbol(item);
			} while (cursor.moveToNext());

			Collections.sort(getItems());
		}
	}

	private void updateSymbol(Currency item) {
		final Resources res = m_context.getResources();
		// The drawable name is the lowercased abbreviation plus "_curr", so "USD" becomes
		// "usd_curr". Locale.ROOT keeps the lowercasing independent of the device language.
		// getIdentifier returns 0 when no such resource exists, and that selects the united_curr
		// fallback.
		final int drawableID = res.getIdentifier(item.getAbbreviation().toLowerCase(Locale.ROOT) + "_curr", "drawable", "com.soldario.aiCurrency");
		if (drawableID != 0) {
			item.setIcon(res.getDrawable(drawableID));
		} else {
			item.setIcon(res.getDrawable(R.drawable.united_curr));
		}
	}

	/**
	 * Returns null when fill never registered the abbreviation. The key match is exact and
	 * case-sensitive.
	 */
	public Currency findByAbbreviation(String abbreviation) {
		Currency item = null;
		/* check dictionary first */
		if (getAbbreviationIds().containsKey(abbreviation)) {
			final int id = getAbbreviationIds().get(abbreviation);
			item = findById(id);
		}
		return item;
	}

	/**
	 * Linear scan that returns the first item with this id, or null.
	 */
	public Currency findById(int id) {
		Currency item = null;

		for (int i = 0, cnt = getItems().size(); i < cnt; i++) {
			final Currency candidate = getItems().get(i);
			if (candidate.getId() == id) {
				item = candidate;
				break;
			}
		}

		return item;
	}

	/**
	 * Currency does not override equals, so this finds the exact instance, not an equal-looking
	 * copy.
	 */
	public int indexOf(Currency value) {
		return (value != null) ? getItems().indexOf(value) : -1;
	}

	/**
	 * Does not register the abbreviation or re-sort, so findByAbbreviation cannot reach an item
	 * added only here, and the item stays at the end of the list.
	 */
	public void add(Currency value) {
		getItems().add(value);
	}

	@Override
	public int getCount() {
		return getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id is not stable across sorting.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as is, and only a missing one is inflated.
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(m_context);
			convertView = inflater.inflate(R.layout.spinner_item_currency, null);
		}

		final Currency item = getItems().get(position);
		item.fillListView(convertView);

		return convertView;
	}
}
