/*
 * Loads the item list saved under "itemsData" into mItemsData and shows each item's "src" image as
 * a grid cell through the shared ImageLoader. Cells are full column width and the platform's
 * thumbnail height, with placeholders while loading or on failure. A tap starts ImagePagerActivity
 * with only the tapped index in the intent; the list itself stays in the stored data.
 */
package an.info.kkhy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Thumbnails of the stored "itemsData"; a tap opens the pager at that image.
 */
public class ImageGridActivity extends AbsListViewBaseActivity {

    DisplayImageOptions displayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);

        try {
            // When nothing valid is stored the constructor throws, and the catch leaves mItemsData
            // as the empty array from BaseActivity, so the grid shows no cells.
            mItemsData = new JSONArray(getKeyData(this, "itemsData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Placeholders cover loading, an empty src and a failed load; images are cached in memory
        // and on disk, and RGB_565 uses two bytes per pixel instead of four, halving bitmap memory
        // but dropping transparency.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The layout must hold a GridView with this id; storing it in the inherited listView field
        // is what lets ImageTest reach the grid.
        listView = (GridView) findViewById(R.id.gridview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItemsData.length();
            }

            @Override
            public Object getItem(int position) {
                return mItemsData.optJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; only a new cell gets crop scaling and its
                // size.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(ImageGridActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(android.R.dimen.thumbnail_height)));
                }
                // A missing "src" yields an empty uri, for which the options show ic_empty.
                ImageLoader.getInstance().displayImage(mItemsData.optJSONObject(position).optString("src"), imageView, displayOptions);
                return imageView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageGridActivity.this, ImagePagerActivity.class);
                // The pager opens at this index, as ImageTest checks by reading the same key.
                intent.putExtra("an.islamic.qariwaheed.universalimageloader.IMAGE_POSITION", position);
                startActivity(intent);
            }
        });
    }
}
