/*
 * Shows the detail screen for one app: it renders the app passed in its arguments at once, then
 * refreshes it from the lookup API, which also returns changelogs of missed versions. A
 * RecyclerView is fed by an anonymous AppDetailAdapter that asks PackageUtils for install and
 * update state, and an action listener turns each button into an Intent, a store page, the
 * screenshots viewer or an APK download. Installing asks for storage permission, runs an
 * AppDownloadTask behind a progress dialog and hands the file to the package installer. Each
 * successful refresh replaces the field app with the fresh copy.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.norvira.apps.sdk.activity.AppsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AndroidAppFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set from the arguments in onCreate and replaced by showApp, so refresh and download always
     * use the most recently shown copy.
     */
    private AndroidApp app;
    private AppDetailAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    /**
     * Stores the app under the key that onCreate reads back, so it survives fragment re-creation
     * through Serializable.
     */
    public static AndroidAppFragment newInstance(AndroidApp app) {
        Bundle args = new Bundle();
        args.putSerializable("android_app", app);
        AndroidAppFragment fragment = new AndroidAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // update adapter when resuming so install and update state is current
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built with newInstance, and must run before
        // onCreateView renders this object.
        app = (AndroidApp) getArguments().getSerializable("android_app");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.apps_sdk_fragment_android_app, container, false);

        setEmptyView(view.findViewById(android.R.id.empty));

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);

        // activity is set by BaseFragment.onCreate, so it is available here. The overrides make
        // the adapter query install state each time it binds, which is why onResume only needs
        // notifyDataSetChanged.
        adapter = new AppDetailAdapter(activity) {
            @Override
            public boolean isInstalled(AndroidApp app) {
                return PackageUtils.isInstalled(activity, app.getPackageName());
            }
            @Override
            public boolean isUpdateAvailable(AndroidApp app) {
                return PackageUtils.isUpdateAvailable(activity, app);
            }
        };

        adapter.setListener(new AppDetailAdapter.AppActionListener() {
            @Override
            public void onLaunch(AndroidApp app) {
                PackageUtils.launchApp(activity, app.getPackageName());
            }
            @Override
            public void onInstall(final AndroidApp app) {

                // the apk is saved to external storage, so WRITE_EXTERNAL_STORAGE is required before downloading
                Dexter.withActivity(activity)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {

                            // start download
                            final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                            builder.content(R.string.apps_sdk_info_downloading_android_app, app.getName());
                            // Determinate bar with a maximum of 100, matching the percentage
                            // computed in onProgress.
                            builder.progress(false, 100);
                            // Not cancelable and not auto-dismissed, so only the two download
                            // callbacks close the dialog.
                            builder.cancelable(false);
                            builder.canceledOnTouchOutside(false);
                            builder.autoDismiss(false);
                            final MaterialDialog dialog = builder.build();
                            activity.showDialog(dialog);

                            // Downloads the fragment's field app, not the onInstall parameter.
                            AppDownloadTask task = new AppDownloadTask(activity, AndroidAppFragment.this.app, new AppDownloadTask.DownloadCallback() {

                                @Override
                                public void onError(Exception e) {
                                    activity.dismissDialog(dialog);
                                    activity.showMessage(e.getMessage());
                                }

                                @Override
                                public void onDownloaded(File file) {
                                    activity.dismissDialog(dialog);
                                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().build());
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }, new DownloadProgressListener() {
                                @Override
                                public void onProgress(long bytesRead, long totalBytes, boolean done) {
                                    try {
                                        // The multiply runs on long before the int cast: 2,500,000
                                        // of 10,000,000 bytes gives 25. A zero total throws
                                        // ArithmeticException, which the empty catch swallows.
                                        dialog.setProgress((int) ((bytesRead * 100) / totalBytes));
                                    } catch (Exception e) { }
                                }
                            });

                            // Runs downloadApk off the main thread; the callbacks above arrive on
                            // the main thread through onPostExecute.
                            task.execute();

                        }
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            activity.showMessage(activity.getString(R.string.apps_sdk_info_permission_denied_write_external_storage));
                        }
                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes straight on to the system prompt without showing a rationale
                            // first.
                            token.continuePermissionRequest();
                        }
                    }).check();

            }
            @Override
            public void onScreenshotClick(AndroidApp app, AppScreenshot selectedImage, int position) {
                // Collects every screenshot URL in list order and passes the tapped position, so
                // the viewer opens on that image.
                ArrayList<String> images = new ArrayList<>();
                for(AppScreenshot appScreenshot : app.getScreenshots()) {
                    images.add(appScreenshot.getImageUrl());
                }
                activity.startActivity(AppsActivity.createScreenshotsIntent(activity, images, position));
            }
            @Override
            public void onViewOnGooglePlay(AndroidApp app) {
                PackageUtils.openInStore(activity, app.getPackageName());
            }
            @Override
            public void onWebsiteClick(AndroidApp app) {
                // A null or unparseable URL, or no app able to open it, ends in the empty catch
                // and nothing happens.
                try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getWebsite()))); } catch (Exception e) { }
            }
            @Override
            public void onShare(AndroidApp app) {
                // Shares the website URL as plain text through a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, app.getWebsite());
                activity.startActivity(Intent.createChooser(intent, "Share App"));
            }
            @Override
            public void onPrivacyPolicyClick(AndroidApp app) {
                try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getPrivacyPolicyUrl()))); } catch (Exception e) { }
            }
            @Override
            public void onTermsClick(AndroidApp app) {
                try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getTermsAndConditionsUrl()))); } catch (Exception e) { }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // With an empty adapter this shows the progress bar, but showApp fills the adapter
        // synchronously and setLoading(false) hides the bar again. The refresh below then runs
        // with the bar hidden because items exist.
        setLoading(true);

        // we already have AndroidApp, lets show what we have and then perform api call for updated details
        showApp(app, null);

        setLoading(false);

        onRefresh();

        return view;

    }

    @Override
    public void onRefresh() {

        setLoading(true);

        // call api to get updated details
        ApiFactory.createService(activity).getAppByPackage(app.getPackageName(), PackageUtils.getVersionCode(activity, app.getPackageName())).enqueue(new Callback<AppLookupResponse>() {

            @Override
            public void onResponse(Call<AppLookupResponse> call, Response<AppLookupResponse> response) {

                // Every failure is routed through onFailure, so loading is reset and one message
                // is shown. The body is only read after a 2xx code.
                if(!response.isSuccessful()) { onFailure(call, new Exception(response.raw().toString())); return; }
                AppLookupResponse lookupResponse = response.body();
                if(!lookupResponse.isOk()) { onFailure(call, new Exception(lookupResponse.getMessage())); return; }
                AndroidApp app = lookupResponse.getApp();
                List<AppVersion> missedVersions = lookupResponse.getMissedVersions();
                // A null app counts as a failure, so the screen keeps the copy it already shows.
                if(app == null) { onFailure(call, new Exception("AndroidApp in Response is Null")); return; }

                setLoading(false);

                showApp(app, missedVersions);

            }
            @Override
            public void onFailure(Call<AppLookupResponse> call, Throwable t) {
                setLoading(false);
                activity.showMessage(t.getMessage());
            }

        });

    }

    /**
     * Rebuilds the list in a fixed order: detail, buttons, screenshots if any, latest changelog if
     * non-empty, missed-version changelogs if any, description if non-empty, then footer and legal
     * rows. missedVersions is null on the first render, so previous changes appear only after a
     * refresh succeeds.
     */
    private void showApp(AndroidApp app, List<AppVersion> missedVersions) {

        this.app = app;

        // Clearing first keeps a refresh from duplicating rows.
        adapter.clear();

        // add app detail
        adapter.addItem(this.app);

        // add buttons
        adapter.addItem(new AppDetailAdapter.InstallButtonItem(this.app));

        // add screenshots
        List<AppScreenshot> screenshots = app.getScreenshots();
        if(screenshots != null && !screenshots.isEmpty()) {
            adapter.addItem(new AppDetailAdapter.ScreenshotsItem(app));
        }

        // add latest changes
        AppVersion latestVersion = this.app.getLatestVersion();
        if(latestVersion != null) {
            String latestChanges = latestVersion.getChangelog();
            if(!TextUtils.isEmpty(latestChanges)) {
                adapter.addItem(new AppDetailAdapter.TitledContentItem(activity.getString(R.string.apps_sdk_title_latest_changes, latestVersion.getVersionName()), latestChanges));
            }
        }

        // add previous changes
        if(missedVersions != null && missedVersions.size() > 0) {
            List<String> allPreviousChanges = new ArrayList<>();
            for(AppVersion previousVersion : missedVersions) {
                // Version 1.2 with changelog Fixes becomes <b>v1.2</b><br/>Fixes, and the entries
                // are joined with two <br/> tags.
                String previousChanges = String.format("<b>v%s</b>", previousVersion.getVersionName()) + "<br/>" + previousVersion.getChangelog();
                allPreviousChanges.add(previousChanges);
            }
            String changes = org.apache.commons.lang3.StringUtils.join(allPreviousChanges, "<br/><br/>");
            adapter.addItem(new AppDetailAdapter.TitledContentItem(activity.getString(R.string.apps_sdk_title_previous_changes), changes));
        }

        // add description
        String description = app.getDescription();
        if(!TextUtils.isEmpty(description)) {
            adapter.addItem(new AppDetailAdapter.TitledContentItem(activity.getString(R.string.apps_sdk_title_description), description));
        }

        // add footer
        adapter.addItem(new AppDetailAdapter.FooterItem(this.app));

        adapter.addItem(new AppDetailAdapter.LegalItem(this.app));

    }

    /**
     * The bar shows only while loading with an empty adapter, so it never covers content. Ending a
     * load also stops the swipe spinner that the layout starts on a pull.
     */
    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if(!loading) {
            refreshLayout.setRefreshing(false);
        }
    }

}
