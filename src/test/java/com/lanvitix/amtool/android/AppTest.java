/*
 * Drives the app's activities under Robolectric and checks what they start, show and load: the
 * main browser's home page, link routing, back and menu handling, the JavaScript bridge, reactions
 * to connectivity broadcasts, the sub browser, the offline dialog, the imprint screen and
 * ShareModule's e-mail intent. Each test builds activities through start and inspects the results
 * through shadows: the last URL a WebView loaded, the next intent the application started, the
 * latest dialog or toast, and log lines. Tests go offline by setting the shadow
 * ConnectivityManager's active network info to null.
 */
package com.lanvitix.amtool.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The tests run in English by default, so this is the URL the main activity loads unless a
     * test changes the qualifiers.
     */
    private static final String HOME_EN = "http://app.example/en/?appView=android";
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        // Runs every AsyncTask inline on the calling thread, so any work an activity hands to one
        // during its lifecycle is done before setup returns and can be asserted at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * setup drives the activity through create, start, post-create, resume and visible, so its
     * views and options menu exist when the test receives it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private BrowserView startMain() {
        return start(BrowserView.class, null);
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.browser);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next one and
     * null once none is left; tests use that null to prove nothing was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A button's click handler may post work to the main looper, so the looper is idled to run
     * that work before the test checks the outcome.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOnlineLoadsHomeWithBridgeAndRefreshesLegalTexts() {
        BrowserView activity = startMain();
        WebView webView = webView(activity);
        assertEquals(HOME_EN, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidFunction"));
        // the legal texts are refreshed
        assertTrue(ShadowLog.getLogsForTag("ImpressumReader").stream().anyMatch(log -> log.msg.startsWith("Updating")));
        // crash reporting switched on
        assertTrue(ShadowLog.getLogsForTag("Fabric").stream().anyMatch(log -> log.msg.startsWith("crash reporting on")));
    }

    @Test
    public void homeUrlFollowsDeviceLanguage() {
        // Switching the locale to German before the activity is built changes the language segment
        // of the home URL from en to de.
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("http://app.example/de/?appView=android", startMain().getHomeURL());
    }

    @Test
    public void startOfflineOpensOfflineDialog() {
        // Every test here goes offline by removing the active network; the next started intent
        // must then target OfflineDialogActivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startMain();
        Intent intent = nextStarted();
        assertEquals(OfflineDialogActivity.class.getName(), intent.getComponent().getClassName());

        // The dialog activity is started with the exact intent the main activity sent, so it sees
        // whatever extras that intent carries.
        start(OfflineDialogActivity.class, intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alertTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.alertMsg), shadowOf(dialog).getMessage().toString());
        assertEquals("Impressum", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void linksOpenVendorPagesInSubBrowserAndOthersInPlaceWithProgress() {
        WebView webView = webView(startMain());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A vendor-host link returns true, so the WebView does not load it itself, and it is
        // handed to SubBrowserView in the URL extra instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.vendor.example/lamps"));
        Intent sub = nextStarted();
        assertEquals(SubBrowserView.class.getName(), sub.getComponent().getClassName());
        assertEquals("http://www.vendor.example/lamps", sub.getStringExtra("URL"));

        // A link on the app's own host also returns true, but the client loads it into the same
        // WebView itself and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://app.example/en/search"));
        assertEquals("http://app.example/en/search", shadowOf(webView).getLastLoadedUrl());
        assertNull(nextStarted());

        // Calling the page callbacks by hand shows that a progress dialog opens when a page starts
        // and is dismissed when it finishes.
        client.onPageStarted(webView, "http://app.example/en/search", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(webView, "http://app.example/en/search");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backGoesBackThenAsksBeforeLeaving() {
        BrowserView activity = startMain();
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.warning_exit), shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the exit question and starts nothing.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted());

        activity.onBackPressed();
        // The positive button sends an intent with the home category, which takes the user to the
        // launcher.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void menuReloadsHomeAndOpensImprint() {
        BrowserView activity = startMain();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Home", menu.findItem(R.id.menu_home).getTitle().toString());
        // Another page is loaded first so that the home item's effect shows up as a change of the
        // last loaded URL.
        webView(activity).loadUrl("http://app.example/en/search");

        menu.performIdentifierAction(R.id.menu_home, 0);
        assertEquals(HOME_EN, shadowOf(webView(activity)).getLastLoadedUrl());
        menu.performIdentifierAction(R.id.menu_imprint, 0);
        assertEquals(ImprintActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bridgeShowsToastDialogAndSharesWatchlist() {
        BrowserView activity = startMain();
        BrowserView.MyJavaScriptInterface bridge =
                (BrowserView.MyJavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("AndroidFunction");

        bridge.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge.openAndroidDialog();
        assertEquals("Dialog started by JS!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A watchlist JSON with one lamp must yield a chooser wrapping an e-mail intent whose text
        // lists every field under its caption.
        bridge.shareWatchlist("{\"vehicle_brand\":\"VW\",\"vehicle_model\":\"Golf\",\"vehicle_type\":\"VII\","
                + "\"lamps\":[{\"name\":\"Low beam\",\"line\":\"Xenon\",\"ean\":\"4008321\",\"ece\":\"E1\",\"techdata\":\"55W\"}]}");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Acme Automotive Lamp Tool", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        for (String line : new String[] {"Brand: VW", "Model: Golf", "Type: VII", "Low beam", "Line: Xenon",
                "EAN: 4008321", "ECE: E1", "Technical data: 55W"}) {
            assertTrue(line + " in " + text, text.contains(line));
        }

        // A truncated JSON string starts no chooser; the parse error is caught and logged under
        // the BrowserView tag rather than crashing.
        bridge.shareWatchlist("{\"vehicle_brand\":");
        assertNull(nextStarted());
        assertTrue(ShadowLog.getLogsForTag("BrowserView").stream().anyMatch(log -> log.msg.contains("Could not handle JSON")));
    }

    @Test
    public void connectivityChangesShowOfflineDialogOrReloadHome() {
        BrowserView activity = startMain();
        // The current network info is kept so the test can restore the online state later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it is idled before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OfflineDialogActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Loading another page first lets the reload of the home page after reconnecting show up
        // as a new last URL.
        webView(activity).loadUrl("http://app.example/en/search");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOME_EN, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void subBrowserLoadsGivenUrlGoesBackAndCloses() {
        Intent intent = new Intent(app, SubBrowserView.class).putExtra("URL", "http://www.vendor.example/lamps");
        SubBrowserView activity = start(SubBrowserView.class, intent);
        WebView webView = webView(activity);
        assertEquals("http://www.vendor.example/lamps", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.vendor.example/other");
        assertEquals("http://www.vendor.example/other", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_close, 0);
        assertTrue(activity.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // While offline, pressing back in a freshly started sub browser starts the offline dialog.
        start(SubBrowserView.class, intent).onBackPressed();
        assertEquals(OfflineDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineDialogOpensImprintOrClosesAppAndIgnoresBack() {
        // The main activity is started first because the close button must end it as well, which
        // is asserted below.
        BrowserView main = startMain();
        OfflineDialogActivity activity = start(OfflineDialogActivity.class, null);
        // Back is ignored in the offline dialog, so the user has to pick one of its buttons.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ImprintActivity.class.getName(), nextStarted().getComponent().getClassName());

        start(OfflineDialogActivity.class, null);
        // Close both finishes the main activity started above and sends a home-category intent.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void imprintBackLeavesOnlineAndOpensOfflineDialogOffline() {
        ImprintActivity activity = start(ImprintActivity.class, null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start(ImprintActivity.class, null);
        // Going offline after the imprint screen is up makes back keep it open and start the
        // offline dialog; connectivity is checked at the moment back is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(OfflineDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emailIntentCarriesRecipientsPlainTextAndOptionalPicture() {
        // The HTML body is turned into plain text: the bold tags are dropped and the line break
        // becomes a newline, giving "Low beam\nXenon" once trimmed.
        Intent mail = ShareModule.createEmailIntent(new String[] {"a@example.org"}, new String[] {"b@example.org"},
                new String[] {"c@example.org"}, "Watchlist", null, "<b>Low beam</b><br/>Xenon");
        assertEquals("a@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("b@example.org", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertEquals("c@example.org", mail.getStringArrayExtra(Intent.EXTRA_BCC)[0]);
        assertEquals("Watchlist", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Low beam\nXenon", mail.getStringExtra(Intent.EXTRA_TEXT).trim());
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // Null recipient arrays and an empty subject leave those extras out entirely, while a
        // picture path switches the type to image/png and is attached as a parsed Uri.
        mail = ShareModule.createEmailIntent(null, null, null, "", "file:///sdcard/lamp.png", "Lamp");
        assertEquals("image/png", mail.getType());
        assertEquals(Uri.parse("file:///sdcard/lamp.png"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(mail.hasExtra(Intent.EXTRA_SUBJECT));
        assertFalse(mail.hasExtra(Intent.EXTRA_EMAIL));
    }
}
