/*
 * Shows the paginated app catalog, giving PaginatedFragment one adapter built in onCreate and a
 * loadPage that calls the apps API. Each response updates the page counters, clears the list only
 * when page one came back, appends that page's apps and shows the empty view if nothing is listed.
 * Tapping an app opens its detail fragment.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppListFragment extends PaginatedFragment implements AppListAdapter.AppClickListener {

    private AppListAdapter adapter;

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
        // Built in onCreate, before PaginatedFragment.onCreateView asks createAdapter for it, so
        // the same adapter survives view re-creation.
        adapter = new AppListAdapter(activity) {
            @Override
            public boolean isInstalled(AndroidApp app) {
                return PackageUtils.isInstalled(activity, app.getPackageName());
            }
            @Override
            public boolean isUpdateAvailable(AndroidApp app) {
                return PackageUtils.isUpdateAvailable(activity, app);
            }
        };
        adapter.setListener(this);
    }

    @Override
    public LoadingRecyclerAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void loadPage(long page) {

        ApiFactory.createService(activity).getApps(page).enqueue(new Callback<AppListResponse>() {
            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {

                // Turned off first so the trailing loading row is removed before new items are
                // appended.
                setLoading(false);

                AppListResponse appListResponse = response.body();
                // On a failed status or server error, checkResponse calls this callback's
                // onFailure, so handleError shows the message and can retry this call.
                if (!checkResponse(call, response, appListResponse, this)) {
                    return;
                }

                // Runs before clearItems so currentPage holds the page the server returned;
                // clearItems empties the list only when that is page one.
                setPageInfo(appListResponse.getApps());

                clearItems();

                // show all apps
                PaginatedData<AndroidApp> appsResponse = appListResponse.getApps();
                if (appsResponse != null) {
                    List<AndroidApp> apps = appsResponse.getData();
                    if (apps != null) {
                        for (AndroidApp app : apps) {
                            addItem(app);
                        }
                    }
                }

                // show the empty view if no apps were added
                checkEmpty();

            }
            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                handleError(call, t, this);
            }
        });

    }

    @Override
    public void onAppClick(AndroidApp app) {
        activity.showFragment(AndroidAppFragment.newInstance(app));
    }

}
