/*
 * Runs the share screen against the local vocabulary service with a saved account, and checks how
 * network results change it. The checks cover the translation, the language, app and category
 * spinners, the card the service receives, and the toasts on refusal. Each test saves the account
 * before opening, since the screen uses it at start. Every change goes through select or settle,
 * so the tasks it triggers finish before the next assertion.
 */
package com.gardavo.deu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vocabservice.VocabService;

/**
 * Translating, loading the user's apps and adding cards against the vocabulary service stand-in
 * (stubs/service/accounts.json).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {

    private MosaShareActivity openAs(String account, String password) {
        ShareScreenStart.saveAccount(account, password);
        return ShareScreenStart.open("Das Haus ist groß");
    }

    private static Spinner spinner(MosaShareActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Setting the selection only queues the change; settle runs the listener and the tasks it
     * starts, such as reloading categories.
     */
    private static void select(MosaShareActivity activity, int id, int position) {
        spinner(activity, id).setSelection(position);
        ShareScreenStart.settle();
    }

    @Test
    public void translatesFillsSpinnersAndAddsTheCard() {
        MosaShareActivity activity = openAs("anna@example.com", "secret");
        assertEquals("the house is big", ((TextView) activity.findViewById(R.id.translatedText)).getText().toString());
        // With this account the original list drops from the seven shown without one to English
        // and German, and the app spinner stays hidden.
        assertEquals(List.of("English", "German"), ShareScreenStart.rows(spinner(activity, R.id.listViewOriginal)));
        assertEquals(View.INVISIBLE, spinner(activity, R.id.listViewExtra).getVisibility());
        assertEquals(List.of("Zuhause", "Default"), ShareScreenStart.rows(spinner(activity, R.id.listViewCategories)));

        // Picking English, position 0, shows the app spinner with its two apps.
        select(activity, R.id.listViewOriginal, 0);
        Spinner apps = spinner(activity, R.id.listViewExtra);
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals(List.of("English", "Medical English"), ShareScreenStart.rows(apps));
        select(activity, R.id.listViewExtra, 1);
        // Choosing Medical English reloads the categories for that app, with Default last.
        assertEquals(List.of("Anatomy", "Hospital", "Default"), ShareScreenStart.rows(spinner(activity, R.id.listViewCategories)));
        select(activity, R.id.listViewCategories, 1);
        select(activity, R.id.listViewTranslation, 1);

        activity.findViewById(R.id.buttonAddCard).performClick();
        ShareScreenStart.settle();
        // The service appends every added card's form, so the newest is the last entry.
        Map<String, String> card = VocabService.cards.get(VocabService.cards.size() - 1);
        assertEquals("en-medic", card.get("app"));
        // Hospital, at position 1, is sent as userCat_803; the app goes without its mosa_ prefix,
        // which the service adds when checking.
        assertEquals("userCat_803", card.get("categoryId"));
        assertEquals("de", card.get("lang"));
        assertEquals("Das Haus ist groß", card.get("sourceText"));
        assertEquals(activity.getString(R.string.addedSuccess), ShadowToast.getTextOfLatestToast());

        // The success screen is started for a result; the test builds it from that intent and
        // closes it. Passing its result code 3 back makes the share screen finish.
        Intent success = shadowOf(activity).getNextStartedActivityForResult().intent;
        ShareSuccessActivity successScreen = Robolectric.buildActivity(ShareSuccessActivity.class, success).setup().get();
        successScreen.findViewById(R.id.closeSuccessButton).performClick();
        assertEquals(3, shadowOf(successScreen).getResultCode());
        shadowOf(activity).receiveResult(success, 3, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingTheOriginalAddsTheCardToTheShownAppAndLanguage() {
        MosaShareActivity activity = openAs("anna@example.com", "secret");
        select(activity, R.id.listViewOriginal, 0);
        // With the first app, English, still selected, the categories are that app's own.
        assertEquals(List.of("Verbs", "Default"), ShareScreenStart.rows(spinner(activity, R.id.listViewCategories)));
        activity.findViewById(R.id.buttonAddCard).performClick();
        ShareScreenStart.settle();
        Map<String, String> card = VocabService.cards.get(VocabService.cards.size() - 1);
        // The card takes the app now shown, en, and lang es, not the values from the German
        // original.
        assertEquals("en", card.get("app"));
        assertEquals("es", card.get("lang"));
    }

    @Test
    public void wrongPasswordShowsAccountError() {
        MosaShareActivity activity = openAs("anna@example.com", "wrong");
        // The service answers a wrong password with 401; the screen shows the account error and
        // keeps all seven languages.
        assertEquals(activity.getString(R.string.accountError), ShadowToast.getTextOfLatestToast());
        assertEquals(7, spinner(activity, R.id.listViewOriginal).getAdapter().getCount());
    }

    @Test
    public void accountWithoutWebRightsIsRefusedAndCannotAddCards() {
        MosaShareActivity activity = openAs("carl@example.com", "secret");
        // The saved account is refused at open with the no-access toast.
        assertEquals(activity.getString(R.string.noMosaWebAccessMsg), ShadowToast.getTextOfLatestToast());
        // Resetting makes sure the toast checked next comes from the click, not from opening.
        ShadowToast.reset();
        activity.findViewById(R.id.buttonAddCard).performClick();
        assertEquals(activity.getString(R.string.noMosaWebAccessMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedTranslationShowsError() {
        ShareScreenStart.saveAccount("anna@example.com", "secret");
        // A blank text reaches the service, which answers 400 for it, and the screen shows the
        // translation error toast.
        MosaShareActivity activity = ShareScreenStart.open(" ");
        assertTrue(ShadowToast.showedToast("Translation ERROR"));
    }
}
