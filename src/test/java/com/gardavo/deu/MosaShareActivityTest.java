/*
 * Opens MosaShareActivity with shared text and no saved account, and checks the screen as it first
 * appears: the text, the language spinners and their rows. It also checks that actions needing an
 * account lead to LoginActivity. ShareScreenStart.open starts the local vocabulary service and
 * runs the screen's background tasks before any check.
 */
package com.gardavo.deu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MosaShareActivityTest {

    private MosaShareActivity activity;

    @Before
    public void openShareScreen() {
        activity = ShareScreenStart.open("Das Haus");
    }

    /**
     * Reads each item's language code straight from the adapter, in order, without drawing rows.
     */
    private static List<String> languages(Spinner spinner) {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            codes.add(((ListElement) spinner.getAdapter().getItem(i)).getLanguage());
        }
        return codes;
    }

    @Test
    public void opensWithTextLanguagesAndLoginLink() {
        assertEquals("Das Haus", ((TextView) activity.findViewById(R.id.selectedText)).getText().toString());
        assertNotNull(activity.getSupportActionBar());

        Spinner original = activity.findViewById(R.id.listViewOriginal);
        // Seven original languages with German selected; the translation list holds five codes and
        // leaves German out.
        assertEquals(7, original.getAdapter().getCount());
        assertEquals("de", ((ListElement) original.getSelectedItem()).getLanguage());
        Spinner translation = activity.findViewById(R.id.listViewTranslation);
        assertEquals(List.of("en", "es", "fr", "pt", "it"), languages(translation));

        // Position 2 is German: its drawn row shows the English name and the flag from
        // R.drawable.de.
        View row = original.getAdapter().getView(2, null, original);
        assertEquals("German", ((TextView) row.findViewById(R.id.language)).getText().toString());
        assertEquals(R.drawable.de, shadowOf(row.findViewById(R.id.countryFlag).getBackground()).getCreatedFromResId());

        assertEquals("Please login", ((TextView) activity.findViewById(R.id.loginText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingsButton).getVisibility());
        // Without an account the translation spinner's first selection asks for a login.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the selected original language as HOST_LANG.
        assertEquals("de", login.getStringExtra("HOST_LANG"));
    }

    @Test
    public void settingsIconAndAddCardOpenLoginWithoutAccount() {
        // Drops the login intent that opening already started, so the next one found comes from
        // the settings click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.buttonAddCard).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Adding a card without an account also shows the credentials toast.
        assertEquals(activity.getString(R.string.credentialsDesc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeIconFinishesTheScreen() {
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.closeActivityButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
