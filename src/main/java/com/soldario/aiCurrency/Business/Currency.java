/*
 * Holds one currency's identity, display fields, flags, current rate and icon, and binds them into
 * list and drop-down row views. An instance is built either from explicit values or from a cursor
 * row of the currencies table. Callers set the rate and icon afterwards. Ordering and string form
 * both use the abbreviation, so sorting a list of these orders it by code.
 */
package com.soldario.aiCurrency.Business;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldario.aiCurrency.Data.Tables;
import com.soldario.aiCurrency.R;

public class Currency implements Comparable<Currency> {

	private int mId;
	private String mAbbreviation;
	private String mName;
	private String mOwnerCountry;
	private boolean mIsActive;
	private boolean mIsDefault;
	/**
	 * Stays 0.0 until setRate is called, since neither constructor sets it.
	 */
	private double mRate = 0.0d;
	private Drawable m_icon;

	/**
	 * This constructor leaves mIsActive false and the icon null.
	 */
	public Currency(int id, String abbr, String name, String owner, boolean isDefault) {
		this.mId = id;
		this.mAbbreviation = abbr;
		this.mName = name;
		this.mOwnerCountry = owner;
		this.mIsDefault = isDefault;
	}

	/**
	 * The cursor must already sit on a row whose columns follow the Tables.Currency.COLUMNS order,
	 * because values are read by fixed index rather than by name.
	 */
	public Currency(Cursor cursor) {
		// {"currencyId", "currencyAbbr", "currencyName", "currencyCountry", "currencyIsDefault",
		// "currencyIsActive"}
		this.mId = cursor.getInt(Tables.Currency.ID_INDEX);
		this.mAbbreviation = cursor.getString(Tables.Currency.ABBREVIATION_INDEX);
		this.mName = cursor.getString(Tables.Currency.NAME_INDEX);
		this.mOwnerCountry = cursor.getString(Tables.Currency.COUNTRY_INDEX);
		// Flags are stored as integers, and only the value 1 counts as true, so 0 or any other
		// number reads as false.
		this.mIsActive = cursor.getInt(Tables.Currency.IS_ACTIVE_INDEX) == 1;
		this.mIsDefault = cursor.getInt(Tables.Currency.IS_DEFAULT_INDEX) == 1;
	}

	public int getId() {
		return mId;
	}

	public String getAbbreviation() {
		return mAbbreviation;
	}

	public String getName() {
		return mName;
	}

	public String getOwnerCountry() {
		return mOwnerCountry;
	}

	public boolean getIsActive() {
		return mIsActive;
	}

	public boolean getIsDefault() {
		return mIsDefault;
	}

	public void setIsDefault(boolean value) {
		this.mIsDefault = value;
	}

	public double getRate() {
		return mRate;
	}

	public void setRate(double value) {
		this.mRate = value;
	}

	public Drawable getIcon() {
		return m_icon;
	}

	public void setIcon(Drawable icon) {
		this.m_icon = icon;
	}

	/**
	 * The view must contain the spinner_currency_abbreviation and spinner_currency_icon ids. With
	 * no icon set, the image is cleared.
	 */
	public void fillListView(View view) {

		final TextView abbreviationView = (TextView)view.findViewById(R.id.spinner_currency_abbreviation);
		abbreviationView.setText(getAbbreviation());

		final ImageView iconView = (ImageView)view.findViewById(R.id.spinner_currency_icon);
		iconView.setImageDrawable(getIcon());
	}

	public void fillDropDownView(View view) {
		TextView currencyNameView = (TextView)view.findViewById(R.id.currency_name);
		currencyNameView.setText(getName());

		TextView currencyAbbreviationView = (TextView)view.findViewById(R.id.currency_abbreviation);
		currencyAbbreviationView.setText(getAbbreviation());

		ImageView currencyIconView = (ImageView)view.findViewById(R.id.currency_icon);
		currencyIconView.setImageDrawable(getIcon());
	}

	/**
	 * Uses String.compareTo on the abbreviation, which is case-sensitive, so "usd" sorts after
	 * both "USD" and "EUR".
	 */
	@Override
	public int compareTo(Currency another) {
		return this.getAbbreviation().compareTo(another.getAbbreviation());
	}

	@Override
	public String toString() {
		return getAbbreviation();
	}
}
