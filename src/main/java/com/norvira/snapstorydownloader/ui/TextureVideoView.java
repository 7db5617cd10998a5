/*
 * Video view that shows playback errors as a dialog in its hosting activity. Each constructor
 * installs the same error listener, which maps the MediaPlayer error code to a message resource
 * and passes the text to showErrorDialog when the view's context is a BaseStoryActivity.
 */
package com.norvira.snapstorydownloader.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.norvira.snapstorydownloader.R;

import unnamed.BaseStoryActivity;
import unnamed.SnapVideoView;

public class TextureVideoView extends SnapVideoView {

    public TextureVideoView(Context context) {
        super(context);
        setupErrorListener();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupErrorListener();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupErrorListener();
    }

    /**
     * With any other context, such as a wrapped one, no message is shown.
     */
    private void showError(int message) {
        Context context = getContext();

        if(context instanceof BaseStoryActivity) {
            ((BaseStoryActivity) context).showErrorDialog(context.getString(message));
        }

    }

    private void setupErrorListener() {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {

                // An error that the stream is not valid for progressive playback gets its own
                // message; every other code gets the generic one.
                if(what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                    showError(R.string.VideoView_error_text_invalid_progressive_playback);
                }else{
                    showError(R.string.VideoView_error_text_unknown);
                }

                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
    }

}
