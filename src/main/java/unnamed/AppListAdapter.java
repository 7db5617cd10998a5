/*
 * Shows a list of apps, one row per AndroidApp, with anything else, such as a LoadingItem, handled
 * by the parent adapter. Each row shows a name, a description, an installed or update label
 * decided by subclass checks, and an icon loaded with Picasso. Tapping a row reports its app
 * through AppClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public abstract class AppListAdapter extends LoadingRecyclerAdapter {

    /**
     * May be null; the row click handler reads it when tapped and does nothing while it is unset.
     */
    private AppClickListener listener;
    private Picasso imageLoader;

    public AppListAdapter(Context context) {
        super(context);
        this.imageLoader = Picasso.with(context);
    }

    public void setListener(AppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Row type 100 must agree with getItemViewType; other numbers, including 0 for the loading
     * row, go to LoadingRecyclerAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 100:
                return new AppViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof AndroidApp) {
            return 100;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object item = getItem(position);
        // Recomputing the type keeps the casts below in step with the holder built for this
        // position.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 100:

                final AndroidApp app = (AndroidApp) item;
                AppViewHolder viewHolder = (AppViewHolder) holder;

                // get app attributes
                String iconUrl = app.getIconUrl();
                // The icon URL counts as missing when it is null, empty or only whitespace, and is
                // then passed to Picasso as null instead of as a blank string.
                String name = app.getName();
                String description = app.getDescription();
                boolean installed = isInstalled(app);
                boolean updateAvailable = isUpdateAvailable(app);

                // cancel previous image request
                imageLoader.cancelRequest(viewHolder.iconView);

                // set app name
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.nameText.setText(name);
                    viewHolder.nameText.setVisibility(View.VISIBLE);
                } else {
                    // Empty or null fields hide their views, so a reused holder does not keep the
                    // previous app's text.
                    viewHolder.nameText.setVisibility(View.GONE);
                }

                // set app description
                if (!TextUtils.isEmpty(description)) {
                    viewHolder.descriptionText.setText(description);
                    viewHolder.descriptionText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.descriptionText.setVisibility(View.GONE);
                }

                // set installed title
                if (updateAvailable) {
                    // Update state wins over installed state: an app reported with an update gets
                    // the red update label whether or not isInstalled is true, and the label is
                    // hidden only when both are false.
                    viewHolder.installedText.setText(R.string.apps_sdk_title_update_available);
                    viewHolder.installedText.setTextColor(ContextCompat.getColor(context, R.color.apps_sdk_red));
                    viewHolder.installedText.setVisibility(View.VISIBLE);
                } else if (installed) {
                    viewHolder.installedText.setText(R.string.apps_sdk_title_installed);
                    viewHolder.installedText.setTextColor(ContextCompat.getColor(context, R.color.apps_sdk_light_green_700));
                    viewHolder.installedText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.installedText.setVisibility(View.GONE);
                }

                // load icon image
                imageLoader
                        .load(TextUtils.isEmpty(iconUrl) || iconUrl.trim().isEmpty() ? null : iconUrl)
                        .fit()
                        .centerInside()
                        .into(viewHolder.iconView);

                // add click listeners
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAppClick(app);
                        }
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * Decided by the subclass for each bound row, together with isUpdateAvailable.
     */
    public abstract boolean isInstalled(AndroidApp app);

    public abstract boolean isUpdateAvailable(AndroidApp app);

    /**
     * Caches the four views of an app row, looked up once when the row is inflated.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameText;
        private TextView installedText;
        private TextView descriptionText;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iconImageView);
            nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            installedText = (TextView) itemView.findViewById(R.id.installedTextView);
            descriptionText = (TextView) itemView.findViewById(R.id.descriptionTextView);
        }

    }

    /**
     * Gets the app of the tapped row; the whole row view is the tap target.
     */
    public interface AppClickListener {
        void onAppClick(AndroidApp app);
    }

}
