package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.SessionHelper;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SQLiteDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/java/backend) on loopback.
 * Services the app starts are run as the system would run them, and the main looper is pumped until
 * the awaited result arrives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer backend = BackendServer.start(0);

    static {
        System.setProperty("nokinoki.api_base_uri", backend.baseUri());
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    /** The database helper is a process singleton: the next test's app must open its own database. */
    @After
    public void dropDatabaseHelper() throws Exception {
        Field instance = SQLiteDBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SessionHelper session() {
        return AppDelegate.getInstance().getSessionHelper();
    }

    /** Runs every service start the app asked for, then the main looper, until done is true. */
    protected static void pump(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the screen that the given screen started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    /** As next, keeping the controller that drives the screen's lifecycle. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Downloads the catalogue as the first launch does. */
    protected static void firstLaunchData() {
        ServiceCaller.callFirstLaunch(app());
        pump(() -> AppDelegate.getInstance().getAppConfig() != null);
    }

    /** The main screen of a later start: catalogue downloaded, onboarding done, location chosen. */
    protected static ActivityDrawerMain openMain() {
        firstLaunchData();
        session().setFirstLaunch(false);
        session().setPreferredLocationCode("LOC-BZV");
        return Robolectric.buildActivity(ActivityDrawerMain.class).setup().get();
    }

    /** Clicks a view of the screen and lets the main looper run. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into an EditText of the screen. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The notifications the app has posted. */
    protected static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Logs in through the app's own login call. */
    protected static void login(String phone, String pin) {
        ServiceCaller.callServiceLogin(app(), phone, pin);
        pump(() -> session().isLoggedIn());
    }
}
