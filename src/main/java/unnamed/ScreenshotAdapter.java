/*
 * Shows a strip of screenshots, one row per AppScreenshot, with any other item handled as a
 * loading row or left to the base adapter. Each row loads its image with Picasso, showing a
 * loading placeholder and an error image on failure. A tap reports the screenshot and its current
 * position through ScreenshotListener. AppDetailAdapter creates one of these for each screenshots
 * row and adds the sorted screenshots to it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ScreenshotAdapter extends LoadingRecyclerAdapter {

    /**
     * May be null, and clicks then do nothing. AppDetailAdapter sets it after the items are added,
     * which works because the field is read when a row is tapped.
     */
    private ScreenshotListener listener;
    private Picasso imageLoader;

    public ScreenshotAdapter(Context context) {
        super(context);
        this.imageLoader = Picasso.with(context);
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    /**
     * Type 100 must match getItemViewType; other numbers go to the loading-row handling of the
     * parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 100:
                return new ScreenshotViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_screenshot, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof AppScreenshot) {
            return 100;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object item = getItem(position);
        // The type is computed again so the casts below match the holder made for it.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 100:

                final AppScreenshot screenshot = (AppScreenshot) item;
                // Cancelling the holder's earlier request first stops an image for a previous
                // screenshot from landing in this reused view.
                final ScreenshotViewHolder screenshotViewHolder = (ScreenshotViewHolder) holder;

                // cancel previous image request
                imageLoader.cancelRequest(screenshotViewHolder.imageView);

                // load image
                imageLoader
                        .load(screenshot.getImageUrl())
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.placeholder_image_loading)
                        .error(R.drawable.placeholder_image_error)
                        .into(screenshotViewHolder.imageView);

                // add click listener
                screenshotViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is read when tapped, not captured at bind time, so it
                            // reflects insertions or removals made since then.
                            listener.onScreenshotClick(screenshot, screenshotViewHolder.getAdapterPosition());
                        }
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * Caches the image view of a screenshot row.
     */
    public class ScreenshotViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ScreenshotViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }

    }

    /**
     * Gets the tapped screenshot and its adapter position in this strip.
     */
    public interface ScreenshotListener {
        void onScreenshotClick(AppScreenshot screenshot, int position);
    }

}
