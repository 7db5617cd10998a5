/*
 * Shows one screenshot at full size. newInstance stores the URL in the arguments, onCreate reads
 * it back and gets a Picasso instance, and onCreateView loads the image into the ImageView,
 * falling back to an error placeholder if the load fails.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ScreenshotFragment extends BaseFragment {

    private Picasso picasso;
    private ImageView imageView;

    private String imageUrl;

    public static ScreenshotFragment newInstance(String imageUrl) {
        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        ScreenshotFragment fragment = new ScreenshotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses activity from BaseFragment, so it must come after super.onCreate.
        picasso = Picasso.with(activity);
        imageUrl = getArguments().getString("image_url");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.apps_sdk_fragment_android_app_screenshot, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageview);

        // fit() waits until the ImageView is measured, and centerInside scales the image to show
        // it whole without cropping.
        picasso.load(imageUrl).fit().centerInside().error(R.drawable.placeholder_image_error).into(imageView);

        return view;

    }

}
