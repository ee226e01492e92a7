/*
 * Drives the app's launch under Robolectric against the backend server held in `backend`, covering
 * five cases: first start, first start with the backend down, later start, leaving during the
 * splash, and a menu sync. Each test builds the splash with `setup()` and advances the main
 * looper. It either idles it for a fixed time or pumps until a condition holds, then follows the
 * started intent with `next` to the following screen. `dialog` idles the main looper before
 * looking up a support `DialogFragment` by tag. `show` prints a screen's visible, non-empty texts
 * by walking its view tree depth first.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleDemo;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleSplash;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleWebView;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentLocationSelectSingle;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentRefresh;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentUpdateApp;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** The app's start, from the launcher. Run alone, it prints the screens it reaches. */
public class StartTest extends AppTestBase {

    /** First start downloads the catalogue, shows the onboarding, then the main screen. */
    @Test
    public void firstStart() {
        // `setup()` takes the splash through create, start and resume, so anything it posts or
        // schedules at start has already been queued.
        ActivitySimpleSplash splash = Robolectric.buildActivity(ActivitySimpleSplash.class).setup().get();
        // An alarm must already be registered with `AlarmManager` by the time setup returns;
        // `peekNextScheduledAlarm` gives null when none is.
        assertNotNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        // Peeking leaves the started intent in place, so `next` can still read it afterwards.
        pump(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The config code and the product items are only checked after the splash has moved on,
        // because the download finishes before that hand-over.
        assertEquals("prod", AppDelegate.getInstance().getAppConfig().getCode());
        assertTrue(AppDelegate.getInstance().getProductEM().getAllItems().size() > 0);
        ActivitySimpleDemo demo = next(splash, ActivitySimpleDemo.class);
        show(demo);
        // Skipping the onboarding must clear the first-launch flag before the main screen opens.
        demo.findViewById(R.id.buttonSkip).performClick();
        assertFalse(session().isFirstLaunch());
        show(next(demo, ActivityDrawerMain.class));
    }

    /** With the backend down, the first start offers to retry, and the retry goes on. */
    @Test
    public void firstStartBackendDown() {
        // The port is saved before stopping so the restarted server listens where the app was
        // already pointed; a new port would leave the retry failing.
        int port = backend.port();
        backend.stop();
        ActivitySimpleSplash splash = Robolectric.buildActivity(ActivitySimpleSplash.class).setup().get();
        // Waits until the refresh dialog is attached under its tag; `dialog` returns null until
        // then.
        pump(() -> dialog(splash, DialogFragmentRefresh.TAG_NAME) != null);
        backend = BackendServer.start(port);
        ((AlertDialog) dialog(splash, DialogFragmentRefresh.TAG_NAME).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pump(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, ActivitySimpleDemo.class);
    }

    /** A later start goes to the main screen, asks for a location and offers the update. */
    @Test
    public void laterStart() {
        // Stored first-launch data plus a cleared first-launch flag make the splash take the
        // later-start path.
        firstLaunchData();
        session().setFirstLaunch(false);
        AppConfig config = AppDelegate.getInstance().getAppConfig();
        // The stored config is rewritten with version 2 and saved through its EM, which the update
        // dialog asserted below depends on.
        config.setAppVersion(2);
        AppDelegate.getInstance().getAppConfigEM().refreshRecords(config);
        ActivitySimpleSplash splash = Robolectric.buildActivity(ActivitySimpleSplash.class).setup().get();
        // Moves the paused main looper's clock 5 seconds ahead, running any delayed posts due by
        // then, including the splash's timed hand-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ActivityDrawerMain main = next(splash, ActivityDrawerMain.class);
        show(main);
        assertNotNull(dialog(main, DialogFragmentUpdateApp.TAG_NAME));
        DialogFragment location = dialog(main, DialogFragmentLocationSelectSingle.TAG_NAME);
        ((AlertDialog) location.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the session is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LOC-BZV", session().getPreferredLocationCode());
        shadowOf(main).clickMenuItem(R.id.action_about);
        ActivitySimpleWebView about = next(main, ActivitySimpleWebView.class);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadData().data.contains("propos"));
        // loadData reads its data URL-encoded, so the page's "À" reaches it percent-encoded.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadData().data.contains("%C3%80%20propos"));
    }

    /** Leaving a later start during the splash opens no screen when its time is up. */
    @Test
    public void laterStartLeftDuringSplash() {
        firstLaunchData();
        session().setFirstLaunch(false);
        ActivityController<ActivitySimpleSplash> splash = Robolectric.buildActivity(ActivitySimpleSplash.class).setup();
        // The splash is destroyed before its 5-second wait has elapsed, so the later idling checks
        // that nothing still fires.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    /** The sync menu action refreshes the local stores. */
    @Test
    public void dataSync() {
        ActivityDrawerMain main = openMain();
        // Emptying the product store first means only the sync can make the later count positive.
        AppDelegate.getInstance().getProductEM().deleteAllItems();
        shadowOf(main).clickMenuItem(R.id.action_sync);
        // The toast is polled by text, because it is the only sign here that the sync has
        // finished.
        pump(() -> main.getString(R.string.toast_content_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDelegate.getInstance().getProductEM().getAllItems().size() > 0);
    }

    /**
     * Idling first lets pending fragment transactions commit, so a dialog shown by a just-posted
     * call is found. The activity must be a support `FragmentActivity` for the cast, and the
     * result is null when no fragment has the tag.
     */
    static DialogFragment dialog(Activity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Prints the screen's class and the texts it shows. */
    static void show(Activity activity) {
        // The output starts with the activity's simple class name, followed by one indented line
        // per text found.
        StringBuilder sb = new StringBuilder("screen: " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    /**
     * A view that is not visible is skipped together with its whole subtree, because the return
     * comes before the child loop. Buttons and edit fields extend `TextView`, so their texts are
     * printed too. For example, a visible button labelled OK adds the line "  OK".
     */
    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
