package com.brarevia.lottoresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarevia.lottoresults.Utils.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;
import lottoapi.LottoApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: `mvn -q test -Dtest=LaunchApp` starts the lotto
 * API stand-in (on the data file stubs/lottoapi/draws.txt, or -Dlotto.data=FILE), launches
 * MainActivity, waits for its request and prints the screen. -Dtap=handler[,handler...] then taps
 * the button of each named MainActivity click handler in turn, prints the screen that it opens and
 * presses that screen's up arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        // The server is stopped in the finally block, so its port is freed even when a later step
        // throws.
        LottoApiServer api = startApi(Paths.get(System.getProperty("lotto.data", "stubs/lottoapi/draws.txt")));
        try {
            // The manifest's launcher activity, as a device's launcher would start it.
            Activity main = open(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
            print(main);
            // split gives [""] for an empty property, and "a,,b" gives "a", "" and "b", so the
            // empty check skips both the no-tap case and doubled commas.
            for (String handler : System.getProperty("tap", "").split(",")) {
                if (handler.isEmpty())
                    continue;
                Activity screen = tap(main, handler);
                print(screen);
                shadowOf(screen).clickMenuItem(android.R.id.home);
                System.out.println("up: " + (screen.isFinishing() ? "finished" : "not finished"));
            }
        } finally {
            api.stop();
        }
    }

    /** Starts the API stand-in and points the JVM's standard proxy settings at it. */
    public static LottoApiServer startApi(Path dataFile) throws IOException {
        LottoApiServer api = LottoApiServer.start(dataFile);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        return api;
    }

    /** Runs the main looper until no loading dialog is showing (at most 10 s), then lays out. */
    public static void awaitRequest() throws InterruptedException {
        // Two hundred rounds of 50 ms give the 10 s cap. Each sleep lets the request's worker
        // thread answer, and idle() then runs the callbacks it posted. If no loading dialog is
        // showing, the loop exits at once.
        for (int i = 0; i < 200 && loading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Moves the paused looper's clock on by 100 ms, which runs tasks posted with a short delay
        // that idle() leaves queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean loading() {
        SweetAlertDialog dialog = Message.sweetAlertDialog;
        // Only a progress dialog counts, so an error or warning dialog that stays up ends the wait
        // instead of holding it for the full 10 s.
        return dialog != null && dialog.isShowing() && dialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE;
    }

    /** Clicks the button of a MainActivity click handler and creates the screen that it starts. */
    public static Activity tap(Activity main, String handler) throws Exception {
        // The layout must tag each button with its handler's name; findViewWithTag compares tags
        // with equals across the whole window.
        View button = main.getWindow().getDecorView().findViewWithTag(handler);
        if (button == null)
            throw new IllegalArgumentException("no button calls " + handler);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also removes the intent it returns, so each tap reads only what
        // its own click started. The click must start an activity, because a null intent fails in
        // open.
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Creates and shows the activity that an intent starts, and waits for its request. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        awaitRequest();
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printViews(activity.findViewById(android.R.id.content), "");
        // Dialog wraps its context in a ContextThemeWrapper, so the base context is the activity
        // the dialog was made for; dialogs of other screens that ShadowDialog still lists are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity)
                System.out.println("dialog " + ((SweetAlertDialog) dialog).getTitleText() + ": " + ((SweetAlertDialog) dialog).getContentText());
    }

    private static void printViews(View view, String prefix) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown())
            return;
        if (view instanceof TextView && view.getId() != View.NO_ID)
            System.out.println(prefix + view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Children of a RecyclerView get a "row N " prefix from their adapter position,
                // and the prefix passes down to every view inside that row, so the first row's
                // labels print as "row 0 " followed by the id.
                printViews(child, view instanceof RecyclerView ? "row " + ((RecyclerView) view).getChildAdapterPosition(child) + " " : prefix);
            }
    }
}
