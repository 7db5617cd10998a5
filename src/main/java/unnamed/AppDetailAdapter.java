/*
 * Builds the rows of one app's detail screen in a RecyclerView, with one row type per item class.
 * A bare AndroidApp becomes the header, wrapper items carry the same kind of app into the install
 * button, screenshots, footer and legal rows, and TitledContentItem carries a title and HTML text.
 * getItemViewType maps each item's class to a number from 100 to 105, onCreateViewHolder inflates
 * the layout for that number, and onBindViewHolder casts the item and holder back by the same
 * number, so the three must stay in step. Numbers not handled here fall through to the loading-row
 * support of the parent adapter. Subclasses decide installed and update state, and every button
 * and link reports through the single AppActionListener, doing nothing while none is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.text.HtmlCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public abstract class AppDetailAdapter extends LoadingRecyclerAdapter {

    /**
     * Receives every click from every row; may be null, in which case each click handler does
     * nothing because each checks it first.
     */
    private AppActionListener listener;
    /**
     * Picasso instance used for the header icon; before each new load it is asked to cancel the
     * view's earlier request.
     */
    private Picasso imageLoader;

    /**
     * Context is kept by the base class and also used here for colors and the nested
     * screenshot adapter.
     */
    public AppDetailAdapter(Context context) {
        super(context);
        this.imageLoader = Picasso.with(context);
    }

    /**
     * Replacing the listener also affects rows that are already bound, because each click handler
     * reads this field when tapped rather than capturing it at bind time.
     */
    public void setListener(AppActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each case must use the same number that getItemViewType returns for its item class. 0 and
     * any other unhandled number go to LoadingRecyclerAdapter, which makes the loading row for 0
     * and otherwise defers to BaseRecyclerAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not with the inflater held by BaseRecyclerAdapter.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 100:
                return new HeaderViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_header, parent, false));
            case 101:
                return new InstallButtonViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_install_button, parent, false));
            case 102:
                return new TitledContentViewHolder(inflater.inflate(R.layout.apps_sdk_item_titled_content, parent, false));
            case 103:
                return new FooterViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_footer, parent, false));
            case 104:
                return new ScreenshotsViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_screenshots, parent, false));
            case 105:
                return new LegalViewHolder(inflater.inflate(R.layout.apps_sdk_item_android_app_legal, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Maps the item's class to a row type: AndroidApp 100, InstallButtonItem 101,
     * TitledContentItem 102, FooterItem 103, ScreenshotsItem 104, LegalItem 105. Anything else,
     * such as a LoadingItem, is resolved by the parent, giving 0 for a loading item and -1
     * otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // A bare AndroidApp means the header row; the other rows about an app wrap it in their own
        // item class so they can be told apart here.
        if (item instanceof AndroidApp) {
            return 100;
        }
        if (item instanceof InstallButtonItem) {
            return 101;
        }
        if (item instanceof ScreenshotsItem) {
            return 104;
        }
        if (item instanceof TitledContentItem) {
            return 102;
        }
        if (item instanceof FooterItem) {
            return 103;
        }
        if (item instanceof LegalItem) {
            return 105;
        }
        return super.getItemViewType(position);
    }

    /**
     * Recomputes the row type from the item so the casts of item and holder below match the holder
     * that onCreateViewHolder made for that number. A type not listed, including the loading row,
     * is left untouched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object item = getItem(position);
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 100:

                final AndroidApp app = (AndroidApp) item;
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                // get app attributes
                String iconUrl = app.getIconUrl();
                // The icon URL read just above counts as missing when it is null, empty or only
                // whitespace. The load further down then passes null to Picasso instead of that
                // blank string.
                String name = app.getName();
                // Both checks are delegated to the subclass; the label below gives the update
                // state priority over the installed state.
                boolean installed = isInstalled(app);
                boolean updateAvailable = isUpdateAvailable(app);

                // cancel previous image request
                imageLoader.cancelRequest(headerViewHolder.iconView);

                // set app name
                if (!TextUtils.isEmpty(name)) {
                    headerViewHolder.nameText.setText(name);
                    headerViewHolder.nameText.setVisibility(View.VISIBLE);
                } else {
                    // Hiding rather than leaving the view alone matters because holders are
                    // reused, and the previous app's name would otherwise stay visible.
                    headerViewHolder.nameText.setVisibility(View.GONE);
                }

                // set installed title
                headerViewHolder.installedText.setVisibility(installed ? View.VISIBLE : View.GONE);
                // Example: updateAvailable true shows the update text in red even if installed is
                // false, and installed true with no update shows the installed text in green. With
                // both false the label is hidden, so the visibility set just above is always
                // overwritten here.
                if (updateAvailable) {
                    headerViewHolder.installedText.setText(R.string.apps_sdk_title_update_available);
                    headerViewHolder.installedText.setTextColor(ContextCompat.getColor(context, R.color.apps_sdk_red));
                    headerViewHolder.installedText.setVisibility(View.VISIBLE);
                } else if (installed) {
                    headerViewHolder.installedText.setText(R.string.apps_sdk_title_installed);
                    headerViewHolder.installedText.setTextColor(ContextCompat.getColor(context, R.color.apps_sdk_light_green_700));
                    headerViewHolder.installedText.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.installedText.setVisibility(View.GONE);
                }

                // load icon image
                imageLoader
                        .load(TextUtils.isEmpty(iconUrl) || iconUrl.trim().isEmpty() ? null : iconUrl)
                        .fit()
                        .centerInside()
                        .into(headerViewHolder.iconView);

                break;

            case 101:

                final InstallButtonItem installButtonItem = (InstallButtonItem) item;
                InstallButtonViewHolder installButtonViewHolder = (InstallButtonViewHolder) holder;

                final AndroidApp installButtonApp = installButtonItem.getApp();
                boolean availableOnGooglePlay = installButtonApp.isAvailableOnGooglePlay();
                boolean isInstalled = isInstalled(installButtonApp);
                boolean isUpdateAvailable = isUpdateAvailable(installButtonApp);

                // Chooses one of four actions in priority order. An installed app with an update
                // offers an update that goes to onInstall, and an installed app without one offers
                // launch. An uninstalled app on Google Play offers viewing it there, and any other
                // app offers a plain install that also goes to onInstall. Example: isInstalled
                // false with isUpdateAvailable true skips the first branch and falls to the Google
                // Play or install choice.
                if (isInstalled && isUpdateAvailable) {
                    installButtonViewHolder.installButton.setText(R.string.apps_sdk_action_install_update);
                    // Every branch sets a new click listener, so a recycled button never keeps the
                    // action of the app it showed before.
                    installButtonViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onInstall(installButtonApp);
                            }
                        }
                    });
                } else if (isInstalled) {
                    installButtonViewHolder.installButton.setText(R.string.apps_sdk_action_launch);
                    installButtonViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onLaunch(installButtonApp);
                            }
                        }
                    });
                } else if (availableOnGooglePlay) {
                    installButtonViewHolder.installButton.setText(R.string.apps_sdk_action_view_on_google_play);
                    installButtonViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onViewOnGooglePlay(installButtonApp);
                            }
                        }
                    });
                } else {
                    installButtonViewHolder.installButton.setText(R.string.apps_sdk_action_install);
                    installButtonViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onInstall(installButtonApp);
                            }
                        }
                    });
                }

                break;

            case 102:

                TitledContentItem titledContentItem = (TitledContentItem) item;
                TitledContentViewHolder titledContentViewHolder = (TitledContentViewHolder) holder;

                // get html content, left empty if it can't be parsed
                Spanned html = null;
                String htmlString = titledContentItem.getContent();
                // Null or empty content skips parsing and leaves html null, so the content view is
                // cleared rather than keeping an earlier row's text.
                if (!TextUtils.isEmpty(htmlString)) {
                    try {
                        // Flag 0 asks HtmlCompat for its legacy parsing mode; any exception thrown
                        // while parsing is swallowed and the content stays null.
                        html = HtmlCompat.fromHtml(htmlString, 0);
                    } catch (Exception ignored) {
                    }
                }

                // setup clickable html links
                titledContentViewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                // The title is shown as plain text, and only the content goes through the HTML
                // parser; the movement method set just above lets links in that parsed content
                // respond to taps.
                titledContentViewHolder.titleText.setText(titledContentItem.getTitle());
                titledContentViewHolder.contentText.setText(html);

                break;

            case 103:

                FooterItem footerItem = (FooterItem) item;
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

                // get app attributes
                final AndroidApp footerApp = footerItem.getApp();
                // Only emptiness is checked for the website; the URL itself is not passed on,
                // since the listener receives the whole app.
                String website = footerApp.getWebsite();
                boolean footerAppIsAvailableOnGooglePlay = footerApp.isAvailableOnGooglePlay();

                // hide google play link if this app is not available there
                footerViewHolder.googlePlayLayout.setVisibility(footerAppIsAvailableOnGooglePlay ? View.VISIBLE : View.GONE);

                // hide website link if no website for this app
                footerViewHolder.websiteLayout.setVisibility(TextUtils.isEmpty(website) ? View.GONE : View.VISIBLE);

                // set footer links click listeners
                footerViewHolder.websiteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onWebsiteClick(footerApp);
                        }
                    }
                });
                // Listeners are attached even to links hidden above; a view that is GONE cannot be
                // tapped, and the next bind that shows it attaches a handler for its current app.
                footerViewHolder.googlePlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onViewOnGooglePlay(footerApp);
                        }
                    }
                });
                // The share link has no visibility condition and is never hidden here.
                footerViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onShare(footerApp);
                        }
                    }
                });

                break;

            case 104:

                final ScreenshotsItem screenshotsItem = (ScreenshotsItem) item;
                final ScreenshotsViewHolder screenshotsViewHolder = (ScreenshotsViewHolder) holder;

                // get screenshots
                final AndroidApp screenshotApp = screenshotsItem.getApp();
                // The list must not be null, as it is sorted and iterated without a check.
                // Collections.sort reorders the list object returned here, in the order
                // ItemComparator defines.
                List<AppScreenshot> screenshots = screenshotApp.getScreenshots();

                // sort screenshots
                Collections.sort(screenshots, new ItemComparator());

                // show screenshot recycler view
                ScreenshotAdapter adapter = new ScreenshotAdapter(context);
                // Each bind builds a fresh inner adapter and a horizontal, non-reversed layout
                // manager, so nothing from a previously bound app survives in a recycled holder.
                screenshotsViewHolder.screenshotsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                screenshotsViewHolder.screenshotsRecycler.setAdapter(adapter);

                // Items go in one at a time, each raising an insert notification in
                // BaseRecyclerAdapter.
                for (AppScreenshot screenshot : screenshots) {
                    adapter.addItem(screenshot);
                }

                // The inner listener knows only the screenshot and its position in the strip, so
                // this bridge adds the app captured for this bind before forwarding to the outer
                // listener.
                adapter.setListener(new ScreenshotAdapter.ScreenshotListener() {
                    @Override
                    public void onScreenshotClick(AppScreenshot item, int position) {
                        if (listener != null) {
                            listener.onScreenshotClick(screenshotApp, item, position);
                        }
                    }
                });

                break;

            case 105:

                final LegalItem legalItem = (LegalItem) item;
                final LegalViewHolder legalViewHolder = (LegalViewHolder) holder;

                // determine if links should be shown
                final AndroidApp legalApp = legalItem.getApp();
                String privacyPolicyUrl = legalApp.getPrivacyPolicyUrl();
                String termsUrl = legalApp.getTermsAndConditionsUrl();

                // update legal links
                if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                    // OR-ing the underline flag into the existing paint flags keeps the other
                    // flags and is harmless to repeat on a recycled view.
                    legalViewHolder.privacyPolicyText.setVisibility(View.VISIBLE);
                    legalViewHolder.privacyPolicyText.setPaintFlags(legalViewHolder.privacyPolicyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    legalViewHolder.privacyPolicyText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(termsUrl)) {
                    legalViewHolder.termsText.setVisibility(View.VISIBLE);
                    legalViewHolder.termsText.setPaintFlags(legalViewHolder.termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    legalViewHolder.termsText.setVisibility(View.GONE);
                }

                // set click listeners for launching links
                legalViewHolder.privacyPolicyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPrivacyPolicyClick(legalApp);
                        }
                    }
                });
                // Click handlers pass the app rather than either URL, leaving the listener to read
                // the link it needs; they are attached even when the view was hidden above.
                legalViewHolder.termsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTermsClick(legalApp);
                        }
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * The subclass decides whether the app counts as installed; the header and the install button
     * both call this on every bind.
     */
    public abstract boolean isInstalled(AndroidApp app);

    /**
     * The subclass decides whether a newer version is offered; the install button honours it only
     * together with isInstalled, while the header shows it on its own.
     */
    public abstract boolean isUpdateAvailable(AndroidApp app);

    /**
     * Holds the header's icon, name and installed-state label, looked up once when the row is
     * inflated.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameText;
        private TextView installedText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iconImageView);
            nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            installedText = (TextView) itemView.findViewById(R.id.installedTextView);
        }

    }

    /**
     * Wraps the single action button whose text and click action are replaced on every bind.
     */
    public class InstallButtonViewHolder extends RecyclerView.ViewHolder {

        public Button installButton;

        public InstallButtonViewHolder(View itemView) {
            super(itemView);
            installButton = (Button) itemView.findViewById(R.id.button);
        }

    }

    /**
     * Holds a title view and an HTML content view; the content view gets link handling on each
     * bind.
     */
    public class TitledContentViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView contentText;

        public TitledContentViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.titleTextView);
            contentText = (TextView) itemView.findViewById(R.id.contentTextView);
        }

    }

    /**
     * Holds the Google Play, website and share links, each a LinearLayout used as one tap target.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout googlePlayLayout;
        public LinearLayout websiteLayout;
        public LinearLayout shareLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            googlePlayLayout = (LinearLayout) itemView.findViewById(R.id.googleplayLinearLayout);
            websiteLayout = (LinearLayout) itemView.findViewById(R.id.websiteLinearLayout);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.shareLinearLayout);
        }

    }

    /**
     * Holds the nested horizontal list, which gets a new ScreenshotAdapter on each bind.
     */
    public class ScreenshotsViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView screenshotsRecycler;

        public ScreenshotsViewHolder(View itemView) {
            super(itemView);
            screenshotsRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        }

    }

    /**
     * Holds the privacy policy and terms links, which are hidden when the app has no such URL.
     */
    public class LegalViewHolder extends RecyclerView.ViewHolder {

        public TextView privacyPolicyText;
        public TextView termsText;

        public LegalViewHolder(View itemView) {
            super(itemView);
            privacyPolicyText = (TextView) itemView.findViewById(R.id.privacyPolicyTextView);
            termsText = (TextView) itemView.findViewById(R.id.termsAndConditionsTextView);
        }

    }

    /**
     * Gives the install button row its own item class while carrying the app it acts on.
     */
    public static class InstallButtonItem {

        private AndroidApp app;

        public InstallButtonItem(AndroidApp app) {
            this.app = app;
        }

        public AndroidApp getApp() {
            return app;
        }

    }

    /**
     * Standalone row data with a title and HTML content; unlike the other items, it carries no
     * app.
     */
    public static class TitledContentItem {

        private String title;
        private String content;

        public TitledContentItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

    }

    /**
     * Carries the app whose website, Google Play and share links the footer offers.
     */
    public static class FooterItem {

        private AndroidApp app;

        public FooterItem(AndroidApp app) {
            this.app = app;
        }

        public AndroidApp getApp() {
            return app;
        }

    }

    /**
     * Carries the app whose screenshots the nested list shows.
     */
    public static class ScreenshotsItem {

        private AndroidApp app;

        public ScreenshotsItem(AndroidApp app) {
            this.app = app;
        }

        public AndroidApp getApp() {
            return app;
        }

    }

    /**
     * Carries the app whose privacy policy and terms links the legal row offers.
     */
    public static class LegalItem {

        private AndroidApp app;

        public LegalItem(AndroidApp app) {
            this.app = app;
        }

        public AndroidApp getApp() {
            return app;
        }

    }

    /**
     * Receives every user action from the detail rows; each method gets the app the row was bound
     * to, and onScreenshotClick also gets the screenshot and its position in the nested list.
     */
    public interface AppActionListener {
        void onInstall(AndroidApp app);
        void onLaunch(AndroidApp app);
        void onViewOnGooglePlay(AndroidApp app);
        void onWebsiteClick(AndroidApp app);
        void onPrivacyPolicyClick(AndroidApp app);
        void onTermsClick(AndroidApp app);
        void onScreenshotClick(AndroidApp app, AppScreenshot screenshot, int position);
        void onShare(AndroidApp app);
    }

}
