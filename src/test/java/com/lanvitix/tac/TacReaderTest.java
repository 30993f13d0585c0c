/*
 * Checks how the legal texts reach the screen. The imprint activity and ReadJSONTask pages show
 * the texts shipped in assets in the device language and fall back to English. When a local
 * LegalTextsService server is running, they take its texts, store a copy with a timestamp, and
 * reuse that copy offline or until it expires. Requests reach the server because serve points
 * Java's HTTP proxy properties at it; tearDown clears those properties and stops the server so
 * that no later test inherits them.
 */
package com.lanvitix.tac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvitix.amtool.android.ImprintActivity;
import com.sun.net.httpserver.HttpServer;

import legaltexts.LegalTextsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TacReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer service;

    @Before
    public void setUp() {
        // AsyncTasks run inline, so a task's background part is done when execute returns, while
        // its result is still posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Only tests that call serve have a server to stop.
        if (service != null) {
            service.stop(0);
        }
    }

    /** The legal-texts stand-in serves the shipped texts with one piece replaced. */
    private void serve(String shipped, String served) throws Exception {
        // The path is relative, so the tests must run with the project root as the working
        // directory.
        String json = new String(Files.readAllBytes(Paths.get("src/main/assets/app_legal.json")), StandardCharsets.UTF_8);
        Path file = folder.newFile().toPath();
        // String.replace swaps every literal occurrence rather than matching a regex, so the
        // shipped piece is changed wherever it appears.
        Files.write(file, json.replace(shipped, served).getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        service = LegalTextsService.start(file, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.getAddress().getPort()));
    }

    private static String imprint() {
        ImprintActivity activity = Robolectric.setupActivity(ImprintActivity.class);
        WebView webView = activity.findViewById(com.lanvitix.amtool.android.R.id.impressumWebView);
        // getLastLoadDataWithBaseURL is null when the WebView never loaded any data, which would
        // make this line throw.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static String page(TacType type) {
        Activity activity = Robolectric.setupActivity(TacActivity.class);
        WebView webView = new WebView(activity);
        new TacReader.ReadJSONTask(activity, webView, type, true).execute();
        // Idling the main looper delivers the task's result to the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static File storedCopy() {
        // The stored copy is expected as app_legal.json in the app's private data directory.
        return new File(RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE), "app_legal.json");
    }

    private static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void imprintShowsShippedTextsInDeviceLanguage() {
        String english = imprint();
        assertTrue(english.contains("<h1>Imprint</h1>"));
        assertTrue(english.contains("Phone: +49 123 456780"));
        assertFalse(english.contains("%"));

        RuntimeEnvironment.setQualifiers("de");
        assertTrue(imprint().contains("<h1>Impressum</h1>"));
    }

    @Test
    public void otherLanguagesFallBackToEnglish() {
        // With a French locale, all three pages must come out in English.
        RuntimeEnvironment.setQualifiers("fr");
        assertTrue(imprint().contains("<h1>Imprint</h1>"));
        assertTrue(page(TacType.PRIVACY_POLICY).contains("<h1>Privacy policy</h1>"));
        assertTrue(page(TacType.TERMS_OF_USE).contains("<h1>Terms of use</h1>"));
    }

    @Test
    public void privacyPolicyAndTermsFillTheirTemplates() {
        RuntimeEnvironment.setQualifiers("de");
        assertTrue(page(TacType.PRIVACY_POLICY).contains("<p>Diese App speichert keine persönlichen Daten.</p>"));
        assertTrue(page(TacType.TERMS_OF_USE).contains("<p>Die Nutzung der App ist kostenlos.</p>"));
    }

    @Test
    public void unknownTypeThrows() {
        Activity activity = Robolectric.setupActivity(TacActivity.class);
        new TacReader.ReadJSONTask(activity, new WebView(activity), TacType.COOKIE_POLICY, true).execute();
        // The failure surfaces when the looper runs the posted result, not at execute, so the
        // assertion wraps the idle call.
        assertThrows(IllegalStateException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void servedTextsAreShownStoredAndReadOffline() throws Exception {
        // The served replacement contains a dollar sign, which must reach the page literally; a
        // regex-based replacement would read it as a group reference.
        serve("Vendor GmbH", "Served $ GmbH");
        assertTrue(imprint().contains("Served $ GmbH"));
        assertTrue(new String(Files.readAllBytes(storedCopy().toPath()), StandardCharsets.UTF_8).contains("Served $ GmbH"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("appLegalDate"));

        // After going offline the served text still shows, so it must now come from the stored
        // copy.
        goOffline();
        assertTrue(imprint().contains("Served $ GmbH"));
    }

    @Test
    public void servedTextsLackingAnArrayShowTheOthersAndCrashNothing() throws Exception {
        // Renaming the tos key leaves the served JSON without that array; the imprint still
        // renders, and the terms task loads nothing rather than throwing.
        serve("\"tos\"", "\"none\"");
        assertTrue(imprint().contains("<h1>Imprint</h1>"));

        Activity activity = Robolectric.setupActivity(TacActivity.class);
        WebView webView = new WebView(activity);
        new TacReader.ReadJSONTask(activity, webView, TacType.TERMS_OF_USE, true).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
    }

    @Test
    public void storedCopyIsRewrittenOnlyOnceExpired() throws Exception {
        serve("Vendor GmbH", "Served GmbH");
        long now = System.currentTimeMillis();
        // A timestamp of now with 24 hours of validity counts as fresh, so opening the imprint
        // writes no stored copy.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("appLegalDate", now).putInt("appLegalValidityHours", 24).commit();
        imprint();
        assertFalse(storedCopy().exists());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("appLegalDate", now - 25 * 3600 * 1000L).commit();
        imprint();
        assertTrue(storedCopy().exists());
    }

    @Test
    public void tacActivityShowsItsLayout() {
        ViewGroup content = Robolectric.setupActivity(TacActivity.class).findViewById(android.R.id.content);
        // The first child of the content frame must be a TextView holding the app title.
        assertEquals("Automotive Lamp Tool", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
