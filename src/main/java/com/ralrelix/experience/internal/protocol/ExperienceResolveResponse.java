package com.ralrelix.experience.internal.protocol;

import com.ralrelix.internal.experience.ActionImpl;

import java.util.List;

/**
 * An experience resolved for a visit, as the server sends it.
 */
public final class ExperienceResolveResponse {

    private String experienceId;
    private List<ActionImpl> actions;

    public List<ActionImpl> getActions() {
        return actions;
    }
}
