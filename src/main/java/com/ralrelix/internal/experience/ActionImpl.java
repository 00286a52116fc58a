package com.ralrelix.internal.experience;

import com.ralrelix.android.Visit;
import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.protocol.InternalImage;

import java.util.List;

/**
 * One action of a resolved experience, with the visit it was resolved for. A missing url reads as empty.
 */
public final class ActionImpl {

    private String actionId;
    private String experienceId;
    private String ruleId;
    private String ruleName;
    private String actionTitle;
    private String experienceTitle;
    private ActionType actionType;
    private String url = "";
    private List<InternalImage> images;
    private ForegroundBehaviourType foregroundBehaviourType;
    private String notificationTitle;
    private String notificationMessage;
    private transient Visit visit;

    public String getActionId() {
        return actionId;
    }

    public String getExperienceId() {
        return experienceId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getExperienceTitle() {
        return experienceTitle;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getUrl() {
        return url;
    }

    public List<InternalImage> getImages() {
        return images;
    }

    public ForegroundBehaviourType getForegroundBehaviourType() {
        return foregroundBehaviourType;
    }

    public void setForegroundBehaviourType(final ForegroundBehaviourType foregroundBehaviourType) {
        this.foregroundBehaviourType = foregroundBehaviourType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public Visit getVisit() {
        return visit;
    }

    public void setVisit(final Visit visit) {
        this.visit = visit;
    }
}
