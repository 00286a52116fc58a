package com.ralrelix.internal.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.android.Place;
import com.ralrelix.android.Visit;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.internal.experience.action.ExperienceActionHandler;
import com.ralrelix.internal.experience.event.ExperienceEventFactory;
import com.ralrelix.internal.experience.event.ForegroundBehaviourHandler;
import com.ralrelix.internal.experience.factory.ExperienceFragmentFactory;
import com.ralrelix.internal.experience.view.fragment.AudioFragment;
import com.ralrelix.internal.json.JsonMapper;
import com.zalsavo.faar.protocol.analytics.ClientEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExperienceActionsTest {

    private static ActionImpl action(final String json) {
        return new JsonMapper().readValue(ActionImpl.class, json);
    }

    @Test
    public void foregroundAndNotificationDispatch() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ForegroundBehaviourHandler handler = new ForegroundBehaviourHandler(new ExperienceActionHandler(app));

        ActionImpl notify = action("{\"actionId\":\"N\",\"foregroundBehaviourType\":\"NOTIFY\",\"notificationTitle\":\"Hi\"}");
        handler.dispatchForeground(notify);
        assertEquals(ForegroundBehaviourType.DISPLAY, notify.getForegroundBehaviourType());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        handler.dispatchForeground(action("{\"actionType\":\"DEEPLINK\",\"url\":\"weather://today\",\"foregroundBehaviourType\":\"PLAY\"}"));
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("weather://today", deepLink.getDataString());

        handler.dispatchForeground(action("{\"foregroundBehaviourType\":\"NOTHING\"}"));
        handler.dispatchNotification(action("{\"foregroundBehaviourType\":\"PLAY\",\"notificationTitle\":\"Hi\",\"notificationMessage\":\"\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        handler.dispatchNotification(action("{\"actionId\":\"M\",\"foregroundBehaviourType\":\"DISPLAY\",\"notificationTitle\":\"Hi\",\"notificationMessage\":\"There\"}"));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void eventsCarryTheActionAndVisit() {
        ActionImpl clicked = action("{\"actionId\":\"A\",\"experienceId\":\"E\",\"ruleId\":\"R\",\"ruleName\":\"Rule\",\"actionTitle\":\"T\",\"experienceTitle\":\"X\"}");
        clicked.setVisit(new Visit(new Place("P", "Lobby"), "V", 1000L, 2000L));
        ClientEvent event = ExperienceEventFactory.clickedEvent(clicked);
        assertEquals("EXPERIENCE_CLICKED", event.getType());
        assertEquals("LEFT_PLACE", event.getAttributes().get("TRIGGER_TYPE"));
        assertEquals("P", event.getAttributes().get("TRIGGER_ID"));
        assertEquals("Lobby", event.getAttributes().get("TRIGGER_NAME"));
        assertEquals("V", event.getAttributes().get("VISIT_ID"));
        assertEquals("Rule", event.getAttributes().get("RULE_NAME"));
        assertEquals(10, event.getAttributes().size());
    }

    @Test
    public void fragmentForTheActionType() {
        assertNull(ExperienceFragmentFactory.createFragment(action("{\"actionType\":\"CAROUSEL\",\"images\":[{\"url\":\"\"}]}")));
        assertNull(ExperienceFragmentFactory.createFragment(action("{\"actionType\":\"DEEPLINK\",\"url\":\"weather://x\"}")));
        assertNull(ExperienceFragmentFactory.createFragment(action("{\"actionType\":\"WEBVIEW\"}")));
        assertTrue(ExperienceFragmentFactory.createFragment(action("{\"actionType\":\"AUDIO\",\"url\":\"http://localhost/a.mp3\"}")) instanceof AudioFragment);
    }
}
