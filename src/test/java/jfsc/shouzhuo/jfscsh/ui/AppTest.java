package jfsc.shouzhuo.jfscsh.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import jfsc.shouzhuo.jfscsh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Starts the stub server, points the app at it, and drives the app as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** the server's clock: mid-June, so that this year has earlier months */
    static final long NOW = new GregorianCalendar(2026, Calendar.JUNE, 15, 12, 0).getTimeInMillis();
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, so points or passwords changed by one test never carry
        // into the next.
        server = new StubServer(NOW);
        // Set before any activity starts, so that every request the app sends goes to this test's
        // server.
        System.setProperty("jfsc.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of about 10 ms give the 10 s limit. On time-out it returns quietly, so
        // callers assert afterwards.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Runs the work posted to the main thread, such as replies handed back from background
            // requests.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void assertToast(String expected) throws InterruptedException {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // Repeated after the wait, so a time-out fails here and shows the last toast text.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    protected static Activity start(Intent intent) throws Exception {
        // Robolectric builds an activity from its class, so the class is looked up from the
        // intent's component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher activity of the manifest, started as Android starts it. */
    protected static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the given one has asked for. */
    protected static Activity next(Activity from) throws Exception {
        // Peeks first, because getNextStartedActivity removes the intent and would lose it on an
        // early check.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every TextView under the view. */
    protected static List<String> texts(View view) {
        List<String> all = new ArrayList<String>();
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their texts are included.
            all.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    protected static Activity typeLogin(String user, String password) throws Exception {
        Activity login = launch();
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        click(login, R.id.ok);
        return login;
    }

    /** Logs in as the seeded merchant and opens the home screen. */
    protected static MainActivity login() throws Exception {
        // shop01 with password 123456 is an account the stub server is seeded with.
        return (MainActivity) next(typeLogin("shop01", "123456"));
    }
}
