/*
 * Exposes an array as wheel items, index for index. CharSequence elements pass through unchanged,
 * so styled text is kept, and other elements are shown through toString.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array: each element's text (or toString) is one item.
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null elements give null, which getItem shows as empty text.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item == null ? null : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
