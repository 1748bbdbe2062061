/*
 * Keeps the DataSetObserver instances that wheels register, and passes change and invalidation
 * events on to them; subclasses call the protected notify methods after changing their data.
 * Registering and notifying share one list, which stays null until the first register call, so
 * every method checks for null first.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.meldetro.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base wheel adapter: keeps the wheels' data set observers and tells them when the data changes.
 * It has no empty item view.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    /**
     * Null until the first observer registers. Duplicates are kept, so an observer registered
     * twice is called twice and needs two unregister calls.
     */
    private List<DataSetObserver> datasetObservers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Tells the wheels that the items changed, so they fetch their item views again.
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            // Iterates over a copy, so an observer that unregisters itself inside onChanged does
            // not cause a ConcurrentModificationException.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
                observer.onChanged();
            }
        }
    }

    /**
     * Tells the wheels that the data was replaced, so they drop the views they keep.
     */
    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
                observer.onInvalidated();
            }
        }
    }
}
