/*
 * Checks that an app's label follows the default locale: French gets the French label, while
 * Russian falls back to the English one.
 */
package com.gardavo.deu;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class AppInfoTest {

    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The default locale is JVM-wide, so it is restored for the tests that run after.
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void labelIsInDeviceLanguageElseInTheOriginalLanguage() {
        Locale.setDefault(Locale.FRENCH);
        assertEquals("Anglais Médical", new AppInfo("mosa_en-medic", "en").getLabel());
        Locale.setDefault(new Locale("ru"));
        assertEquals("Medical English", new AppInfo("mosa_en-medic", "en").getLabel());
        assertEquals("Español", new AppInfo("mosa_es", "es").getLabel());
    }
}
