/*
 * Tests the sign-in path under Robolectric: the launcher's timed routing by stored settings,
 * registering the device by a typed or scanned key, logging in, the registration form's checks and
 * what each clearing of stored settings keeps. Web-service addresses come from Host, and the
 * process is reset before each test. Network results arrive asynchronously, so the tests wait on
 * Host.idleUntil for a new dialog or a stored value, or on started for the next launched activity.
 * assertDialog checks and dismisses the latest alert, so each check needs a fresh dialog.
 * registered writes the settings of a finished registration, and assertRegistered checks them with
 * the URL the second REST client now uses.
 */
package com.elnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Video_grid;
import com.elnovan.rest.RestClient;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Signing in from the launcher on: start and routing, registering the device by a typed or
 * scanned key, logging in, the registration form and the stored settings' clearing rules, against
 * the web-service stand-in (customer RIVER-2024, user ada).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The registration key every successful registration uses; assertRegistered expects it stored
     * unchanged.
     */
    private static final String KEY = "RIVER-2024";
    /**
     * The customer web-service URL the key resolves to, customer 7, under the shared web-service
     * base.
     */
    private static final String CUSTOMER_URL = Host.WEB_SERVICE + "c/7/";
    /**
     * The institute name the registration answers carry, shown on the login screen.
     */
    private static final String INSTITUTE = "Riverside Institute";

    private Context app;

    @BeforeClass
    public static void standIns() {
        // Runs once for the class; the per-test reset comes after it.
        Host.startStandIns();
    }

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so no stored setting or client carries over between tests.
        Host.freshProcess(app);
    }

    // The launcher with nothing stored opens the registration-key screen after 2 s.
    @Test
    public void splashOpensTheKeyScreenAfterTwoSeconds() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms the launcher has started nothing; 100 ms more reaches 2000 ms and the key
        // screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted(ScannerActivity.class, started(splash, 0));
        assertTrue(splash.isFinishing());
    }

    // The launcher's rules: the routing by stored settings, the reset of interrupted uploads and
    // the background customer lookup.
    @Test
    public void splashRoutesByTheStoredSettings() {
        // Only a URL (no institute): the key screen.
        set("PrefVC_WebServiceURL", "http://old.example/c/7/");
        ElnoVanApp.getRestClient2(); // built on the stored URL, as at the app's start
        assertStarted(ScannerActivity.class, routeFromSplash());

        // URL and institute, not logged in: login; the stored key's lookup refreshes the settings.
        set("PrefVC_InstituteName", "Old name");
        set("PrefVC_RegistrationCode", KEY);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The stored key's lookup runs in the background and is awaited for up to 10 s; the
        // customer ID turning "7" marks that it has stored its answer.
        Host.idleUntil(() -> "7".equals(get("PrefVC_CustomerID")), 10000);
        assertEquals(CUSTOMER_URL, get("PrefVC_WebServiceURL"));
        assertEquals(INSTITUTE, get("PrefVC_InstituteName"));
        assertEquals("RS-01", get("PrefVC_SchoolId"));
        assertEquals(1, AppSharedPreference.getPreferencesInt(app, "PrefVC_ProductType"));
        // The second REST client is rebuilt on the refreshed URL, not on the old one it was built
        // on above.
        assertEquals(CUSTOMER_URL + "Framework.svc/FrameworkRest/GetHomePageInfo", restClient2Url());
        // The routing fires only once the full 2 s have passed, after the lookup finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertStarted(LoginActivity.class, started(splash, 0));

        // A user ID without the login status: login.
        set("PrefVC_UserID", "42");
        // A user ID alone is not enough; the launcher also needs the login status.
        assertStarted(LoginActivity.class, routeFromSplash());

        // Logged in: videos stuck at 5 (uploading) and 2 (waiting) go back to 4 and 0, then the dashboard.
        AppSharedPreference.setBooleanPreferences(app, "PrefVC_LoginStatus", true);
        Video_Database db = new Video_Database(app, "simulation.db", null, 1);
        Map<String, String> before = new HashMap<>();
        // One row per status; before maps each new row id to its status so the result can be
        // matched to the expected map.
        for (String status : new String[]{"5", "2", "1", "4"}) {
            String id = String.valueOf(db.add_video_data("42", "session " + status, status, "2024-05-01",
                    "10:00:00", "/videos/" + status + ".mp4", "", "", "", "00:00:10"));
            db.set_complete_status(id, status);
            before.put(id, status);
        }
        assertStarted(DashboardActivity.class, routeFromSplash());
        // Keys are starting statuses and values the expected ones: "5" becomes "4" and "2" becomes
        // "0"; "1" and "4" stay.
        Map<String, String> expected = Map.of("5", "4", "2", "0", "1", "1", "4", "4");
        ArrayList<M_Video_grid> videos = new Video_Database(app, "simulation.db", null, 1).get_videos("42");
        assertEquals(4, videos.size());
        for (M_Video_grid video : videos) {
            String want = expected.get(before.get(video.getId()));
            assertEquals(want, video.getStatus());
            // Checked both in the model list and straight from the column, so a list-only change
            // would fail.
            assertEquals(want, statusColumn(db, video.getId()));
        }
        // The force-upload setting reads "" after routing.
        assertEquals("", get("forceupload"));
    }

    // The key typed on the key screen reached from the launcher registers the device; login opens.
    @Test
    public void typedKeyRegistersTheDevice() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity scanner = Host.next(splash);
        assertTrue(scanner instanceof ScannerActivity);
        // Cleared so loggedEvent sees only events logged by this registration.
        ShadowLog.clear();
        ((EditText) scanner.findViewById(R.id.et_registration_key)).setText(" " + KEY + " ");
        scanner.findViewById(R.id.tv_continue).performClick();
        // Host.next is given up to 10 s here, as the registration calls come back asynchronously.
        Activity login = Host.next(scanner, 10000);

        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertTrue(scanner.isFinishing());
        assertRegistered();
        // The analytics event is matched as text in the log, with its parameter map as printed.
        assertTrue(loggedEvent("institute_login {institute_name=" + INSTITUTE + "}"));
        assertEquals(INSTITUTE, ((TextView) login.findViewById(R.id.tv_appName)).getText().toString());
    }

    // The key screen's error paths: each with its dialog; the Done key goes the way of Continue.
    @Test
    public void keyScreenShowsItsDialogs() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        EditText key = scanner.findViewById(R.id.et_registration_key);

        // An empty field gets the key prompt without any network call.
        scanner.findViewById(R.id.tv_continue).performClick();
        assertDialog(null, app.getString(R.string.prompt_registration_key));
        // Spaces only count as empty, and the Done key takes the same path as Continue.
        key.setText("   ");
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertDialog(null, app.getString(R.string.prompt_registration_key));

        scanner.findViewById(R.id.iv_help).performClick();
        assertDialog("Help", app.getString(R.string.help_content));

        // The latest dialog is kept so the wait ends only once a new dialog object appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        key.setText("NO-SUCH-KEY");
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
        assertDialog(null, app.getString(R.string.invalid_valid_registration));

        // The main web service unreachable: the call fails.
        AlertDialog before2 = ShadowAlertDialog.getLatestAlertDialog();
        // Port 1 on localhost refuses connections, so the main client's call fails and the network
        // error shows.
        ElnoVanApp.restClient = new RestClient(app, "http://127.0.0.1:1/", true);
        key.setText(KEY);
        scanner.findViewById(R.id.tv_continue).performClick();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before2, 10000);
        assertDialog(null, app.getString(R.string.network_error));

        // No network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scanner.findViewById(R.id.tv_continue).performClick();
        assertDialog(null, app.getString(R.string.internet_error));

        // None of the failures stored a URL or started an activity.
        assertEquals("", get("PrefVC_WebServiceURL"));
        assertNull(started(scanner, 0));
    }

    // Registration answers the app can't use (an error status, or a customer or institute without
    // its fields) end in the failure dialog, the spinner gone and the key screen kept.
    @Test
    public void unusableAnswersShowTheFailureDialog() throws IOException {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        ((EditText) scanner.findViewById(R.id.et_registration_key)).setText(KEY);
        // The format keeps a %s slot for each case's institute web-service URL.
        String customer = "{\"Customers\":[{\"CustomerId\":7,\"Name\":\"" + INSTITUTE + "\",\"LogoPath\":\"\","
                + "\"ProductType\":1,\"SchoolId\":\"RS-01\",\"ForgorPassword\":\"\",\"WebServiceURL\":\"%s\"}]}";
        // Four main-service answers, each unusable at a different step: the lookup answers 404, a
        // customer lacks URL and product type, the institute URL answers 404, and the institute
        // answer is an empty object.
        for (String mainService : new String[]{
                Host.WEB_SERVICE + "none/", // the lookup answers 404
                Host.serve(200, "{\"Customers\":[{\"CustomerId\":7,\"Name\":\"" + INSTITUTE + "\"}]}"), // no URL or product type
                Host.serve(200, String.format(customer, Host.WEB_SERVICE + "c/999/")), // the institute's lookup answers 404
                Host.serve(200, String.format(customer, Host.serve(200, "{}")))}) { // an institute without its name
            ElnoVanApp.restClient = new RestClient(app, mainService, true);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            scanner.findViewById(R.id.tv_continue).performClick();
            Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
            // The progress dialog is gone even though the failure came after the lookup had
            // started.
            assertFalse(progressShowing());
            assertDialog(null, app.getString(R.string.network_error));
        }
        assertNull(started(scanner, 0));
    }

    // A scanned code goes the way of a typed key, over whatever was half typed; the client of an
    // earlier registration (Hillside, customer 9) is replaced.
    @Test
    public void scannedCodeRegistersTheDevice() {
        // The second client points at customer 9 first; assertRegistered later finds it on
        // customer 7, so registering replaced it.
        ElnoVanApp.restClient2 = new RestClient(app, Host.WEB_SERVICE + "c/9/", true);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        EditText key = scanner.findViewById(R.id.et_registration_key);
        key.setText("HALF");
        // A QR result goes straight to handleResult, as a scan would deliver it; the half-typed
        // text is cleared first.
        scanner.handleResult(new Result(KEY, null, null, BarcodeFormat.QR_CODE));
        assertEquals("", key.getText().toString());
        assertStarted(LoginActivity.class, started(scanner, 10000));
        assertRegistered();
    }

    // The stand-in's user logs in: the profile is stored and the dashboard opens; the
    // institute's name and logo are shown.
    @Test
    public void userLogsIn() throws Exception {
        File logo = new File(app.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // An 8 by 8 PNG written to the cache directory gives the login screen a real file to
            // load as the institute logo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        registered(logo.getAbsolutePath());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(INSTITUTE, ((TextView) login.findViewById(R.id.tv_appName)).getText().toString());
        ImageView logoView = login.findViewById(R.id.iv_appLogo);
        // The logo loads asynchronously; a BitmapDrawable appearing shows the file was decoded.
        Host.idleUntil(() -> logoView.getDrawable() instanceof BitmapDrawable, 10000);

        ((EditText) login.findViewById(R.id.username)).setText("ada@riverside.example");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();

        assertStarted(DashboardActivity.class, started(login, 10000));
        assertTrue(login.isFinishing());
        assertEquals("42", get("PrefVC_UserID"));
        assertEquals("Ada", get("PrefVC_FirstName"));
        assertEquals("Lovelace", get("PrefVC_LastName"));
        assertEquals("ada@riverside.example", get("PrefVC_EmailId"));
        assertEquals(2, AppSharedPreference.getPreferencesInt(app, "PrefVC_UserType"));
        assertEquals(1, AppSharedPreference.getPreferencesInt(app, "PrefVC_UserPrivilege"));
        // The password is stored as typed.
        assertEquals("secret1", get("PrefVC_Password"));
        assertTrue(AppSharedPreference.getBooleanPreferences(app, "PrefVC_LoginStatus"));
    }

    // Login rules: the field checks, a refusal with the server's message, and the toolbar's back.
    @Test
    public void loginChecksRefusalAndBack() throws IOException {
        registered("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);

        // Spaces only, then an address without a dot in its domain, both get the username error
        // before any call.
        user.setText("  ");
        password.setText("secret1");
        login.findViewById(R.id.login).performClick();
        assertDialog(null, app.getString(R.string.invalid_username));
        user.setText("ada@riverside");
        login.findViewById(R.id.login).performClick();
        assertDialog(null, app.getString(R.string.invalid_username));
        user.setText("ada@riverside.example");
        // Five characters get the password error; the Done key submits as the button does.
        password.setText("12345");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertDialog(null, app.getString(R.string.invalid_password));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        password.setText("secret2");
        login.findViewById(R.id.login).performClick();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
        // A refusal shows the server's own message text, and no user ID is stored.
        assertDialog(null, "The password is not correct.");
        assertEquals("", get("PrefVC_UserID"));

        // The customer's web service unreachable, then no network at all.
        AlertDialog before2 = ShadowAlertDialog.getLatestAlertDialog();
        password.setText("secret1");
        // Port 1 refuses connections, so the login call fails with the network error.
        ElnoVanApp.restClient2 = new RestClient(app, "http://127.0.0.1:1/", true);
        login.findViewById(R.id.login).performClick();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before2, 10000);
        assertDialog(null, app.getString(R.string.network_error));
        // An error status, then an answer without the profile.
        for (String service : new String[]{Host.WEB_SERVICE + "c/999/", Host.serve(200, "{}")}) {
            AlertDialog before3 = ShadowAlertDialog.getLatestAlertDialog();
            ElnoVanApp.restClient2 = new RestClient(app, service, true);
            login.findViewById(R.id.login).performClick();
            Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before3, 10000);
            assertFalse(progressShowing());
            assertDialog(null, app.getString(R.string.network_error));
        }
        // With no active network, the internet error shows at once and no activity starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.login).performClick();
        assertDialog(null, app.getString(R.string.internet_error));
        assertNull(started(login, 0));

        set("PrefVC_Wifi_Status", "on");
        // The toolbar's home item leads back to the key screen and clears the stored URL and
        // institute name.
        shadowOf(login).clickMenuItem(android.R.id.home);
        assertStarted(ScannerActivity.class, started(login, 0));
        assertTrue(login.isFinishing());
        assertEquals("", get("PrefVC_WebServiceURL"));
        assertEquals("", get("PrefVC_InstituteName"));
    }

    // The registration form's checks, each with its dialog.
    @Test
    public void registrationFormChecksItsFields() {
        Activity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        EditText first = form.findViewById(R.id.first_name);
        EditText last = form.findViewById(R.id.last_name);
        EditText email = form.findViewById(R.id.email);
        EditText confirm = form.findViewById(R.id.confirm_email);

        // An empty form fails first on the first name; each later check runs only once the fields
        // before it pass.
        form.findViewById(R.id.tv_continue).performClick();
        assertDialog(null, app.getString(R.string.invalid_firstName));
        first.setText("Ada");
        last.setText(" ");
        form.findViewById(R.id.tv_continue).performClick();
        assertDialog(null, app.getString(R.string.invalid_lastName));
        last.setText("Lovelace");
        // A doubled @ fails the email check with the username message.
        email.setText("ada@@riverside.example");
        form.findViewById(R.id.tv_continue).performClick();
        assertDialog(null, app.getString(R.string.invalid_username));
        email.setText("ada@riverside.example");
        confirm.setText("ada@hillside.example");
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertDialog(null, app.getString(R.string.invalid_confirmEmail));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        confirm.setText(" ada@riverside.example ");
        form.findViewById(R.id.tv_continue).performClick();
        // Padding around a matching confirmation is accepted: no new dialog replaces the latest
        // one.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    // What each clearing of the stored settings keeps.
    @Test
    public void clearingKeepsItsSettings() {
        fillSettings();
        AppSharedPreference.clearPreference(app);
        // getAll compares the whole store, so any other key left behind fails: clearPreference
        // keeps only the Wi-Fi setting.
        assertEquals(Map.of("PrefVC_Wifi_Status", "on"), ElnoVanApp.preferences.getAll());

        fillSettings();
        AppSharedPreference.clearUserData(app);
        // clearUserData keeps the four registration values and drops the user ID, user type, login
        // status and Wi-Fi setting.
        assertEquals(Map.of("PrefVC_RegistrationCode", KEY, "PrefVC_WebServiceURL", CUSTOMER_URL,
                "PrefVC_InstituteName", INSTITUTE, "PrefVC_InstituteLogo", "logo.png"),
                ElnoVanApp.preferences.getAll());
    }

    private void fillSettings() {
        set("PrefVC_RegistrationCode", KEY);
        set("PrefVC_WebServiceURL", CUSTOMER_URL);
        set("PrefVC_InstituteName", INSTITUTE);
        set("PrefVC_InstituteLogo", "logo.png");
        set("PrefVC_UserID", "42");
        set("PrefVC_Wifi_Status", "on");
        // The user type is stored as an int and the login status as a boolean, so clearing is
        // checked across value types.
        AppSharedPreference.setPreference(app, "PrefVC_UserType", 2);
        AppSharedPreference.setBooleanPreferences(app, "PrefVC_LoginStatus", true);
    }

    /** The settings that registering with RIVER-2024 stores, with the given logo. */
    private void registered(String logo) {
        set("PrefVC_RegistrationCode", KEY);
        set("PrefVC_CustomerID", "7");
        set("PrefVC_WebServiceURL", CUSTOMER_URL);
        set("PrefVC_InstituteName", INSTITUTE);
        set("PrefVC_InstituteLogo", logo);
    }

    private void assertRegistered() {
        // Registration leaves the institute logo as "" and stores the school ID, forgot-password
        // text and product type from the customer answer.
        assertEquals(KEY, get("PrefVC_RegistrationCode"));
        assertEquals("7", get("PrefVC_CustomerID"));
        assertEquals(CUSTOMER_URL, get("PrefVC_WebServiceURL"));
        assertEquals(INSTITUTE, get("PrefVC_InstituteName"));
        assertEquals("", get("PrefVC_InstituteLogo"));
        assertEquals("RS-01", get("PrefVC_SchoolId"));
        assertEquals("Ask the front desk for a new password.", get("PrefVC_ForgotPassword"));
        assertEquals(1, AppSharedPreference.getPreferencesInt(app, "PrefVC_ProductType"));
        assertEquals(CUSTOMER_URL + "Framework.svc/FrameworkRest/GetHomePageInfo", restClient2Url());
    }

    private String restClient2Url() {
        // The request is built without being sent, so only the URL the second client would call is
        // read.
        return ElnoVanApp.getRestClient2().getRestService().qrInstituteLogoName("", "").request().url().toString();
    }

    private Intent routeFromSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The launcher waits its full 2000 ms; a zero timeout then checks once for the started
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return started(splash, 0);
    }

    private static String statusColumn(Video_Database db, String id) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT Status FROM VideoData WHERE id = ?", new String[]{id})) {
            // Fails on an unknown id instead of reading past the result.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    private static boolean loggedEvent(String text) {
        // Only lines under the "FA" tag are searched, with a substring match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static boolean progressShowing() {
        // The progress dialog is a static field of Utils, read by reflection; null counts as not
        // showing.
        Dialog progress = ReflectionHelpers.getStaticField(Utils.class, "mProgressDialog");
        return progress != null && progress.isShowing();
    }

    private static void assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
        if (title != null) assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        // Dismissing means a later call with no new dialog fails on isShowing instead of passing
        // on this one.
        dialog.dismiss();
    }

    private static void assertStarted(Class<? extends Activity> expected, Intent intent) {
        // A null intent fails with a clear message, not a NullPointerException on getComponent.
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** The next activity the given one starts within the timeout (system screens skipped), else null. */
    private static Intent started(Activity from, long timeoutMillis) {
        // With a 10000 ms timeout this polls about every 20 ms; with 0 it checks once or twice
        // before returning.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            // Intents without a component, such as implicit system screens, are skipped so only an
            // app activity is returned.
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            // The result is returned as soon as an explicit intent appears, or null once the
            // deadline has passed.
            if (intent != null || System.currentTimeMillis() > end) return intent;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception, so test signatures need
                // no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    private void set(String key, String value) {
        AppSharedPreference.setPreference(app, key, value);
    }

    private String get(String key) {
        // An absent key reads back as "", as the checks for cleared settings expect.
        return AppSharedPreference.getPreferences(app, key);
    }
}
