/*
 * Tests message delivery through FCMMessageReceiverService, which stores a Notification row,
 * broadcasts its id locally and posts a system notification under id 1. It also covers token
 * handling, the notifications list and dialog in NotificationsFragment, and
 * GenericFragmentHolderActivity. Tests that need the notifications screen call listEntry to place
 * a notifications entry at drawer position 7; tearDown restores the original entry. The deliver
 * helper builds a messaging intent, runs the service with it and returns the intent behind the
 * posted notification. launch builds MainActivity from such an intent, so tests can check which
 * screen and dialog it opens.
 */
package in.renroto.eventapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import in.renroto.eventapps.fragments.NotificationsFragment;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.NotificationMenuItemData;
import in.renroto.eventapps.menu.NotificationWebViewMenuItemData;
import in.renroto.eventapps.notifications.FCMMessageReceiverService;
import in.renroto.eventapps.notifications.Notification;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends TestServer {

    /**
     * Drawer position of the entry replaced by listEntry; tests also check it as the drawer's
     * checked item.
     */
    private static final int ENTRY = 7;
    /**
     * Read when the test instance is built, before any test replaces the entry.
     */
    private final MenuItemData original = MenuProvider.MENU_ITEMS.get(ENTRY);
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        MenuProvider.MENU_ITEMS.set(ENTRY, original);
        // LocalBroadcastManager's singleton outlives the test's app and would keep its receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance create a new manager tied to the
        // current app.
        instance.set(null, null);
    }

    private static void listEntry() {
        MenuProvider.MENU_ITEMS.set(ENTRY, new NotificationMenuItemData.Builder()
                .setTitle(R.string.nav_title_notifications).build());
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Delivers a message as the messaging service would; returns the notification's intent, if posted. */
    private Intent deliver(String title, String message, String action, String link) {
        // Extras carry title, message, action and link, the fields later read back from the stored
        // row.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", title).putExtra("message", message).putExtra("action", action)
                .putExtra("link", link);
        Robolectric.buildService(FCMMessageReceiverService.class, intent).create().startCommand(0, 1);
        // Idling for a second lets the work queued by the service run before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(nm).getNotification(1);
        // Returns null when nothing was posted under id 1. Otherwise it copies the intent held by
        // the notification's PendingIntent.
        return posted == null ? null : new Intent(shadowOf(posted.contentIntent).getSavedIntent());
    }

    private static MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the fragment transaction and any dialog opened from the intent appear.
        idle();
        return main;
    }

    private static View screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static int emptyView(MainActivity main) {
        return screen(main).findViewById(R.id.notifications_empty_view).getVisibility();
    }

    private static RecyclerView list(MainActivity main) {
        return screen(main).findViewById(R.id.notifications_rv);
    }

    private static Fragment heldFragment(Intent intent) {
        return Robolectric.buildActivity(GenericFragmentHolderActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.genericfragmentholderactivity_container);
    }

    private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    private static String text(TextView view) { return view.getText().toString(); }

    /**
     * Idling after the click lets the dialog's handler finish, for example opening a follow-up
     * dialog.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void messageIsStoredBroadcastAndNotifiedWithItsOwnId() throws Exception {
        List<Long> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The id defaults to -1 if the broadcast carries no notificationId.
                broadcast.add(intent.getLongExtra("notificationId", -1));
            }
        }, new IntentFilter("broadcast_notification"));
        deliver("Toss", "Home won the toss", "none", null);
        Intent open = deliver("Result", "Home won", "open_link_inside", "http://example.com/r");

        List<Notification> rows = Notification.listAll(Notification.class);
        assertEquals(2, rows.size());
        Notification last = rows.get(1);
        assertEquals(Arrays.asList("Result", "Home won", "open_link_inside", "http://example.com/r"),
                Arrays.asList(last.getTitle(), last.getAlert(), last.getAction(), last.getLink()));
        // Each stored row's id is broadcast, in delivery order.
        assertEquals(Arrays.asList(rows.get(0).getId(), last.getId()), broadcast);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(nm).getNotification(1);
        // Two deliveries leave one posted notification because both use id 1. Its intent opens
        // MainActivity with the newest row's id.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(R.drawable.ic_notification, posted.getSmallIcon().getResId());
        assertEquals("Result", posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Home won", posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals((long) last.getId(), open.getLongExtra("notificationId", -1));
    }

    @Test
    public void newTokenIsKeptAndSentOnlyWhenNotificationsListed() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("uuid", "uuid-token").commit();
        TestServer.server.tokens.clear();
        FCMMessageReceiverService service = Robolectric.buildService(FCMMessageReceiverService.class).create().get();

        service.onNewToken("token-1");
        // The sleep gives any background send time to happen before the test checks that none did.
        Thread.sleep(500);
        // Without the notifications entry listed, the token is only kept, with a flag marking it
        // as still to send.
        assertTrue(prefs.getBoolean("send_fcm_token", false));
        assertEquals("token-1", prefs.getString("fcm_token", null));
        assertTrue(TestServer.server.tokens.isEmpty());

        listEntry();
        // Once the entry is listed, a new token is sent under the stored uuid. Then the flag is
        // cleared and the kept token removed.
        service.onNewToken("token-2");
        TestServer.idleUntil(() -> TestServer.server.tokens.containsKey("uuid-token"));
        assertEquals("token-2", TestServer.server.tokens.get("uuid-token").get("token"));
        TestServer.idleUntil(() -> !prefs.getBoolean("send_fcm_token", true));
        assertNull(prefs.getString("fcm_token", null));
    }

    @Test
    public void tokenThatCameBeforeTheUuidIsSentOnceMainActivityStarts() throws Exception {
        TestServer.server.tokens.clear();
        listEntry();
        Robolectric.buildService(FCMMessageReceiverService.class).create().get().onNewToken("early");
        Thread.sleep(500);
        // No token is sent before MainActivity has started.
        assertTrue(TestServer.server.tokens.isEmpty());

        AppStartTest.launch();
        // The uuid is read only after the launch, because it is stored once MainActivity has
        // started.
        String uuid = PreferenceManager.getDefaultSharedPreferences(app).getString("uuid", null);
        TestServer.idleUntil(() -> TestServer.server.tokens.containsKey(uuid));
        assertEquals("early", TestServer.server.tokens.get(uuid).get("token"));
    }

    @Test
    public void notificationIntentSelectsNotificationsAndOpensThatDialog() throws Exception {
        listEntry();
        // The intent of the first, older message is used, so the dialog must show that message
        // rather than the newest.
        Intent open = deliver("Toss", "Home won the toss", "none", null);
        deliver("Result", "Home won", "none", null);

        MainActivity main = launch(open);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationsFragment);
        assertEquals(ENTRY, ((ListView) main.findViewById(R.id.nav_drawer_list_view)).getCheckedItemPosition());
        assertEquals("Notifications", main.getSupportActionBar().getTitle());
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals("Toss", text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)));
        assertEquals("Home won the toss", text(dialog.findViewById(R.id.notification_dialog_body_text)));
        // An action of "none" hides the neutral link button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The positive button closes the dialog without deleting anything.
        assertEquals(2, Notification.listAll(Notification.class).size());
    }

    @Test
    public void listIsNewestFirstWithEmptyViewAndRefreshesOnBroadcast() throws Exception {
        listEntry();
        MainActivity main = launch(new Intent(app, MainActivity.class));
        ((ListView) main.findViewById(R.id.nav_drawer_list_view)).performItemClick(null, ENTRY, 0);
        idle();
        assertEquals(View.VISIBLE, emptyView(main));
        assertEquals(View.GONE, list(main).getVisibility());

        deliver("Toss", "Home won the toss", "none", null);
        deliver("Result", "Home won", "none", null);
        // The rows delivered after the screen opened appear through the broadcast, newest first:
        // row 0 is "Result".
        RecyclerView rv = list(main);
        assertEquals(View.GONE, emptyView(main));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Result", text(rv.getChildAt(0).findViewById(R.id.notification_row_title)));
        assertEquals("Toss", text(rv.getChildAt(1).findViewById(R.id.notification_row_title)));
        rv.getChildAt(1).performClick();
        idle();
        assertEquals("Home won the toss", text(dialog().findViewById(R.id.notification_dialog_body_text)));
    }

    @Test
    public void deleteAsksThenRemovesRowFromListAndDatabase() throws Exception {
        listEntry();
        MainActivity main = launch(deliver("Toss", "Home won the toss", "none", null));
        // The negative button opens a "Confirm" dialog first and deletes nothing yet.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Confirm", text(dialog().findViewById(androidx.appcompat.R.id.alertTitle)));
        assertEquals(1, Notification.listAll(Notification.class).size());
        // Confirming removes the row from the database and the adapter, and the empty view
        // returns.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Notification.listAll(Notification.class).isEmpty());
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyView(main));
    }

    @Test
    public void openLinkOpensInsideInHolderActivityAndOutsideAsView() throws Exception {
        listEntry();
        Intent open = deliver("In", "Scorecard", "open_link_inside", "http://example.com/in");
        deliver("Out", "Photos", "open_link_outside", "http://example.com/out");
        MainActivity main = launch(open);
        // For open_link_inside, the neutral button starts the holder activity, whose fragment is a
        // WebView loading the link.
        click(dialog(), DialogInterface.BUTTON_NEUTRAL);
        Intent inside = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericFragmentHolderActivity.class.getName(), inside.getComponent().getClassName());
        WebView web = (WebView) heldFragment(inside).getView();
        assertEquals("http://example.com/in", shadowOf(web).getLastLoadedUrl());

        // Row 0 is the newer "Out" message, whose open_link_outside action sends ACTION_VIEW for
        // the link.
        list(main).getChildAt(0).performClick();
        idle();
        click(dialog(), DialogInterface.BUTTON_NEUTRAL);
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.com/out", outside.getDataString());
    }

    @Test
    public void shareTextSharesMessageAndLink() throws Exception {
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        // Package and activity name share one value, so the chosen send intent can be matched by
        // that package.
        share.activityInfo.packageName = share.activityInfo.name = "com.example.share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
        listEntry();
        MainActivity main = launch(deliver("Out", "Photos", "open_link_outside", "http://example.com/out"));
        dialog().findViewById(R.id.notification_dialog_share_text).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.share", send.getPackage());
        // The text starts with the message, then the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Photos http://example.com/out"));
    }

    @Test
    public void holderActivityWithoutFragmentIdentificationFinishes() {
        // With no fragmentIdentification extra, the holder finishes and adds no fragment.
        GenericFragmentHolderActivity holder = Robolectric.buildActivity(GenericFragmentHolderActivity.class).setup().get();
        assertTrue(holder.isFinishing());
        assertNull(holder.getSupportFragmentManager().findFragmentById(R.id.genericfragmentholderactivity_container));
    }

    @Test
    public void holderWebViewArgumentsSurviveParcelRoundTrip() {
        // fragmentIdentification 1 selects the web view fragment for the given URL.
        Intent intent = new Intent(app, GenericFragmentHolderActivity.class)
                .putExtra("fragmentIdentification", 1).putExtra("url", "http://example.com/p");
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(heldFragment(intent).getArguments());
        // The position must be rewound to 0 before reading. The test's class loader lets the
        // bundle rebuild the app's parcelable class.
        parcel.setDataPosition(0);
        Bundle args = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        NotificationWebViewMenuItemData data = (NotificationWebViewMenuItemData) args.getParcelable("menuData");
        // After the round trip, the title is app_name, and both the load URL and the share URL are
        // the given link.
        assertEquals(R.string.app_name, data.getTitleResId());
        assertEquals("http://example.com/p", data.getLoadURLString());
        assertEquals("http://example.com/p", data.getShareURLString());
    }
}
