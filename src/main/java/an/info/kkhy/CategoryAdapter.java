/*
 * Shows one text row per entry of the activity's categories array, reading that array on every
 * call instead of holding a copy. When the activity assigns a new array, the count and the rows
 * follow it the next time the list is drawn.
 */
package an.info.kkhy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists the names of the activity's current categories.
 */
public class CategoryAdapter extends BaseAdapter {

    private final ImageListActivity activity;

    public CategoryAdapter(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.categories.length();
    }

    @Override
    public Object getItem(int position) {
        return activity.categories.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the cast holds because simple_list_item_1 has a TextView
        // as its root.
        TextView view = (TextView) convertView;
        if (view == null)
            view = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        // optString gives "" for a category without a name, so such a row is blank.
        view.setText(activity.categories.optJSONObject(position).optString("name"));
        return view;
    }
}
