package com.ralrelix.internal.experience.action;

import com.ralrelix.internal.experience.ActionImpl;

public interface ActionHandler {

    void notifyAction(ActionImpl action);

    void displayAction(ActionImpl action);

    void launchDeepLink(ActionImpl action);
}
