package com.gardavo.deu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import vocabservice.VocabService;

/**
 * The start: plays the part of the app that shares a text. With the vocabulary service stand-in
 * running, it opens MosaShareActivity in Robolectric with the text of -DselectedText (and first
 * saves -Daccount and -Dpassword, where given, as the login screen would), lets the screen's
 * tasks finish and prints what it shows.
 * No test: surefire's default includes leave it out; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenStart {

    /**
     * Replaced on each open, so settle drains the executor of the latest screen.
     */
    private static PausedExecutorService tasks;

    /** Opens the share screen as another app would, with the manifest's permissions granted. */
    static MosaShareActivity open(String text) {
        try {
            // start returns at once when the server already runs, so every test can call open.
            VocabService.start("stubs/service", "target/stub.p12");
        } catch (Exception e) {
            throw new IllegalStateException("the vocabulary service stand-in did not start", e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Grants the manifest's network permissions, as an installed app would have them.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        tasks = new PausedExecutorService();
        // AsyncTasks go to a paused executor, so they run only when settle asks, on the calling
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Intent intent = new Intent(app, MosaShareActivity.class).putExtra("selectedText", text);
        MosaShareActivity activity = Robolectric.buildActivity(MosaShareActivity.class, intent).setup().get();
        // Lets the tasks that onCreate started, and what they post, finish before the caller
        // looks.
        settle();
        return activity;
    }

    /** Runs the screen's background tasks and what they post, until none is left. */
    static void settle() {
        // The main looper is idled first, then the queued tasks run. This repeats while any task
        // ran, since its result may post work that starts another.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    static void saveAccount(String username, String password) {
        // The same file and keys that LoginActivity writes. thirdparty is left unset.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit()
                .putString("username", username).putString("password", password).commit();
    }

    @Test
    public void start() {
        // With only -Daccount given, the password is empty.
        if (System.getProperty("account") != null) {
            saveAccount(System.getProperty("account"), System.getProperty("password", ""));
        }
        MosaShareActivity activity = open(System.getProperty("selectedText", ""));
        System.out.println("selected text:  " + text(activity, R.id.selectedText));
        System.out.println("translation:    " + text(activity, R.id.translatedText));
        System.out.println("account:        " + text(activity, R.id.loginText));
        print(activity, "original:       ", R.id.listViewOriginal);
        print(activity, "translate into: ", R.id.listViewTranslation);
        print(activity, "app:            ", R.id.listViewExtra);
        print(activity, "category:       ", R.id.listViewCategories);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("last toast:     " + ShadowToast.getTextOfLatestToast());
        }
        // null when the screen started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("next screen:    " + (next == null ? "none" : next.getComponent().getShortClassName()));
    }

    private static String text(MosaShareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What a spinner's rows show, as the screen draws them. */
    static List<String> rows(Spinner spinner) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, spinner);
            // A row is either a bare TextView, as TextRowAdapter draws it, or a layout whose
            // language view holds the name.
            TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.language);
            rows.add(name.getText().toString());
        }
        return rows;
    }

    /** A shown spinner's rows, the selected one in brackets. */
    private static void print(MosaShareActivity activity, String label, int id) {
        Spinner spinner = activity.findViewById(id);
        // A hidden spinner prints no line.
        if (spinner.getVisibility() != View.VISIBLE) {
            return;
        }
        List<String> rows = rows(spinner);
        int selected = spinner.getSelectedItemPosition();
        // -1 means nothing is selected, as with an empty list, so no brackets are added.
        if (selected >= 0) {
            rows.set(selected, "[" + rows.get(selected) + "]");
        }
        System.out.println(label + String.join(" ", rows));
    }
}
