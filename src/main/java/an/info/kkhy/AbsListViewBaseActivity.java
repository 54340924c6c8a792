package an.info.kkhy;

import android.widget.AbsListView;

/**
 * A screen that shows its items in a list or a grid.
 */
public class AbsListViewBaseActivity extends BaseActivity {

    protected AbsListView listView;
}
