/*
 * Base for the SDK fragments. It caches the host as AppsActivity in onCreate, so subclasses may
 * use activity only after super.onCreate. It also keeps an optional empty view, which the show and
 * hide methods toggle and leave alone while it is null.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvira.apps.sdk.activity.AppsActivity;

public class BaseFragment extends Fragment {

    public AppsActivity activity;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if another activity type hosts the fragment.
        activity = (AppsActivity) getActivity();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

}
