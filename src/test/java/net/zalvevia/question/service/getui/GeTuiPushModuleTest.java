/*
 * Tests that GeTuiPushModule passes a client id to callbacks registered before or after the id
 * arrives, and that blank ids never reach them.
 */
package net.zalvevia.question.service.getui;

import net.zalvevia.question.PageTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class GeTuiPushModuleTest {

    @Test
    public void clientIdReachesCallbackInEitherOrderButNeverBlank() {
        GeTuiPushModule push = new GeTuiPushModule();
        PageTest.Callback before = new PageTest.Callback();
        push.onClientId(before);
        // A whitespace-only id must not reach the callback, so the list holds only cid-1.
        push.invokeClientId(" ");
        push.invokeClientId("cid-1");
        assertEquals(Collections.singletonList("cid-1"), before.answers);

        PageTest.Callback after = new PageTest.Callback();
        // This callback is registered after cid-1 arrived, so it gets the stored id at once and
        // later ids as well.
        push.onClientId(after);
        push.invokeClientId("cid-2");
        assertEquals(Arrays.asList("cid-1", "cid-2"), after.answers);

        GeTuiPushModule blank = new GeTuiPushModule();
        blank.invokeClientId("");
        PageTest.Callback none = new PageTest.Callback();
        blank.onClientId(none);
        assertEquals(Collections.emptyList(), none.answers);
    }
}
