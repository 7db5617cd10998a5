package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base for pages hosted by a BaseStoryActivity. Holds the activity and an optional empty view to
 * show or hide.
 */
public class ContentFragment extends Fragment {

    public BaseStoryActivity activity;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws if the host activity is not a BaseStoryActivity.
        activity = (BaseStoryActivity) getActivity();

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
