package com.ralrelix.internal.experience.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralrelix.internal.experience.ActionImpl;

/**
 * Plays a VIDEO action's clip with media controls.
 */
public class VideoFragment extends Fragment {

    private final ActionImpl action;

    public VideoFragment(final ActionImpl action) {
        this.action = action;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        VideoView videoView = new VideoView(getActivity());
        videoView.setMediaController(new MediaController(getActivity()));
        videoView.setVideoURI(Uri.parse(action.getUrl()));
        videoView.start();
        return videoView;
    }
}
