/*
 * Builds one full-size ImageView page per item in the activity's mItemsData and loads its "src"
 * through the shared ImageLoader with the activity's display options. When a page's image finishes
 * loading, the adapter sets the activity's imageLoaded flag, which the menu actions check, and
 * attaches pinch zoom. Each page view is its own key object, so adding and removing pages is just
 * adding and removing views in the container.
 */
package an.info.kkhy;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One page for each item of the activity's mItemsData. A loaded image allows the menu's actions and
 * pinch zoom.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final ImagePagerActivity activity;

    public ImagePagerAdapter(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.mItemsData.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches the key returned by instantiateItem, which is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(activity);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String src = activity.mItemsData.optJSONObject(position).optString("src");
        ImageLoader.getInstance().displayImage(src, imageView, activity.displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Each completed load replaces the activity's attacher, so it belongs to the page
                // whose image finished last; the adapter never sets imageLoaded back to false.
                activity.imageLoaded = true;
                activity.photoViewAttacher = new PhotoViewAttacher(imageView);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
