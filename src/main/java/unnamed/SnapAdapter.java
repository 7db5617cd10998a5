/*
 * Adds row type 100 for Snap items to the base list adapter, showing the capture time as relative
 * text and a thumbnail loaded with Picasso. Image snaps use the media URL itself as thumbnail and
 * hide the play icon, while other media types use the preview URL and show it. When the chosen URL
 * is empty the thumbnail is cleared and a no-preview label appears. Loading, error and header rows
 * are handled by the base adapter, and snap taps go to the SnapClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.snapstorydownloader.R;
import com.squareup.picasso.Picasso;

public class SnapAdapter extends BaseListAdapter {

    private SnapClickListener snapClickListener;

    public SnapAdapter(Context context) {
        super(context);
    }

    /**
     * Overloads rather than overrides the base setListener, so the error listener remains
     * separately settable.
     */
    public void setListener(SnapClickListener listener) {
        this.snapClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 100:
                vh = new SnapViewHolder(inflater.inflate(R.layout.item_snap, parent, false));
                break;
            default:
                vh = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Snap is checked before the base types, so snaps get 100 and every other item keeps its
        // base type.
        if (item instanceof Snap)
            return 100;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item = getItem(position);
        switch (getItemViewType(position)) {
            case 100:

                final Snap snap = (Snap) item;
                // The holder cast is valid because onCreateViewHolder built a SnapViewHolder for
                // type 100.
                SnapViewHolder snapViewHolder = (SnapViewHolder) holder;

                // get media
                Snap.Media media = snap.getMedia();

                // cancel previous requests
                Picasso.with(getContext()).cancelRequest(snapViewHolder.thumbnailView);

                // set created time
                long createdTimeSec = Long.parseLong(snap.getCaptureTimeSecs());
                // The capture time arrives as a string of seconds, multiplied by 1000 for
                // milliseconds, so "1500000000" becomes 1500000000000; a non-numeric string makes
                // Long.parseLong throw NumberFormatException, and SECOND_IN_MILLIS lets very
                // recent snaps read in seconds.
                String relativeTimeString = DateUtils.getRelativeTimeSpanString(createdTimeSec * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
                snapViewHolder.timeView.setText(relativeTimeString);

                // determine which url to request
                String thumbnailUrl;
                // Calling equals on the constant tolerates a null media type, which like any
                // non-IMAGE type takes the preview URL and shows the play icon.
                if ("IMAGE".equals(media.getMediaType())) {
                    thumbnailUrl = media.getMediaUrl();
                    snapViewHolder.playView.setVisibility(View.GONE);
                } else {
                    thumbnailUrl = media.getMediaPreviewUrl();
                    snapViewHolder.playView.setVisibility(View.VISIBLE);
                }

                // set thumbnail image, or show no preview message to user
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    // Both branches set every visibility, so a recycled row never keeps the
                    // previous snap's play icon or no-preview label.
                    snapViewHolder.noPreviewView.setVisibility(View.GONE);
                    Picasso.with(getContext()).load(thumbnailUrl)
                            .fit()
                            .centerCrop()
                            .into(snapViewHolder.thumbnailView);
                } else {
                    // Clearing the drawable removes the previous snap's image, and the play icon
                    // is hidden even for a video that has no preview, overriding the earlier
                    // branch.
                    snapViewHolder.thumbnailView.setImageDrawable(null);
                    snapViewHolder.noPreviewView.setVisibility(View.VISIBLE);
                    snapViewHolder.playView.setVisibility(View.GONE);
                }

                // add click listener
                snapViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (snapClickListener != null) {
                            snapClickListener.onSnapClick(snap);
                        }
                    }
                });

                // Binding of the click listener is complete; the listener captures this snap, so a
                // recycled row reports the current item.
                break;
        }
        // For type 100 the base switch has no matching case; for loading, error and header rows it
        // does the binding.
        super.onBindViewHolder(holder, position);
    }

    public interface SnapClickListener {
        void onSnapClick(Snap item);
    }

    public class SnapViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailView;
        private ImageView playView;
        private TextView noPreviewView;
        private TextView timeView;

        public SnapViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnailImageView);
            this.playView = (ImageView) itemView.findViewById(R.id.playImageView);
            this.noPreviewView = (TextView) itemView.findViewById(R.id.nopreviewTextView);
            this.timeView = (TextView) itemView.findViewById(R.id.timeTextView);
        }

    }
}
