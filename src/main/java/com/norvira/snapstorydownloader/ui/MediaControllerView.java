package com.norvira.snapstorydownloader.ui;

import android.content.Context;
import android.widget.MediaController;

/**
 * Play/pause and seek bar shown over a snap video; the platform MediaController does the work and
 * drives a MediaPlayerControl.
 */
public class MediaControllerView extends MediaController {

    public MediaControllerView(Context context) {
        super(context);
    }

}
