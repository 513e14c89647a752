package com.greedygame.android.core.campaign.uii.video;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.greedygame.android.core.campaign.uii.FrameActivity;
import com.greedygame.android.core.campaign.units.FrameConfiguration;

/**
 * A video frame: plays the frame's video.
 */
public class GGVideoActivity extends FrameActivity {

    @Override
    protected View createFrameView(FrameConfiguration frameConfiguration) {
        // Null makes FrameActivity close the screen.
        if (frameConfiguration == null) {
            return null;
        }
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(frameConfiguration.getUrl()));
        // Called before the view is attached; VideoView starts playing once its surface is ready.
        videoView.start();
        return videoView;
    }
}
