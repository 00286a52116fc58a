package com.ralrelix.internal.experience.factory;

import android.support.v4.app.Fragment;

import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.internal.protocol.InternalImage;
import com.ralrelix.internal.experience.ActionImpl;
import com.ralrelix.internal.experience.event.ExperienceEventFactory;
import com.ralrelix.internal.experience.view.fragment.AudioFragment;
import com.ralrelix.internal.experience.view.fragment.ImageFragment;
import com.ralrelix.internal.experience.view.fragment.VideoFragment;
import com.ralrelix.internal.experience.view.fragment.WebFragment;

import java.util.List;

/**
 * Instantiator for the various fragment types used in Experiences.
 */
public final class ExperienceFragmentFactory {

    private static ExperienceFragmentFactory instance;

    /**
     * Retrieves a singleton instance of the ExperienceFragmentFactory
     *
     * @return a singleton instance of the ExperienceFragmentFactory
     */
    public static synchronized ExperienceFragmentFactory getInstance() {
        if (instance == null) {
            instance = new ExperienceFragmentFactory();
        }
        return instance;
    }

    private ExperienceFragmentFactory() {
    }

    /**
     * Creates an instance of the appropriate fragment, based on the ActionType
     * that is present in the provided ActionImpl.
     *
     * @param internalAction the internal Experience action that was processed by the JSON serialization library
     * @return the fragment for the action, or null if the action has nothing to display
     */
    public static Fragment createFragment(ActionImpl internalAction) {
        Fragment fragment = null;

        if (internalAction.getActionType() == ActionType.CAROUSEL) {
            ExperienceEventFactory.getInstance();
            List<InternalImage> carouselImg = ExperienceEventFactory.collectImages(internalAction);

            if (!carouselImg.isEmpty()) {
                fragment = new ImageFragment(internalAction);
            }
        } else if (!internalAction.getUrl().isEmpty()) {
            switch (internalAction.getActionType()) {
                case IMAGE:
                    fragment = new ImageFragment(internalAction);
                    break;
                case WEBVIEW:
                    fragment = new WebFragment(internalAction);
                    break;
                case VIDEO:
                    fragment = new VideoFragment(internalAction);
                    break;
                case AUDIO:
                    fragment = new AudioFragment(internalAction);
                    break;
                default:
                    // intentionally empty for other cases
                    break;
            }
        }
        return fragment;
    }
}
