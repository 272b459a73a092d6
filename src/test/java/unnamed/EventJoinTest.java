/*
 * Registers one subscriber on EventBus's process-wide default bus, posts three events of types it
 * does not subscribe to, and checks which handlers ran. EventBus by default also delivers a post
 * to subscribers of the posted type's superclasses and interfaces, so the test passing means
 * GuideUpdateEvent is a GuideEvent, ReloginEvent is both a LoginEvent and an AccountEvent, and
 * MessageEvent is an AccountEvent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Posts reach the subscribers that wait for them under the other event names. */
@RunWith(RobolectricTestRunner.class)
public class EventJoinTest {
    /**
     * Records each delivery as text, so the deliveries can be compared as one sorted list.
     */
    public static class Subscriber {
        final List<String> received = new ArrayList<>();

        /**
         * Subscribers use the default posting thread mode, so each handler runs inside post and
         * received is complete when post returns, with no looper to idle.
         */
        @Subscribe
        public void onGuide(GuideEvent event) {
            received.add("guide " + event.getType() + " " + event.getPosition() + " " + event.getValue());
        }

        @Subscribe
        public void onLogin(LoginEvent event) {
            received.add("login " + event.getMessage());
        }

        @Subscribe
        public void onAccount(AccountEvent event) {
            received.add("account " + event.getAction());
        }
    }

    @Test
    public void guideUpdateReloginAndLogoutReachTheirSubscribers() {
        Subscriber subscriber = new Subscriber();
        // Unregistering in finally keeps a failing post from leaving this subscriber on the shared
        // default bus for later tests.
        EventBus.getDefault().register(subscriber);
        try {
            EventBus.getDefault().post(new GuideUpdateEvent("guide_read", 2, 8));
            EventBus.getDefault().post(new ReloginEvent("relogin"));
            EventBus.getDefault().post(new MessageEvent("user_logout"));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // Sorting removes any dependence on the order in which EventBus calls the two handlers
        // that a ReloginEvent reaches.
        Collections.sort(subscriber.received);
        // ReloginEvent's one text comes back from both getMessage and getAction, MessageEvent's
        // text from getAction, and GuideUpdateEvent's three arguments as type, position and value.
        assertEquals(Arrays.asList("account relogin", "account user_logout", "guide guide_read 2 8",
                "login relogin"), subscriber.received);
    }
}
