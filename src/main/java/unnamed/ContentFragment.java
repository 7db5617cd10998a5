package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base for pages hosted by a BaseStoryActivity. Holds the activity and an optional root view to
 * show or hide.
 */
public class ContentFragment extends Fragment {

    public BaseStoryActivity activity;
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws if the host activity is not a BaseStoryActivity.
        activity = (BaseStoryActivity) getActivity();

    }

    public void setView(View view) {
        this.view = view;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

}
