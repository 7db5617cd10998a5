/*
 * Player interface a media controller drives, adding release and a default audio session id of 0.
 */
package com.norvira.snapstorydownloader.ui.controller;

import android.widget.MediaController;

/**
 * The player a MediaControllerView drives.
 */
public interface MediaPlayerControl extends MediaController.MediaPlayerControl {

    void release();

    @Override
    default int getAudioSessionId() {
        return 0;
    }

}
