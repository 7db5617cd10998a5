/*
 * Adds row type 100 for StoryCard items to the base list adapter. Each story row shows an emoji
 * and a title, then fills the time slot with a relative time when the timestamp is positive,
 * otherwise with the user name plus a snapcode built from it, otherwise hides the slot. The first
 * thumbnail URL, if present, is loaded with Picasso. Other item types are created and bound by the
 * base adapter, and row taps go to the OnStoryClickListener, which BaseStoryActivity implements.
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

import java.util.List;

public class StoryAdapter extends BaseListAdapter {

    private OnStoryClickListener storyClickListener;

    public StoryAdapter(Context context) {
        super(context);
    }

    /**
     * Uses its own setter name, so the inherited setListener still sets only the error listener.
     */
    public void setOnStoryClickListener(OnStoryClickListener listener) {
        this.storyClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 100:
                vh = new StoryViewHolder(inflater.inflate(R.layout.item_card, parent, false));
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
        // StoryCard is matched before the base types, so stories get 100 and other items keep
        // their base type.
        if (item instanceof StoryCard)
            return 100;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item = getItem(position);
        switch (getItemViewType(position)) {
            case 100:

                final StoryCard story = (StoryCard) item;
                StoryViewHolder storyViewHolder = (StoryViewHolder) holder;

                String emoji = story.getEmoji();
                String title = story.getStoryTitle();
                String subtitle = story.getUserName();
                long time = story.getTimestampInSec();
                // A list of URLs is returned, but only its first entry is used for the thumbnail.
                List<String> thumbUrl = story.getThumbnailUrl();

                // cancel previous requests
                Picasso.with(getContext()).cancelRequest(storyViewHolder.thumbnailView);
                // Both image views are cancelled and then blanked because later branches may skip
                // loading either one; without this a recycled row would keep the previous story's
                // thumbnail or snapcode.
                Picasso.with(getContext()).cancelRequest(storyViewHolder.snapcodeView);

                // set blank images first
                storyViewHolder.thumbnailView.setImageDrawable(null);
                storyViewHolder.snapcodeView.setImageDrawable(null);

                // set data
                storyViewHolder.emojiView.setText(emoji);
                storyViewHolder.titleView.setText(title);
                // The timestamp is in seconds; 1600000000 becomes 1600000000000 ms, while 0 or a
                // negative value falls through to the user name.
                if (time > 0L) {
                    String relativeTimeString = DateUtils.getRelativeTimeSpanString(time * 1000L, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
                    storyViewHolder.timeView.setText(relativeTimeString);
                    storyViewHolder.timeView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(subtitle)) {
                    storyViewHolder.timeView.setText(subtitle);
                    storyViewHolder.timeView.setVisibility(View.VISIBLE);
                    // The snapcode is loaded only in this branch; in the other two the view stays
                    // blank from the reset above.
                    Picasso.with(getContext()).load(SvgRequestHandler.svgUri(SnapcodeUrls.buildSnapcodeUrl(subtitle)))
                            .fit()
                            .centerInside()
                            .placeholder(R.drawable.blank_snapcode)
                            .into(storyViewHolder.snapcodeView);
                } else {
                    // GONE rather than INVISIBLE collapses the slot when there is neither a time
                    // nor a user name.
                    storyViewHolder.timeView.setVisibility(View.GONE);
                }

                // set thumbnail image
                if (thumbUrl != null && thumbUrl.size() > 0) {
                    String thumbnail = thumbUrl.get(0);
                    Picasso.with(getContext()).load(thumbnail)
                            .fit()
                            .centerCrop()
                            .into(storyViewHolder.thumbnailView);
                }

                // add click listener
                storyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (storyClickListener != null) {
                            storyClickListener.onStoryClick(story);
                        }
                    }
                });

                break;
        }
        // For type 100 the base switch matches no case; for loading, error and header rows it
        // performs the binding.
        super.onBindViewHolder(holder, position);
    }

    public interface OnStoryClickListener {
        void onStoryClick(StoryCard item);
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailView;
        private ImageView snapcodeView;
        private TextView emojiView;
        private TextView titleView;
        private TextView timeView;

        public StoryViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnailImageView);
            this.snapcodeView = (ImageView) itemView.findViewById(R.id.snapcodeImageView);
            this.emojiView = (TextView) itemView.findViewById(R.id.emojiTextView);
            this.titleView = (TextView) itemView.findViewById(R.id.titleTextView);
            this.timeView = (TextView) itemView.findViewById(R.id.timeTextView);
        }

    }
}
