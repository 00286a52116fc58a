package com.ralrelix.internal.experience.resolve;

import com.ralrelix.android.Visit;
import com.ralrelix.experience.internal.protocol.ExperienceResolveResponse;
import com.ralrelix.internal.experience.ActionImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The experience resolved for a visit (none if the server had none); its actions carry the visit.
 */
public final class ResolvedExperience {

    private final Visit visit;
    private final List<ActionImpl> actions = new ArrayList<>();

    public ResolvedExperience(final Visit visit, final ExperienceResolveResponse response) {
        this.visit = visit;
        if (response != null && response.getActions() != null) {
            for (ActionImpl action : response.getActions()) {
                action.setVisit(visit);
                actions.add(action);
            }
        }
    }

    public Visit getVisit() {
        return visit;
    }

    public List<ActionImpl> getActions() {
        return actions;
    }
}
