/*
 * Lists users for an autocomplete field and filters them by a typed prefix. setData keeps the full
 * list in usersAll. The filter rebuilds the suggestions list from it and replaces the adapter's
 * shown data with the matches. A user matches when the name starts with the typed text ignoring
 * case, or when a non-empty email starts with it with case kept.
 */
package com.galnovex.cysatec.base.esn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.data.UserData;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter extends CommonAdapter<UserData> implements Filterable {

    private List<UserData> suggestions;

    /**
     * Set only in setData, so setData must be called before any filtering runs. Otherwise the loop
     * in performFiltering has no list to walk.
     */
    private List<UserData> usersAll;

    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Puts a leading space before the name when a chosen result turns into text. For
            // example, a user named Ann becomes " Ann".
            String str = " " + ((UserData) resultValue).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0. publishResults ignores those,
            // so the shown list stays as it was.
            if (constraint != null) {
                // Assign the data to the FilterResults
                suggestions.clear();
                for (UserData user : usersAll) {
                    if (user.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())
                            || (!TextUtils.isEmpty(user.getEmail()) && user.getEmail().startsWith(constraint.toString()))) {
                        suggestions.add(user);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When no user matches, the previous list stays visible rather than being emptied.
            if (results != null && results.count > 0) {
                final List<UserData> users = (ArrayList<UserData>) results.values;
                clear();
                addData(users);
            }
        }
    };

    public ContactSelectAdapter(Context context) {
        super(context, R.layout.ckp_contact_suggestion_item);
        suggestions = new ArrayList<>();
    }

    @Override
    public void setData(List<UserData> datas) {
        super.setData(datas);
        usersAll = datas;
    }

    @Override
    public void convert(ViewHolder helper, UserData item, int position) {
        TextView name = (TextView) helper.getView(R.id.name);
        name.setText(item.getName());
        TextView email = (TextView) helper.getView(R.id.email);
        email.setText(item.getEmail());

    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
