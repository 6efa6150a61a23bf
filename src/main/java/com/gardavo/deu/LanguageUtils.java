/*
 * Converts between two-letter language codes and English language names for seven languages, in
 * both directions, matching case-insensitively and falling back to English.
 */
package com.gardavo.deu;

public final class LanguageUtils {

    /**
     * Anything unmatched, for example "ja", returns "English", so the result is never null, though
     * a null argument throws.
     */
    public static final String getLanguageLongName(String language) {
        if (language.equalsIgnoreCase("en")) {
            return "English";
        } else if (language.equalsIgnoreCase("es")) {
            return "Spanish";
        } else if (language.equalsIgnoreCase("de")) {
            return "German";
        } else if (language.equalsIgnoreCase("it")) {
            return "Italian";
        } else if (language.equalsIgnoreCase("pt")) {
            return "Portuguese";
        } else if (language.equalsIgnoreCase("fr")) {
            return "French";
        } else if (language.equalsIgnoreCase("ru")) {
            return "Russian";
        } else {
            return "English";
        }
    }

    /**
     * For any unsupported code x, getLanguageCode(getLanguageLongName(x)) returns "en", because
     * both fallbacks lead to English.
     */
    public static final String getLanguageCode(String language) {
        if (language.equalsIgnoreCase("English")) {
            return "en";
        } else if (language.equalsIgnoreCase("Spanish")) {
            return "es";
        } else if (language.equalsIgnoreCase("German")) {
            return "de";
        } else if (language.equalsIgnoreCase("Italian")) {
            return "it";
        } else if (language.equalsIgnoreCase("Portuguese")) {
            return "pt";
        } else if (language.equalsIgnoreCase("French")) {
            return "fr";
        } else if (language.equalsIgnoreCase("Russian")) {
            return "ru";
        } else {
            return "en";
        }
    }
}
