/*
 * Builds the views of a text wheel. getItem turns an index into a view, reusing convertView when
 * one is given. It finds the TextView to fill through the resource ids, sets the subclass text,
 * and styles the view only when the adapter made it. getEmptyItem does the same for padding
 * positions that have no text. The constructor's resource id picks the path:
 * TEXT_VIEW_ITEM_RESOURCE makes a bare TextView, a layout id inflates one, and NO_RESOURCE yields
 * no view. Color and size setters affect only views configured after the call.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show text. Each item is a plain TextView made here, or a layout
 * resource holding a TextView; subclasses give the text of each item.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /** Item resource meaning: a TextView made by the adapter. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** Item resource meaning: none. */
    protected static final int NO_RESOURCE = 0;

    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /** Default text size, in sp. */
    public static final int DEFAULT_TEXT_SIZE = 18;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected Context context;
    protected LayoutInflater inflater;

    /** Layout of an item, or TEXT_VIEW_ITEM_RESOURCE. */
    protected int itemResourceId;
    /** Id of the TextView inside the item layout, or NO_RESOURCE when the item is the TextView. */
    protected int itemTextResourceId;
    /** Layout of an empty item (positions before the first and after the last item). */
    protected int emptyItemResourceId;

    /**
     * Chains to the three-argument constructor, giving a TextView built in code as the item with
     * no inner text id.
     */
    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * @param textSize text size in sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null instead of a view; for example, index 10 in a ten-item
        // adapter.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // A reused convertView is filled as it is, with no check that it came from the same
            // item resource.
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text is shown as empty, so a recycled view never keeps the previous item's
            // text.
            textView.setText(text == null ? "" : text);
            // Only views the adapter made are styled; inflated layouts keep their own styling.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // No constructor sets emptyItemResourceId, so it starts as NO_RESOURCE and getView returns
        // null here unless a subclass assigns another id.
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    /**
     * Styles a TextView item made by the adapter: color, size, centred single line.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // one line that does not scroll sideways: a wheel draws its items without a window to scroll them into view
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        // Eight dp of vertical padding, converted to pixels and rounded; for example, at a density
        // of 1.5 this gives 12 px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
        view.setPadding(0, padding, 0, padding);
    }

    private TextView getTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        try {
            // With no text id, the view must itself be the TextView. Any other view with
            // NO_RESOURCE gives null, and the item is left unfilled.
            if (textResource == NO_RESOURCE && view instanceof TextView) {
                return (TextView) view;
            } else if (textResource != NO_RESOURCE) {
                // A missing id yields null. A view that is not a TextView makes the cast throw,
                // and that is rethrown below as IllegalStateException.
                return (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "AbstractWheelTextAdapter requires the resource ID to be a TextView", e);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                // attachToRoot is false, so the wheel adds the view itself and parent only
                // supplies the layout params.
                return inflater.inflate(resource, parent, false);
        }
    }
}
