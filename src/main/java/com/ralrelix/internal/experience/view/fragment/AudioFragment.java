package com.ralrelix.internal.experience.view.fragment;

import com.ralrelix.internal.experience.ActionImpl;

/**
 * Plays an AUDIO action's sound with media controls (the media view plays sound-only sources too).
 */
public final class AudioFragment extends VideoFragment {

    public AudioFragment(final ActionImpl action) {
        super(action);
    }
}
