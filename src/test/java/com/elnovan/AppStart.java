/*
 * Drives the app under Robolectric from the launcher activity through at most six activity hops
 * and reports the screen it ends on. Host.startStandIns must succeed first, then each hop asks
 * Host.next for the activity the current one started. When a screen starts nothing and is the
 * scanner or login screen, the key or login from the system properties is typed and submitted
 * once; clearing the local variable afterwards makes each one a single attempt. The visible texts
 * of the last screen, and of a dialog still showing, are printed in view-tree order, and its decor
 * view is drawn into target/screen.png.
 */
package com.elnovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (start.sh): starts the launcher activity as a user does, follows the activities
 * the app opens, types the key and the login given as -Dkey, -Dlogin and -Dpassword where the app
 * asks for them, then prints the screen reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The script must exit with 0 before any activity is built; any other exit code ends the
        // run with an IllegalStateException.
        Host.startStandIns();
        // An empty default turns the matching step off, because the loop types a value only while
        // it is non-empty.
        String key = System.getProperty("key", "");
        String login = System.getProperty("login", "");
        // setup() takes the activity through create, start and resume, so it is on screen as it
        // would be after a launch.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the fake clock 2.1 s runs whatever the launcher posted with a delay of up to 2100
        // ms before the first look for a started activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The six-step cap keeps activities that keep starting one another from looping forever.
        for (int step = 0; step < 6; step++) {
            // With a timeout of 0, Host.next idles the looper and looks once, so a screen that
            // stays put gives null straight away.
            Activity next = Host.next(activity);
            if (next == null && activity instanceof ScannerActivity && !key.isEmpty()) {
                ((EditText) activity.findViewById(R.id.et_registration_key)).setText(key);
                activity.findViewById(R.id.tv_continue).performClick();
                // Cleared so that a second stop on the scanner screen ends the loop instead of
                // typing the same key again.
                key = "";
                // The click's request gets up to 10 s to lead somewhere, polled every 20 ms with
                // the main looper idled each time.
                next = Host.next(activity, 10000);
            } else if (next == null && activity instanceof LoginActivity && !login.isEmpty()) {
                ((EditText) activity.findViewById(R.id.username)).setText(login);
                ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
                activity.findViewById(R.id.login).performClick();
                // Cleared for the same reason as the key: a rejected login is tried only once.
                login = "";
                next = Host.next(activity, 10000);
            }
            // null here means nothing followed within the wait, so the current activity is the
            // screen reached.
            if (next == null) break;
            activity = next;
        }
        // The decor view is the whole window, so the texts and the image include the title bar as
        // well as the content.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        // This is the last dialog created; the isShowing check leaves out one that was already
        // dismissed.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n  [dialog]");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
        // createBitmap rejects a width or height of 0, so a root that was never laid out still
        // gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist there.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first, parent before children, so the texts come out in on-screen
     * order, each on its own indented line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any of its ancestors is not visible, so returning here
        // skips the whole hidden subtree.
        if (!view.isShown()) return;
        // Empty texts are left out, and so are password fields, so the typed password is never
        // printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !(((TextView) view).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod)) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
