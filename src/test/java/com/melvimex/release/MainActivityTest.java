/*
 * Launches MainActivity under Robolectric and talks to it the way Dart does. Method calls go out
 * on the native channel through DartSide, and what the activity pushes back is collected as events
 * from the flutter channel. Every test builds its own activity through launch. BillingStandIn's
 * static state is reset before each test and filled before launch where a test needs it. The tests
 * cover system bars, locale, PIR notifications, billing queries and purchases, settings intents,
 * media lookups through a MediaStore provider, and login callbacks arriving by intent.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowInsets;

import com.android.billingclient.api.BillingStandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Dart calls the activity on this channel. Each call returns a DartSide.Reply, whose kind and
     * value the tests read.
     */
    private static final String NATIVE = "com.melvimex.release/native";
    /**
     * The activity sends events to Dart on this channel, and dart.events(name) reads them back.
     */
    private static final String FLUTTER = "com.melvimex.release/flutter";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        // The billing catalog, purchases, availability flag and acknowledged list are static, so
        // without a reset they would carry over from one test into the next.
        BillingStandIn.reset();
    }

    private void launch(Intent intent) {
        // Robolectric's setup takes the activity through create, start and resume until it is
        // visible, so its Flutter engine is in place before DartSide attaches to it.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        dart = new DartSide(activity.getFlutterEngine(), FLUTTER);
        // Runs pending work, so events sent during launch are in dart.events before the test reads
        // them.
        DartSide.idle();
    }

    private void launch() {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void navigationBarIsHiddenInGestureMode() {
        launch();
        // The setting is written after launch, so the answer shows it is read when Dart asks, not
        // at start.
        Settings.Secure.putInt(activity.getContentResolver(), "navigation_mode", 2);
        assertEquals(false, dart.call(NATIVE, "isShowNavigationBar", null).value);
    }

    @Test
    public void fullScreenHidesThenShowsTheBars() {
        launch();
        dart.call(NATIVE, "enterFullScreen", null);
        // Status bar visibility is read from the decor view's root insets after each call.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        assertFalse(insets.isVisible(WindowInsets.Type.statusBars()));
        dart.call(NATIVE, "exitFullScreen", null);
        insets = activity.getWindow().getDecorView().getRootWindowInsets();
        assertTrue(insets.isVisible(WindowInsets.Type.statusBars()));
    }

    @Test
    public void systemLocaleIsLanguageDashCountry() {
        launch();
        // The runtime's default locale, given as language and country joined by a dash.
        assertEquals("en-US", dart.call(NATIVE, "getSystemLocale", null).value);
    }

    @Test
    public void pirNotificationsAreClearedBySerialNumber() {
        launch();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("pir", "pir", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(activity, "pir").setContentTitle("motion").build();
        // Tags are the serial number, a colon and the id. A10 begins with A1, which shows that the
        // match is on the whole serial number, not a prefix.
        manager.notify("A1:7", 7, notification);
        manager.notify("A10:8", 8, notification);

        // Only A1:7 is removed, and count reports how many were cleared.
        Map<?, ?> cleared = (Map<?, ?>) dart.call(NATIVE, "clearPirNotificationsBySn", DartSide.args("sn", "A1")).value;
        assertEquals(1, cleared.get("count"));
        assertEquals(1, manager.getActiveNotifications().length);
        assertEquals("A10:8", manager.getActiveNotifications()[0].getTag());

        // An empty sn clears nothing and reports 0, and A10:8 stays.
        Map<?, ?> none = (Map<?, ?>) dart.call(NATIVE, "clearPirNotificationsBySn", DartSide.args("sn", "")).value;
        assertEquals(0, none.get("count"));
        assertEquals(1, manager.getActiveNotifications().length);
    }

    @Test
    public void productQueryWithoutBillingServiceSaysNotStarted() {
        // Set before launch. The query then answers with one serviceNotStarted event and no
        // products event.
        BillingStandIn.serviceAvailable = false;
        launch();
        dart.call(NATIVE, "queryProductDetails", DartSide.args("productID", Collections.singletonList("vip")));
        assertEquals(1, dart.events("serviceNotStarted").size());
        assertTrue(dart.events("products").isEmpty());
    }

    @Test
    public void productQueryReportsOffersAndSubscriptions() throws Exception {
        // The catalog and an owned vip purchase that is not yet acknowledged are in place before
        // launch.
        BillingStandIn.catalog.add(PRODUCT);
        BillingStandIn.purchases.add("{\"productIds\":[\"vip\"],\"purchaseToken\":\"t1\",\"autoRenewing\":true,"
                + "\"acknowledged\":false,\"purchaseState\":1}");
        launch();
        dart.call(NATIVE, "queryProductDetails", DartSide.args("productID", Collections.singletonList("vip")));

        // The event data is a JSON string. PRODUCT has one offer, with a Free first phase at 0
        // micros and a $4.99 second phase, so the list must hold one vip offer that is marked free
        // and has two prices.
        JSONArray offers = new JSONArray((String) data(dart.events("products").get(0)));
        assertEquals(1, offers.length());
        assertEquals("vip", offers.getJSONObject(0).getString("productId"));
        assertEquals("offer-token", offers.getJSONObject(0).getString("offerToken"));
        assertTrue(offers.getJSONObject(0).getBoolean("isFree"));
        assertEquals(2, offers.getJSONObject(0).getJSONArray("prices").length());

        // The purchase must be reported among the subscribed products and acknowledged once, by
        // its token t1.
        JSONArray subscribed = new JSONArray((String) data(dart.events("subscribedProducts").get(0)));
        assertEquals("t1", subscribed.getJSONObject(0).getString("purchaseToken"));
        assertEquals(Collections.singletonList("t1"), BillingStandIn.acknowledged);
    }

    @Test
    public void unpaidPurchaseReportsFailure() {
        BillingStandIn.catalog.add(PRODUCT);
        launch();
        dart.call(NATIVE, "queryProductDetails", DartSide.args("productID", Collections.singletonList("vip")));
        // No purchase is added to BillingStandIn, so the buy must end in one purchaseResult saying
        // failed, with an empty token.
        dart.call(NATIVE, "purchaseProduct", DartSide.args("offerToken", "offer-token", "applicationId", "acct",
                "productId", "vip", "isFreetrial", false));

        List<DartSide.Event> results = dart.events("purchaseResult");
        assertEquals(1, results.size());
        Map<?, ?> result = (Map<?, ?>) data(results.get(0));
        assertEquals("failed", result.get("result"));
        assertEquals("", result.get("token"));
        assertEquals("Payment not completed.", result.get("msg"));
    }

    @Test
    public void bluetoothSettingsAreOpened() {
        launch();
        assertEquals("success", dart.call(NATIVE, "openBluetoothSettings", null).kind);
        // The call answers success, and the next started activity is the Bluetooth settings
        // intent.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void appGoesToBack() {
        launch();
        assertEquals("success", dart.call(NATIVE, "appToBack", null).kind);
        // Robolectric records that the task was moved to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void mediaExistenceIsLookedUpInVideosAndImages() {
        launch();
        // Registers FakeMediaStore under the MediaStore authority, so the activity's media queries
        // reach these two tables.
        FakeMediaStore store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        store.add("video", 11);
        store.add("images", 22);
        // A plain id, a full content URI, an id in neither table, and text that is not an id. Each
        // must map to a boolean rather than fail.
        List<String> ids = Arrays.asList("11", "content://media/external/images/media/22", "33", "not-an-id");

        Map<?, ?> exists = (Map<?, ?>) dart.call(NATIVE, "mediasExist", DartSide.args("mediaIds", ids)).value;
        assertEquals(true, exists.get("11"));
        assertEquals(true, exists.get("content://media/external/images/media/22"));
        assertEquals(false, exists.get("33"));
        assertEquals(false, exists.get("not-an-id"));
    }

    @Test
    public void amazonLoginCallbackReachesDartAtLaunchAndLater() {
        // The login callback comes with the launch intent itself and must reach Dart as event
        // data.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("azauth://callback?code=1")));
        assertEquals("azauth://callback?code=1", data(dart.events("amazonLoginResult").get(0)));

        // The https intent adds no event. Only the second azauth intent does, which gives two
        // amazonLoginResult events in all.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("azauth://callback?code=2")));
        // Needed so the events from newIntent are delivered before they are read.
        DartSide.idle();
        List<DartSide.Event> results = dart.events("amazonLoginResult");
        assertEquals(2, results.size());
        assertEquals("azauth://callback?code=2", data(results.get(1)));
    }

    @Test
    public void unknownMethodGetsNoAnswer() {
        launch();
        DartSide.Reply reply = dart.call(NATIVE, "noSuchMethod", null);
        // kind stays null because no answer of any kind came back, and no event was sent either.
        assertNull(reply.kind);
        assertTrue(dart.events.isEmpty());
    }

    private static Object data(DartSide.Event event) {
        // Each event's payload sits under data in its arguments map.
        return ((Map<?, ?>) event.arguments).get("data");
    }

    /**
     * One vip subscription with a single offer holding two pricing phases: a Free phase at 0
     * micros, then $4.99 at 4990000 micros.
     */
    private static final String PRODUCT = "{\"productId\":\"vip\",\"type\":\"subs\",\"subscriptionOfferDetails\":["
            + "{\"basePlanId\":\"monthly\",\"offerId\":\"trial\",\"offerIdToken\":\"offer-token\",\"offerTags\":[],"
            + "\"pricingPhases\":[{\"formattedPrice\":\"Free\",\"priceAmountMicros\":0,\"priceCurrencyCode\":\"USD\","
            + "\"billingPeriod\":\"P1W\",\"billingCycleCount\":1,\"recurrenceMode\":2},"
            + "{\"formattedPrice\":\"$4.99\",\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\","
            + "\"billingPeriod\":\"P1M\",\"billingCycleCount\":0,\"recurrenceMode\":1}]}]}";

    /** A media store of two tables, video and images, each with the columns that MediaStore queries read. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Created in memory by SQLiteDatabase.create(null), so it lives only as long as this
         * provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, is_trashed INTEGER)");
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, is_trashed INTEGER)");
            return true;
        }

        void add(String table, long id) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            // Every row is stored with is_trashed set to 0. The tables hold only _id and
            // is_trashed.
            values.put("is_trashed", 0);
            db.insert(table, null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The table name comes from path segment 1. For a path external/video/media that is
            // video, and image paths give images.
            return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
        }

        /**
         * Only query is used. The other operations change nothing and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
