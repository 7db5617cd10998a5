/*
 * Shows one snap of a story as a pager page: either an image loaded by Picasso or a looping video
 * in SnapVideoView, along with the title, snapcode, capture time and a save button. newInstance
 * puts the story and snap into the arguments; onCreateView reads them back, wires the views and
 * listeners and starts the load. setUserVisibleHint then starts or pauses the video and sends a
 * view event as the page enters or leaves view. Taps go through toggleControls, which uses the
 * controlsHidden flag to drive the toolbar, the bottom bar and the media controller.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.snapstorydownloader.R;
import com.norvira.snapstorydownloader.ui.MediaControllerView;
import com.norvira.snapstorydownloader.ui.controller.MediaPlayerControl;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

public class SnapFragment extends ContentFragment implements Callback {

    /**
     * Implemented by a hosting activity that wants its own indicator updated when the controls
     * toggle; toggleControls passes it the new flag.
     */
    public interface ControlsListener {
        void setIndicatorVisible(boolean visible);
    }

    private Story story;
    private Snap snap;

    private Toolbar toolbar;
    private SnapVideoView videoView;
    private ImageView imageView;
    private ImageView profileImageView;
    private ImageView saveImageView;
    private TextView nameTextView;
    private TextView timeTextView;
    private ProgressBar progressBar;
    private LinearLayout bottomLinearLayout;
    private LinearLayout userLinearLayout;

    /**
     * toggleControls reads this as "hide on this tap" and flips it after every tap.
     */
    private boolean controlsHidden = true;
    private AVLoadingIndicatorView loadingIndicator;

    private MediaControllerView mediaController;
    /**
     * The controller is anchored to this frame only once the video is prepared.
     */
    private FrameLayout mediaControllerFrame;

    /**
     * The arguments keep the story and snap when the fragment is recreated, which is why both go
     * through putSerializable.
     */
    public static SnapFragment newInstance(Story story, Snap snap) {
        SnapFragment snapFragment = new SnapFragment();
        Bundle args = new Bundle();
        args.putSerializable("story", story);
        args.putSerializable("snap", snap);
        snapFragment.setArguments(args);
        // The pager can mark the first page visible before onCreateView reads the arguments.
        snapFragment.snap = snap;
        return snapFragment;
    }

    @Override
    public void onStop() {
        // Pausing here and in onPause stops a page that leaves the screen from playing on;
        // videoView stays null until onCreateView runs.
        if (videoView != null) {
            videoView.pause();
        }
        super.onStop();
    }

    /**
     * Both checks read the snap field, which newInstance sets early, so they work before
     * onCreateView; a null snap counts as neither type.
     */
    private boolean isImage() {
        return SnapMediaTypes.isImage(snap);
    }

    private boolean isVideo() {
        return SnapMediaTypes.isVideo(snap);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The pager can call this before the view exists, hence the null checks. A video page that
        // becomes visible starts playing, and any other change pauses it.
        if (videoView != null && isVideo()) {
            if (visible) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }

        // Any visibility change puts the toolbar and the controller back to hidden.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        if (mediaController != null) {
            mediaController.hide();
        }

        // A view event, typed by media, is sent each time the page becomes visible.
        if (visible) {
            if (isImage()) {
                new ViewSnapEvent().image().send();
            } else if (isVideo()) {
                new ViewSnapEvent().video().send();
            }
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_snap, parent, false);

        final Bundle args = getArguments();
        // Replaces the fields set by newInstance with the copies from the arguments, which also
        // exist after recreation.
        story = (Story) args.getSerializable("story");
        snap = (Snap) args.getSerializable("snap");

        mediaControllerFrame = (FrameLayout) view.findViewById(R.id.mediaControllerFrame);
        // Created hidden; it has no player to drive until the video is prepared.
        mediaController = new MediaControllerView(activity);
        mediaController.hide();

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        videoView = (SnapVideoView) view.findViewById(R.id.texturevideoview);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
        saveImageView = (ImageView) view.findViewById(R.id.saveImageView);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        timeTextView = (TextView) view.findViewById(R.id.timeTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        bottomLinearLayout = (LinearLayout) view.findViewById(R.id.bottomLinearLayout);
        userLinearLayout = (LinearLayout) view.findViewById(R.id.userLinearLayout);

        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.avloadingindicatorview);

        if (isImage()) {
            // This fragment is the callback, so onSuccess() or onError() below hide the loading
            // indicator once the image finishes or fails.
            Picasso.with(activity).load(snap.getMedia().getMediaUrl()).fit().centerInside().into(imageView, this);
        } else if (isVideo()) {

            // The error listener is set before preparing, so a stream that fails to prepare is
            // reported too.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

                    // stop the loading indicator
                    loadingIndicator.hide();

                    // tell the user we were unable to load this media
                    Toast.makeText(activity, R.string.failed_to_load_media, Toast.LENGTH_SHORT).show();

                    return true; // return true to indicate we handled the error
                }
            });

            // Everything else that needs the player is set up only once the video is prepared.
            // Before that, the controller has no player to drive.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Replays the snap from the start for as long as the page plays it.
                    mediaPlayer.setLooping(true);

                    // Registered only after prepare. The indicator hides when frames start
                    // rendering or buffering ends; other info codes return false, meaning they are
                    // not handled here.
                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:

                                    // stop the loading indicator
                                    loadingIndicator.hide();

                                    return true;
                            }
                            return false;
                        }
                    });

                    // set media player control for our controller view
                    mediaController.setMediaPlayer(new MediaPlayerControl() {
                        @Override
                        public void start() {
                            // Every control method passes straight through to videoView, so the
                            // controller drives and reads the same player the page uses.
                            videoView.start();
                        }

                        @Override
                        public void pause() {
                            videoView.pause();
                        }

                        @Override
                        public int getDuration() {
                            return videoView.getDuration();
                        }

                        @Override
                        public int getCurrentPosition() {
                            return videoView.getCurrentPosition();
                        }

                        @Override
                        public void seekTo(int i) {
                            videoView.seekTo(i);
                        }

                        @Override
                        public boolean isPlaying() {
                            return videoView.isPlaying();
                        }

                        @Override
                        public int getBufferPercentage() {
                            return videoView.getBufferPercentage();
                        }

                        @Override
                        public boolean canPause() {
                            return videoView.canPause();
                        }

                        @Override
                        public boolean canSeekBackward() {
                            return videoView.canSeekBackward();
                        }

                        @Override
                        public boolean canSeekForward() {
                            return videoView.canSeekForward();
                        }

                        @Override
                        public void release() {
                        }
                    });
                    // anchor our controller onto the framelayout we setup
                    mediaController.setAnchorView(mediaControllerFrame);

                    // start video if this snap fragment is in view
                    if (getUserVisibleHint()) {
                        // Only a visible page starts here; a page that is off screen is started
                        // later by setUserVisibleHint(true).
                        videoView.start();
                    }
                }
            });

            videoView.setVideoURI(Uri.parse(snap.getMedia().getMediaUrl()));
            videoView.requestFocus();

            // a tap shows/hides the toolbar and the media controller
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // hide/show top toolbar view
                    toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                    // toggle the media controller
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show(0);
                    }

                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

        }

        // Set after the media branch for every snap type. A view keeps a single click listener, so
        // this replaces the one set for videos, and every tap reaches toggleControls.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        // The save button becomes INVISIBLE, and so takes no clicks, until one of the callbacks
        // restores it; this keeps one save per press.
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // hide save image / show progressbar
                saveImageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                // Runs on the thread pool executor so the save does not wait behind other
                // AsyncTasks on the default serial executor; both callbacks arrive on the UI
                // thread.
                new SaveSnapTask(story, snap, new SaveSnapTask.SaveCallback() {
                    @Override
                    public void onSaved() {

                        // show save image / hide progressbar
                        saveImageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        // show saved text
                        Toast.makeText(activity, R.string.saved, Toast.LENGTH_SHORT).show();

                        // analytics
                        if (isImage()) {
                            // Analytics are sent only after a successful save, typed by the snap's
                            // media.
                            new DownloadSnapEvent().useImage().send();
                        } else if (isVideo()) {
                            new DownloadSnapEvent().useVideo().send();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // show save image / hide progressbar
                        saveImageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        // show error dialog
                        activity.showErrorDialog(throwable.getMessage());

                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        nameTextView.setText(story.getMetadata().getTitle());
        // Only public user stories get a snapcode, with the story id used as the username; other
        // stories keep whatever profileImageView shows from the layout.
        if ("TYPE_PUBLIC_USER_STORY".equals(story.getMetadata().getStoryType())) {
            final String snapcodeUrl = SnapcodeUrls.buildSnapcodeUrl(story.getStoryId());
            // svgUri wraps the URL in the svg scheme that SvgRequestHandler accepts; the blank
            // snapcode shows until rendering finishes.
            Picasso.with(activity).load(SvgRequestHandler.svgUri(snapcodeUrl)).fit().centerInside().placeholder(R.drawable.blank_snapcode).into(profileImageView);
        }

        // parseLong throws NumberFormatException for a null or non-numeric value, and nothing here
        // catches it. A value of 0 or less leaves the time text as laid out.
        final long captureTimeSecs = Long.parseLong(snap.getCaptureTimeSecs());
        if (captureTimeSecs > 0) {
            // Seconds become milliseconds for DateUtils. For example, a capture 7,200 seconds
            // before now reads as "2 hours ago", and SECOND_IN_MILLIS lets very recent snaps read
            // in seconds.
            final CharSequence relativeDateTimeString = DateUtils.getRelativeTimeSpanString(captureTimeSecs * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            timeTextView.setText(relativeDateTimeString);
        }

        return view;
    }

    /**
     * Applies controlsHidden as the action for this tap, then flips it. For a video, a pending
     * hide is dropped when the controller is not showing, for instance after setUserVisibleHint
     * hid it, so that tap shows the controls instead. On a fresh video page the flag starts true
     * with the controller hidden, so the flag clears, the controller, toolbar and bottom bar show,
     * and the flag flips to true. The next tap finds the controller showing, hides all three and
     * flips the flag to false.
     */
    private void toggleControls() {

        if (isVideo()) {
            if (controlsHidden && !mediaController.isShowing()) {
                controlsHidden = false;
            }
            if (controlsHidden) {
                mediaController.hide();
            } else {
                mediaController.show(0);
            }
        }

        toolbar.setVisibility(controlsHidden ? View.GONE : View.VISIBLE);
        bottomLinearLayout.setVisibility(controlsHidden ? View.GONE : View.VISIBLE);

        controlsHidden = !controlsHidden;

        // After every tap the flag is true exactly when the toolbar is visible, and that value is
        // what the activity receives.
        try {
            ((ControlsListener) activity).setIndicatorVisible(controlsHidden);
        } catch (ClassCastException ex) {
            // Activity doesn't implement the interface, ignore
        }
    }

    /**
     * Picasso calls this only for the main image load; the snapcode load passes no callback.
     */
    @Override
    public void onSuccess() {

        // stop the loading indicator
        loadingIndicator.hide();

    }

    /**
     * An image failure hides the indicator and shows the same toast the video error listener uses.
     */
    @Override
    public void onError() {

        // stop the loading indicator
        loadingIndicator.hide();

        // tell the user we were unable to load this media
        Toast.makeText(activity, R.string.failed_to_load_media, Toast.LENGTH_SHORT).show();

    }
}
