/*
 * Extends the base list adapter with row type 100 for FavouriteUser items, each showing a title, a
 * username and a snapcode image that Picasso loads from an SVG URL built from that username.
 * Loading, error and string header items fall through to the base adapter for both holder creation
 * and binding. Taps and long presses on user rows go to a UserActionListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.snapstorydownloader.R;
import com.squareup.picasso.Picasso;

public class FavouriteUserAdapter extends BaseListAdapter {

    private UserActionListener userActionListener;

    public FavouriteUserAdapter(Context context) {
        super(context);
    }

    /**
     * This is an overload, not an override, because it takes a different listener type; the base
     * ErrorListener is still set through the inherited setListener.
     */
    public void setListener(UserActionListener listener) {
        this.userActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // 100 sits outside the base types 1 to 3, so the two sets of types never collide.
            case 100:
                vh = new UserViewHolder(inflater.inflate(R.layout.item_favourite_user, parent, false));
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
        // The subclass check runs before the base one, so FavouriteUser rows get 100 and every
        // other item gets the base result.
        if (item instanceof FavouriteUser)
            return 100;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item = getItem(position);
        switch (getItemViewType(position)) {
            case 100:

                final FavouriteUser user = (FavouriteUser) item;
                // Cancelling the pending Picasso request on this recycled view stops an image
                // still loading for a previous user from landing after the new one.
                UserViewHolder userViewHolder = (UserViewHolder) holder;

                // cancel previous requests
                Picasso.with(getContext()).cancelRequest(userViewHolder.snapcodeView);

                // set data
                userViewHolder.titleView.setText(user.getTitle());
                // The same username also builds the snapcode URL loaded below.
                userViewHolder.usernameView.setText(user.getUsername());

                // set snapcode image
                Picasso.with(getContext()).load(SvgRequestHandler.svgUri(SnapcodeUrls.buildSnapcodeUrl(user.getUsername())))
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.blank_snapcode)
                        .into(userViewHolder.snapcodeView);

                // add click listener
                userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userActionListener != null) {
                            userActionListener.onUserClick(user);
                        }
                    }
                });

                // add long click listener
                userViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (userActionListener != null) {
                            userActionListener.onUserLongClick(user);
                        }
                        // Consuming the long press prevents the click listener from also firing.
                        return true;
                    }
                });

                break;
        }
        // For type 100 the base switch matches no case and does nothing; for loading, error and
        // header rows it performs the actual binding.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Receives tap and long-press events from user rows; events are dropped while no listener is
     * set.
     */
    public interface UserActionListener {

        void onUserClick(FavouriteUser item);

        void onUserLongClick(FavouriteUser item);

    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        private ImageView snapcodeView;
        private TextView titleView;
        private TextView usernameView;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.snapcodeView = (ImageView) itemView.findViewById(R.id.snapcodeImageView);
            this.titleView = (TextView) itemView.findViewById(R.id.titleTextView);
            this.usernameView = (TextView) itemView.findViewById(R.id.usernameTextView);
        }

    }
}
