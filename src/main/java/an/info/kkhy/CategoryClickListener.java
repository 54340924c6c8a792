/*
 * Turns a tap on a category row into the next browsing step: it reads the tapped category's id
 * from the activity's categories and, by the activity's showingItems flag, calls browseItems or
 * browseCat.
 */
package an.info.kkhy;

import android.view.View;
import android.widget.AdapterView;

/**
 * A top-level category opens its children, a child category opens its images.
 */
public class CategoryClickListener implements AdapterView.OnItemClickListener {

    private final ImageListActivity activity;

    public CategoryClickListener(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // optInt yields 0 for an entry without an id, so such a tap asks for category 0.
        int catId = activity.categories.optJSONObject(position).optInt("id");
        if (activity.showingItems)
            activity.browseItems(catId);
        else
            activity.browseCat(catId);
    }
}
