package com.ralrelix.internal.experience.event;

import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.internal.protocol.InternalImage;
import com.ralrelix.internal.experience.ActionImpl;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.protocol.analytics.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An internal utility for generating ClientEvents (for reporting experience interactions).
 */
public final class ExperienceEventFactory {

    private static ExperienceEventFactory instance;

    /**
     * Retrieves a singleton instance of the ExperienceEventFactory
     *
     * @return a singleton instance of the ExperienceEventFactory
     */
    public static synchronized ExperienceEventFactory getInstance() {
        if (instance == null) {
            instance = new ExperienceEventFactory();
        }
        return instance;
    }

    private ExperienceEventFactory() {
    }

    /**
     * Collects a list of url of the images from a {@code Action}
     * @param internalAction The action to extract the images and captions from
     * @return A valid List of {@link InternalImage} or an empty list
     */
    public static List<InternalImage> collectImages(ActionImpl internalAction) {
        final List<InternalImage> internalImages = new ArrayList<>();
        if (internalAction != null) {
            if (internalAction.getActionType() == ActionType.IMAGE) {
                InternalImage internalImage = new InternalImage();
                internalImage.setUrl(internalAction.getUrl());
                internalImage.setCaption("");
                internalImages.add(internalImage);
            } else if (internalAction.getImages() != null) {
                for (InternalImage internalImage : internalAction.getImages()) {
                    if (!internalImage.getUrl().isEmpty()) {
                        internalImages.add(internalImage);
                    }
                }
            }
        }
        return internalImages;
    }

    /**
     * Build a {@link ClientEvent} of type {@link com.zalsavo.faar.protocol.analytics.EventType.EXPERIENCE_EVENTS#EXPERIENCE_DISPLAYED} from
     * an InternalAction
     *
     * @param internalAction a non null InternalAction
     * @return a non null ClientEvent
     */
    public static ClientEvent displayedEvent(ActionImpl internalAction) {
        ClientEvent event = createEvent(EventType.EXPERIENCE_EVENTS.EXPERIENCE_DISPLAYED.name());
        event.setAttributes(buildAttributes(internalAction));
        return event;
    }

    /**
     * Build a {@link ClientEvent} of type {@link com.zalsavo.faar.protocol.analytics.EventType.EXPERIENCE_EVENTS#EXPERIENCE_DELIVERED} from
     * an InternalAction
     *
     * @param internalAction a non null InternalAction
     * @return a non null ClientEvent
     */
    public static ClientEvent deliveredEvent(ActionImpl internalAction) {
        ClientEvent event = createEvent(EventType.EXPERIENCE_EVENTS.EXPERIENCE_DELIVERED.name());
        event.setAttributes(buildAttributes(internalAction));
        return event;
    }

    /**
     * Build a {@link ClientEvent} of type {@link com.zalsavo.faar.protocol.analytics.EventType.EXPERIENCE_EVENTS#EXPERIENCE_NOTIFIED} from
     * an InternalAction
     *
     * @param internalAction a non null InternalAction
     * @return a non null ClientEvent
     */
    public static ClientEvent notifiedEvent(ActionImpl internalAction) {
        ClientEvent event = createEvent(EventType.EXPERIENCE_EVENTS.EXPERIENCE_NOTIFIED.name());
        event.setAttributes(buildAttributes(internalAction));
        return event;
    }

    /**
     * Build a {@link ClientEvent} of type {@link com.zalsavo.faar.protocol.analytics.EventType.EXPERIENCE_EVENTS#EXPERIENCE_CLICKED} from
     * an InternalAction
     *
     * @param internalAction a non null InternalAction
     * @return a non null ClientEvent
     */
    public static ClientEvent clickedEvent(ActionImpl internalAction) {
        ClientEvent event = createEvent(EventType.EXPERIENCE_EVENTS.EXPERIENCE_CLICKED.name());
        event.setAttributes(buildAttributes(internalAction));
        return event;
    }

    /**
     * Create a ClientEvent with only the specified type set.
     *
     * @param type a non null eventType for the resultant ClientEvent
     * @return a non null ClientEvent with no attributes
     */
    private static ClientEvent createEvent(String type) {
        ClientEvent clientEvent = new ClientEvent();
        clientEvent.setType(type);
        return clientEvent;
    }

    /**
     * Incorporates all of the relevant information from the specified InternalAction into a map of attributes that
     * can be passed to Analytics.
     *
     * @param internalAction a non null InternalAction
     * @return a non null table of Analytics attributes
     */
    private static Map<String, String> buildAttributes(ActionImpl internalAction) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(AttributeType.EXPERIENCE.ACTION_ID.name(), internalAction.getActionId());
        attributes.put(AttributeType.EXPERIENCE.EXPERIENCE_ID.name(), internalAction.getExperienceId());
        attributes.put(AttributeType.EXPERIENCE.TRIGGER_ID.name(), internalAction.getVisit().getPlace().getIdentifier());
        attributes.put(AttributeType.EXPERIENCE.TRIGGER_TYPE.name(), internalAction.getVisit().getDepartureTimeInMillis() > 0 ? "LEFT_PLACE" : "AT_PLACE");
        attributes.put(AttributeType.V2_EVENTS.VISIT_ID.name(), internalAction.getVisit().getVisitID());
        attributes.put(AttributeType.EXPERIENCE.TRIGGER_NAME.name(), internalAction.getVisit().getPlace().getName());
        attributes.put(AttributeType.EXPERIENCE.RULE_ID.name(), internalAction.getRuleId());
        attributes.put(AttributeType.EXPERIENCE.RULE_NAME.name(), internalAction.getRuleName());
        attributes.put(AttributeType.EXPERIENCE.ACTION_TITLE.name(), internalAction.getActionTitle());
        attributes.put(AttributeType.EXPERIENCE.EXPERIENCE_TITLE.name(), internalAction.getExperienceTitle());
        return attributes;
    }

}
