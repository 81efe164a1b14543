package com.soldario.aiCharts.Base;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * List of chart items that tells its listener of every item added, removed or replaced.
 */
public class ChartCollection<T> extends AbstractList<T> {
    private static final int ADDED = 1;
    private static final int REMOVED = 2;
    private static final int REPLACED = 3;

    private final ArrayList<T> m_items = new ArrayList<T>();
    private final IChangeListener<T> m_listener;

    /**
     * Listens for the changes of a collection.
     */
    public interface IChangeListener<T> {
        /**
         * @param item      the added item, or null
         * @param old       the removed item, or null
         * @param operation the kind of change
         */
        void onChanged(T item, T old, int operation);
    }

    public ChartCollection(final IChangeListener<T> listener) {
        m_listener = listener;
    }

    @Override
    public T get(final int index) {
        return m_items.get(index);
    }

    @Override
    public int size() {
        return m_items.size();
    }

    @Override
    public void add(final int index, final T item) {
        m_items.add(index, item);
        onChanged(item, null, ADDED);
    }

    @Override
    public T set(final int index, final T item) {
        final T old = m_items.set(index, item);
        onChanged(item, old, REPLACED);
        return old;
    }

    @Override
    public T remove(final int index) {
        final T old = m_items.remove(index);
        onChanged(null, old, REMOVED);
        return old;
    }

    private void onChanged(final T item, final T old, final int operation) {
        if (m_listener != null) {
            m_listener.onChanged(item, old, operation);
        }
    }
}
