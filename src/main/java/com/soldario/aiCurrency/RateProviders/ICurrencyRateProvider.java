package com.soldario.aiCurrency.RateProviders;

import java.util.Hashtable;

/**
 * The interface that describes methods for currency rate providers.
 */
public interface ICurrencyRateProvider
{
    /** Provider descriptor: holds information about provider */
    public static final class ProviderDescriptor
    {
        /** Holds resource id of provider name. */
        public final int NameResourceID;

        /** Holds resource id of provider icon. */
        public final int IconResourceID;

        /** Holds index of provider in array of all providers that are supported in app. */
        public final int Index;

        /**
         * Initializes a new instance of the {@link ProviderDescriptor} class.
         * 
         * @param nameResourceID The provider name.
         * @param iconResourceID The provider icon.
         * @param index The provider index; uset to identify provider among other providers.
         */
        public ProviderDescriptor(final int nameResourceID, final int iconResourceID, final int index)
        {
            // All three fields are final, so a descriptor never changes after construction. The
            // static DESCRIPTOR of each provider is shared by every instance of that provider.
            this.NameResourceID = nameResourceID;
            this.IconResourceID = iconResourceID;
            this.Index = index;
        }
    }

    /**
     * Gets the descriptor.
     * @return The descriptor.
     */
    public ProviderDescriptor getDescriptor();

    /**
     * Gets the currency rates.
     * @return The hashtable with currency rates. The key in hashtable is a ISO 4217 currency id, a
     *         double value is the rate of currency to base.
     */
    public Hashtable<String, Double> getCurrencyRates();

}
