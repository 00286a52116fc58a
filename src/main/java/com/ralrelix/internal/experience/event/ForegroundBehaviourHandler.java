package com.ralrelix.internal.experience.event;

import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.internal.experience.ActionImpl;
import com.ralrelix.internal.experience.action.ActionHandler;

/**
 * Dispatches the correct foreground behaviour based on the ForegroundBehaviourType contained with
 * an Action.
 */
public final class ForegroundBehaviourHandler {

    private ActionHandler handler;

    public ForegroundBehaviourHandler(ActionHandler handler) {
        this.handler = handler;
    }

    /**
     * Based on the type of foreground behaviour invoke the appropriate behaviour
     *
     * @param internalAction The action with the foreground behaviour type
     */
    public final void dispatchForeground(ActionImpl internalAction) {
        switch (internalAction.getForegroundBehaviourType()) {
            case NOTIFY:
            case DIALOG:
                internalAction.setForegroundBehaviourType(ForegroundBehaviourType.DISPLAY);
                handler.notifyAction(internalAction);
                break;
            case NOTHING:
                break;
            default:
                if (internalAction.getActionType() != ActionType.DEEPLINK) {
                    handler.displayAction(internalAction);
                } else {
                    handler.launchDeepLink(internalAction);
                }
                break;
        }
    }

    /**
     * Based on the type of behaviour specified for the Action, dispatch a notification
     * for it when one is called for
     *
     * @param internalAction The action to dispatch
     */
    public final void dispatchNotification(ActionImpl internalAction) {
        // Based on the type of notification - dispatch
        switch (internalAction.getForegroundBehaviourType()) {
            case NOTIFY:
            case DIALOG:
                internalAction.setForegroundBehaviourType(ForegroundBehaviourType.DISPLAY);
                handler.notifyAction(internalAction);
                break;
            case PLAY:
            case DISPLAY:
                if (internalAction.getNotificationTitle() != null && !internalAction.getNotificationTitle().isEmpty() &&
                        internalAction.getNotificationMessage() != null && !internalAction.getNotificationMessage().isEmpty()) {
                    handler.notifyAction(internalAction);
                }
                break;
            default:
                // Silently Dropped - Safety Net
                break;
        }

    }

}
