package com.brarevia.lottoresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarevia.lottoresults.Historical.Fantasy5HistoriqueActivity;
import com.brarevia.lottoresults.Historical.Mega_millionsHistoriqueActivity;
import com.brarevia.lottoresults.Historical.Pick3HistoriqueActivity;
import com.brarevia.lottoresults.Historical.Power_ballHistoriqueActivity;
import com.brarevia.lottoresults.Historical.ThePickHistoriqueActivity;
import com.brarevia.lottoresults.Historical.TripleHistoriqueActivity;
import com.brarevia.lottoresults.Prize.Mega_millionsPrizeActivity;
import com.brarevia.lottoresults.Prize.Power_ballPrizeActivity;
import com.brarevia.lottoresults.Prize.ThePickPrizeActivity;
import com.brarevia.lottoresults.Utils.GlobalVariable;
import com.brarevia.lottoresults.Utils.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;
import lottoapi.LottoApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, run as MainActivity and the manifest join them, against the lotto API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LottoResultsTest {

    /**
     * Each line is game | draw date | next draw | jackpot | numbers, as the main-screen assertions
     * show. Each game has two draws, listed newest first except for mega_millions. Tests take
     * prefixes with subList, so the order of games matters: the first 10 lines lack triple, and
     * the first 8 lack pick_3 and triple.
     */
    private static final List<String> DRAWS = Arrays.asList(
            "mega_millions | 2026-12-08 | 2026-12-11 | $140 Million | 11 23 31 47 66 14 2",
            "mega_millions | 2026-12-11 | 2026-12-15 | $152 Million | 4 17 29 38 52 9 3",
            "power_ball | 2026-12-13 | 2026-12-16 | $87 Million | 8 15 33 44 62 7 2",
            "power_ball | 2026-12-10 | 2026-12-13 | $80 Million | 6 21 27 39 58 19 3",
            "the_pick | 2026-12-12 | 2026-12-16 | $3.4 Million | 5 14 22 30 37 41",
            "the_pick | 2026-12-09 | 2026-12-12 | $3.2 Million | 3 9 18 26 35 44",
            "fantasy_5 | 2026-12-14 | 2026-12-15 | $120,000 | 6 13 20 29 41",
            "fantasy_5 | 2026-12-13 | 2026-12-14 | $105,000 | 2 8 17 33 40",
            "pick_3 | 2026-12-14 | 2026-12-15 |  | 4 7 1",
            "pick_3 | 2026-12-13 | 2026-12-14 |  | 9 0 6",
            "triple | 2026-12-14 | 2026-12-15 | $200,000 | 3 11 16 20 28 33",
            "triple | 2026-12-11 | 2026-12-14 | $190,000 | 1 7 12 19 24 30");

    private LottoApiServer api;

    /**
     * Statics outlive a single test, so they are cleared here; awaitRequest reads
     * Message.sweetAlertDialog, and the interstitial test needs to start from a known count.
     */
    @Before
    public void resetSharedState() {
        GlobalVariable.count = 0;
        Message.sweetAlertDialog = null;
    }

    @After
    public void stopApi() {
        // This is null when a test never starts the server, as in the prize test.
        if (api != null)
            api.stop();
    }

    // The main screen

    @Test
    public void mainScreenShowsEachGamesLatestDraw() throws Exception {
        startApi(DRAWS);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchApp.awaitRequest();

        // The p parameter is the SHA-1 of the package name as 40 hex digits. %040x puts back the
        // leading zeros that BigInteger drops, so a digest starting with byte 0x0a prints as
        // "0a..." and not "a...". One request serves all six games.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("com.brarevia.lottoresults".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(Arrays.asList("http://lottodata.example/loto_usa_api/Api/getLastArizona.php?p=" + String.format("%040x", new BigInteger(1, sha1))),
                api.requests);
        // The newer mega_millions draw is expected even though DRAWS lists it second, so the main
        // screen ends up showing the latest draw by date, not the first line.
        assertEquals("4 17 29 38 52 9 3 $152 Million 2026-12-11 2026-12-15", game(main, "megamillions", 7, true));
        assertEquals("8 15 33 44 62 7 2 $87 Million 2026-12-13 2026-12-16", game(main, "powerball", 7, true));
        assertEquals("5 14 22 30 37 41 $3.4 Million 2026-12-12 2026-12-16", game(main, "thepick", 6, true));
        assertEquals("6 13 20 29 41 $120,000 2026-12-14 2026-12-15", game(main, "fantasy5", 5, true));
        // Pick 3 has no jackpot view, and its jackpot field in DRAWS is blank.
        assertEquals("4 7 1 2026-12-14 2026-12-15", game(main, "pick3", 3, false));
        assertEquals("3 11 16 20 28 33 $200,000 2026-12-14 2026-12-15", game(main, "triple", 6, true));
        assertEquals(Arrays.asList(), showingDialogs());
    }

    @Test
    public void responseMissingAGameShowsTheParsersMessageAndKeepsTheGamesBefore() throws Exception {
        startApi(DRAWS.subList(0, 10));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchApp.awaitRequest();

        // The message is the JSON parser's own text for the absent triple key. fantasy_5, filled
        // before triple, keeps its values, while triple's first number stays empty.
        assertEquals(Arrays.asList("Error: No value for triple"), showingDialogs());
        assertEquals("6 13 20 29 41 $120,000 2026-12-14 2026-12-15", game(main, "fantasy5", 5, true));
        assertEquals("", ((TextView) main.findViewById(R.id.txt_triple_n1)).getText().toString());
    }

    @Test
    public void networkFailureShowsInternetErrorAndClosesLoadingDialog() throws Exception {
        // Starting and then stopping frees the port while the proxy properties still point at it,
        // so every request fails to connect.
        startApi(DRAWS).stop();
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, TripleHistoriqueActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            LaunchApp.awaitRequest();

            // The loading dialog is closed: the error is the only dialog showing.
            assertEquals(Arrays.asList("Error: " + activity.getString(R.string.internet_error)), showingDialogs());
            // Dismisses the error dialog so that the next screen's check sees only its own
            // dialogs.
            Message.sweetAlertDialog.dismiss();
        }
    }

    @Test
    public void internetChekingWarnsWhenNoNetworkIsConnected() throws Exception {
        startApi(DRAWS);
        Context context = RuntimeEnvironment.getApplication();
        // Null active network info is what InternetCheking treats as offline; the server still
        // runs, so only the network state differs from the first test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        LaunchApp.awaitRequest();

        assertEquals(Arrays.asList("Attention: " + context.getString(R.string.internet_error)), showingDialogs());
    }

    @Test
    public void clickHandlersOpenTheirScreensThroughTheInterstitial() throws Exception {
        startApi(DRAWS);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchApp.awaitRequest();
        List<Class<?>> opened = new ArrayList<>();
        // Each name must match a button's tag, which LaunchApp.tap looks up; the order matches the
        // expected classes below.
        for (String handler : Arrays.asList("historiqueMegaMillions", "prizeMegaMillions", "historiquePowerball",
                "prizePowerball", "historiqueThepick", "prizeThepick", "historiqueFantasy5", "historiquePick3", "historiquetriple")) {
            opened.add(LaunchApp.tap(main, handler).getClass());
            // Creating the main screen counted 1, so the third tap reaches 4: the interstitial fails
            // to load, the screen still opens and the count starts again.
            if (opened.size() == 3)
                assertEquals(0, GlobalVariable.count);
        }
        assertEquals(Arrays.asList(Mega_millionsHistoriqueActivity.class, Mega_millionsPrizeActivity.class,
                Power_ballHistoriqueActivity.class, Power_ballPrizeActivity.class, ThePickHistoriqueActivity.class,
                ThePickPrizeActivity.class, Fantasy5HistoriqueActivity.class, Pick3HistoriqueActivity.class,
                TripleHistoriqueActivity.class), opened);
    }

    // The past-results and prize screens

    @Test
    public void pastResultsListTheirGamesDrawsNewestFirstAndUpFinishes() throws Exception {
        startApi(DRAWS);
        Object[][] screens = {
                {Mega_millionsHistoriqueActivity.class, "2026-12-11 4 17 29 38 52 9 3", "2026-12-08 11 23 31 47 66 14 2"},
                {Power_ballHistoriqueActivity.class, "2026-12-13 8 15 33 44 62 7 2", "2026-12-10 6 21 27 39 58 19 3"},
                {ThePickHistoriqueActivity.class, "2026-12-12 5 14 22 30 37 41", "2026-12-09 3 9 18 26 35 44"},
                {Fantasy5HistoriqueActivity.class, "2026-12-14 6 13 20 29 41", "2026-12-13 2 8 17 33 40"},
                {Pick3HistoriqueActivity.class, "2026-12-14 4 7 1", "2026-12-13 9 0 6"},
                {TripleHistoriqueActivity.class, "2026-12-14 3 11 16 20 28 33", "2026-12-11 1 7 12 19 24 30"}};
        for (Object[] screen : screens) {
            // The snapshot is taken first so that threads left by earlier screens are not blamed
            // on this one.
            Set<Thread> running = volleyThreads();
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
            Activity activity = controller.get();
            LaunchApp.awaitRequest();
            RecyclerView rows = activity.findViewById(R.id.rv);

            // DRAWS holds two draws per game, so the list has two rows.
            assertEquals(2, rows.getAdapter().getItemCount());
            // trim drops the space that texts() adds after each view. Row 0 holds the newer draw
            // even for mega_millions, whose DRAWS lines run oldest first.
            assertEquals(Arrays.asList(screen[1], screen[2]),
                    Arrays.asList(texts(rows.getChildAt(0)).trim(), texts(rows.getChildAt(1)).trim()));
            assertEquals(Arrays.asList(), showingDialogs());
            assertUpFinishes(activity);

            // Destroying the screen ends the request queue's threads that it started.
            controller.destroy();
            // Threads end asynchronously after destroy, so each new one gets up to 2 s to finish.
            for (Thread thread : volleyThreads())
                if (!running.contains(thread))
                    thread.join(2000);
            // Uses containsAll rather than equals, because threads that were running before may
            // have ended in the meantime.
            assertTrue(running.containsAll(volleyThreads()));
        }
    }

    @Test
    public void emptyPastResultsGiveAnEmptyListWithNoDialog() throws Exception {
        // The first 8 lines hold no pick_3 draw, so the Pick 3 list is empty and no dialog stays
        // up.
        startApi(DRAWS.subList(0, 8));
        Activity pick3 = Robolectric.buildActivity(Pick3HistoriqueActivity.class).setup().get();
        LaunchApp.awaitRequest();

        assertEquals(0, ((RecyclerView) pick3.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(Arrays.asList(), showingDialogs());
    }

    @Test
    public void prizeScreensShowTheirTiersAndUpFinishes() {
        // No server is started: the prize text comes from layouts, and only one tier string per
        // screen is checked, as a substring.
        Object[][] screens = {
                {Mega_millionsPrizeActivity.class, "Mega Millions - Prizes", "4 + MB: $10,000"},
                {Power_ballPrizeActivity.class, "Powerball - Prizes", "4 + PB: $50,000"},
                {ThePickPrizeActivity.class, "The Pick - Prizes", "6 of 6: Jackpot"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();

            assertEquals(screen[1], activity.getTitle().toString());
            assertTrue(texts(activity.findViewById(android.R.id.content)).contains((String) screen[2]));
            assertUpFinishes(activity);
        }
    }

    private LottoApiServer startApi(List<String> draws) throws Exception {
        // Writes one DRAWS line per file line; deleteOnExit removes the file when the JVM ends.
        Path data = Files.createTempFile("draws", ".txt");
        Files.write(data, draws);
        data.toFile().deleteOnExit();
        // Stored in the field before returning, so @After stops the server even when a later
        // assertion fails.
        return api = LaunchApp.startApi(data);
    }

    private static void assertUpFinishes(Activity activity) {
        // clickMenuItem returns the activity's menu-handling result, so true means the home item
        // was handled.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /** The texts of a game's views on the main screen, joined by spaces. */
    private static String game(Activity main, String game, int numbers, boolean jackpot) {
        // For example, game(main, "pick3", 3, false) reads txt_pick3_n1 to txt_pick3_n3, then
        // txt_pick3_tirage_du and txt_pick3_nextdraw. Every such id must exist in the layout,
        // because getIdentifier gives 0 for a missing name.
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= numbers; i++)
            ids.add("n" + i);
        if (jackpot)
            ids.add("jackpot");
        ids.addAll(Arrays.asList("tirage_du", "nextdraw"));
        StringBuilder texts = new StringBuilder();
        // A space goes before every text except the first, so a view with empty text still leaves
        // its separator.
        for (String id : ids)
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) main.findViewById(
                    main.getResources().getIdentifier("txt_" + game + "_" + id, "id", main.getPackageName()))).getText());
        return texts.toString();
    }

    /** The texts of the TextViews in a view, each followed by a space. */
    private static String texts(View view) {
        // Buttons are TextViews too, so their labels count; views that are neither a TextView nor
        // a ViewGroup add nothing.
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** Volley's request queue threads that are running. */
    private static Set<Thread> volleyThreads() {
        Set<Thread> threads = new HashSet<>();
        // Threads are matched by class name prefix, so Volley's own thread classes count and all
        // other threads, such as the runner's, are ignored.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley."))
                threads.add(thread);
        return threads;
    }

    /** "title: content" of each SweetAlertDialog that is showing. */
    private static List<String> showingDialogs() {
        List<String> shown = new ArrayList<>();
        // getShownDialogs also keeps dialogs that were dismissed, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof SweetAlertDialog && dialog.isShowing())
                shown.add(((SweetAlertDialog) dialog).getTitleText() + ": " + ((SweetAlertDialog) dialog).getContentText());
        return shown;
    }
}
