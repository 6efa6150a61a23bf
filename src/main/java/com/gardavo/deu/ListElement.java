/*
 * Holds one language code for a list row and derives its display name through LanguageUtils.
 */
package com.gardavo.deu;

public class ListElement {

    private String language;

    public ListElement(){
        this.language = "en"; // default value
    }

    public ListElement(String language){
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageLongName(){
        return LanguageUtils.getLanguageLongName(language);
    }

}
