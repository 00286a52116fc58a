package com.ralrelix.internal.experience.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.ralrelix.internal.experience.ActionImpl;
import com.ralrelix.internal.experience.event.ExperienceEventFactory;
import com.ralrelix.internal.experience.view.ExperienceGalleryAdapter;

/**
 * Shows an IMAGE or CAROUSEL action's images in a gallery.
 */
public final class ImageFragment extends Fragment {

    private final ActionImpl action;

    public ImageFragment(final ActionImpl action) {
        this.action = action;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ExperienceGalleryAdapter adapter = new ExperienceGalleryAdapter(getActivity());
        adapter.addAll(ExperienceEventFactory.collectImages(action));
        Gallery gallery = new Gallery(getActivity());
        gallery.setAdapter(adapter);
        return gallery;
    }
}
