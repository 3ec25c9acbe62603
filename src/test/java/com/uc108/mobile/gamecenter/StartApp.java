/*
 * Drives the app through a chain of activity starts and records the final screen. start builds the
 * first intent and then loops. Each round it applies Android's launch-mode rules to its own task
 * list, runs the main looper with run, lets tap act on the screen (tap calls type first), and
 * follows the next activity that the top activity or the application started. The loop ends when
 * no further start is found or a class cannot be loaded. describe then writes out the last top
 * activity, which is also drawn to a PNG; all text output goes to target/start/screen.txt.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (tools/start): starts the program the way Android does, under Robolectric.
 * The servers' stand-in (stubs/server) starts first. The Application that the manifest names is
 * created by Robolectric; then the launcher activity,
 * or the activity named by -Dstart.activity with the key=value extras of -Dstart.extras, is started.
 * Activities that it starts in turn are started too. After the main looper has run for
 * -Dstart.seconds, the visible texts and the clickable views of the top screen (and of each dialog
 * showing on it) are printed and
 * a PNG of it is written to target/start/. -Dstart.type names text fields (id=text) to type into and
 * -Dstart.tap names views (by id) to tap, as a user would, on each screen where they show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        // Autoflush is on, so the file holds everything printed so far even if the run fails
        // midway.
        PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "screen.txt")), true, "UTF-8");
        hallserver.HallServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // As a user who allows what the app asks for on its first start.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest asks for no permissions.
        if (permissions != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // A device with free storage (Robolectric's StatFs reports none), so the built-in games unpack.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        String target = System.getProperty("start.activity", "").trim();
        Intent intent;
        if (target.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                out.println("The manifest names no launcher activity.");
                return;
            }
        } else {
            // A leading dot is taken relative to the app package, so ".Main" becomes the package
            // name followed by ".Main". Any other value is used as a full class name.
            String name = target.startsWith(".") ? app.getPackageName() + target : target;
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        }
        // An empty property splits into one empty entry, which has no '=' and is skipped. eq > 0
        // rejects an empty key, and "a=b=c" gives key a with value "b=c". Every extra is put as a
        // String.
        for (String pair : System.getProperty("start.extras", "").trim().split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        long seconds = Long.getLong("start.seconds", 5);
        // The task's activities, the top last: the top one is resumed, those under it stopped.
        List<ActivityController<? extends Activity>> task = new ArrayList<>();
        Activity top = null;
        // The loop stops when nothing further was started or the intent names no component;
        // implicit intents are not resolved.
        while (intent != null && intent.getComponent() != null) {
            String className = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(className).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                out.println("Cannot start " + className + ": the class is missing from the build.");
                break;
            }
            // A class that loads but is not declared in the manifest makes getActivityInfo throw
            // NameNotFoundException, which ends the run.
            int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            // A standard-mode activity receives the intent only with FLAG_ACTIVITY_SINGLE_TOP; any
            // other launch mode always delivers to an instance that is found.
            boolean delivers = mode != ActivityInfo.LAUNCH_MULTIPLE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            // Only singleTask, singleInstance or CLEAR_TOP let the search look below the top
            // activity.
            boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            // As Android does: the running instance that the launch mode or the flags name (only
            // the top one for singleTop) gets the intent, and the activities above it finish.
            int found = -1;
            // The search runs from the top down. Without clearTop only the top index is examined.
            // Example: with the task [A, B] and an intent for A, CLEAR_TOP finds index 0, while
            // without it only B is checked and found stays -1.
            for (int i = task.size() - 1; i >= 0 && found < 0 && (clearTop || i == task.size() - 1); i--) {
                Activity a = task.get(i).get();
                if (a.getClass() == cls && !a.isFinishing()) {
                    found = i;
                }
            }
            ActivityController<? extends Activity> previous = task.isEmpty() ? null : task.get(task.size() - 1);
            if (previous != null) {
                // The current top is paused before anything is finished or started, as Android
                // pauses the resumed activity first.
                previous.pause();
            }
            // Everything above the found instance finishes; when found is -1 the loop does not
            // run.
            for (int i = task.size() - 1; i > found && found >= 0; i--) {
                task.get(i).get().finish();
            }
            ActivityController<? extends Activity> shown;
            if (found >= 0 && delivers) {
                out.println("brought forward " + className);
                shown = task.get(found);
                shown.newIntent(intent);
                (shown == previous ? shown : shown.restart()).resume().topActivityResumed(true);
            } else {
                // A standard-mode instance found through CLEAR_TOP is finished and replaced by a
                // new one rather than receiving the intent.
                if (found >= 0) {
                    task.get(found).get().finish();
                }
                out.println("started " + className);
                // setup takes the new activity through create, start, resume and visible.
                shown = Robolectric.buildActivity(cls, intent).setup();
                task.add(shown);
            }
            // What is under the shown activity stops; what has finished is destroyed.
            for (int i = task.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = task.get(i);
                if (c == previous && c != shown) {
                    c.stop();
                }
                if (c != shown && c.get().isFinishing()) {
                    c.destroy();
                    task.remove(i);
                }
            }
            top = shown.get();
            run(seconds);
            tap(top, out, seconds);
            // Starts made by the top activity are followed first, then those made through the
            // application. Each call takes one pending intent, so any others are picked up in
            // later rounds.
            intent = shadowOf(top).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        if (top != null) {
            out.println("screen of " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
            View root = top.getWindow().getDecorView();
            describe(root, out, "  ");
            // Every dialog that is still showing gets its own section after the activity's views.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    out.println("dialog:");
                    describe(dialog.getWindow().getDecorView(), out, "  ");
                }
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // A root that was never laid out has zero size; no picture is drawn in that case.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, top.getClass().getSimpleName() + ".png");
                try (FileOutputStream f = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
                }
                out.println("picture: " + png.getPath());
            }
        }
        out.close();
    }

    /**
     * Taps, as a user would, each view named in -Dstart.tap (id names, comma-separated; "id:2" is
     * the second view of that id that shows) that shows.
     */
    private static void tap(Activity activity, PrintStream out, long seconds) throws InterruptedException {
        // Typing happens first so the taps act on the typed text.
        type(activity, out);
        // An empty property gives one empty name, which yields id 0 and taps nothing.
        for (String name : System.getProperty("start.tap", "").split(",")) {
            String[] parts = name.trim().split(":");
            int id = parts[0].isEmpty() ? 0
                    : activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            Dialog dialog = null;
            // The last showing dialog in the list wins, and taps then search its views instead of
            // the activity's.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                dialog = shown.isShowing() ? shown : dialog;
            }
            List<View> found = new ArrayList<>();
            if (id != 0) {
                find(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), id, found);
            }
            // "id:2" selects index 1. A non-numeric suffix throws NumberFormatException, and an
            // index past the matches taps nothing.
            int index = parts.length > 1 ? Integer.parseInt(parts[1]) - 1 : 0;
            View view = index < found.size() ? found.get(index) : null;
            if (view != null) {
                out.println("tapped #" + name.trim());
                view.performClick();
                // The looper runs after each tap so the next name is looked up on the screen that
                // tap produced.
                run(seconds);
            }
        }
    }

    /** The views of the id that show, in layout order. */
    private static void find(View view, int id, List<View> found) {
        // This is a depth-first walk in layout order that collects only matching views currently
        // shown.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Types, as a user would, into each text field named in -Dstart.type (id=text, comma-separated) that shows. */
    private static void type(Activity activity, PrintStream out) {
        for (String pair : System.getProperty("start.type", "").split(",")) {
            int eq = pair.indexOf('=');
            // An entry without a key (eq <= 0) gets id 0 and is skipped. findViewById searches
            // only the activity and returns its first match, never a dialog's view.
            int id = eq <= 0 ? 0
                    : activity.getResources().getIdentifier(pair.substring(0, eq).trim(), "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            // EditText extends TextView, so input fields pass this check.
            if (view instanceof TextView && view.isShown()) {
                out.println("typed into #" + pair.substring(0, eq).trim());
                ((TextView) view).setText(pair.substring(eq + 1));
            }
        }
    }

    private static void run(long seconds) throws InterruptedException {
        // The deadline is wall-clock time. Each step advances the looper clock by 100 ms and then
        // sleeps 50 ms of real time so background threads can post back. For 5 s that is at most
        // about 100 steps.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void describe(View view, PrintStream out, String indent) {
        // A view that is invisible or gone is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // Ids not defined in resources make getResourceEntryName throw, and those views print
            // their numeric id instead.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                id = " #" + view.getId();
            }
        }
        // A text view with text prints that text; any other clickable view prints its class name.
        // Children keep the same indent, so the output is a flat list in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(indent + "text" + id + ": " + ((TextView) view).getText()
                    + (view.isClickable() ? "  [clickable]" : ""));
        } else if (view.isClickable()) {
            out.println(indent + "clickable " + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        }
    }
}
