/*
 * These tests drive the registration form against the local test server, which TestServer starts
 * on port 8089 before the class and stops after it. fillIn launches RegisterActivity, types the
 * three fields and clicks the button. The success test checks the stored user id, the logged-in
 * flag, and that SplashScreen then moves straight on to MainActivity. The other two tests check
 * that a blank field is flagged and nothing is sent, and that an unreachable server leads to a
 * toast while the form stays open.
 */
package in.renroto.eventapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestServer {

    private static RegisterActivity fillIn(String name, String email, String profession) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_name)).setText(name);
        ((EditText) activity.findViewById(R.id.register_email)).setText(email);
        ((EditText) activity.findViewById(R.id.register_profession)).setText(profession);
        // The click only starts the registration. Callers wait for the result with
        // TestServer.idleUntil, or with a sleep.
        activity.findViewById(R.id.register_button).performClick();
        return activity;
    }

    @Test
    public void registeringKeepsTheUserIdAndOpensMainActivity() throws Exception {
        RegisterActivity activity = fillIn("Asha", "asha@example.com", "Engineer");
        // The main looper has to be run so the response handling can finish the activity.
        // Finishing is the sign that registration completed.
        TestServer.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int userId = activity.getSharedPreferences("registration", 0).getInt("user_registration_id", -1);
        // The server's id is the size of its list right after adding. Earlier tests in this class
        // may already have added users, so the id is compared with the current size, not with 1.
        // For example, with two users already registered the id is 3, found at index 2.
        assertEquals(TestServer.server.registrations.size(), userId);
        assertEquals("asha@example.com", TestServer.server.registrations.get(userId - 1).get("email"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_logged_in", false));

        // With the id and is_logged_in now stored, a freshly launched splash screen is expected to
        // open MainActivity, not the form.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsShownAndNothingIsSent() throws Exception {
        int registered = TestServer.server.registrations.size();
        // An email made only of spaces has to count as empty. Only that field gets an error; the
        // name field keeps none.
        RegisterActivity activity = fillIn("Asha", "  ", "Engineer");
        assertNotNull(((EditText) activity.findViewById(R.id.register_email)).getError());
        assertNull(((EditText) activity.findViewById(R.id.register_name)).getError());
        // This pause gives any request that was wrongly sent time to reach the server. Without it,
        // an asynchronous request could arrive after the count is checked and the test would still
        // pass.
        Thread.sleep(300);
        assertEquals(registered, TestServer.server.registrations.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedRequestSaysSoAndStaysOnTheForm() throws Exception {
        // Stopping the server makes the request fail. The finally block restarts it, with its data
        // reset, so the @AfterClass stop and later tests find a running server.
        TestServer.stop();
        try {
            RegisterActivity activity = fillIn("Asha", "asha@example.com", "Engineer");
            TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.register_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // -1 is the default passed to getInt, so getting it back means no user id was saved.
            assertEquals(-1, activity.getSharedPreferences("registration", 0).getInt("user_registration_id", -1));
        } finally {
            TestServer.start();
        }
    }
}
