package com.soldario.aiCharts.Base;

/**
 * Collection of named chart items. An item added without a name gets the prefix and a number.
 */
public class ChartNamedCollection<T extends INamedChartItem> extends ChartCollection<T> {
    private final String m_namePrefix;

    public ChartNamedCollection(final IChangeListener<T> listener, final String namePrefix) {
        super(listener);
        m_namePrefix = namePrefix;
    }

    @Override
    public void add(final int index, final T item) {
        if (item.getName() == null) {
            int number = size() + 1;
            while (get(m_namePrefix + number) != null) {
                number++;
            }
            item.setName(m_namePrefix + number);
        }
        super.add(index, item);
    }

    /**
     * Returns the item of the given name, or null.
     */
    public T get(final String name) {
        for (final T item : this) {
            if (name != null && name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Throws when an item of the collection already has the name.
     */
    public void validateName(final String name) {
        if (get(name) != null) {
            throw new IllegalArgumentException("Name '" + name + "' is already used");
        }
    }
}
