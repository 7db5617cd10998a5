package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view the snap pages play in; the platform VideoView does all the work.
 */
public class SnapVideoView extends VideoView {

    public SnapVideoView(Context context) {
        super(context);
    }

    public SnapVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
