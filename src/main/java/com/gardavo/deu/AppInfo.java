package com.gardavo.deu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AppInfo {

    private String appName;
    private HashMap<String,String> appDescription = new HashMap<String, String>(); // translated names of the app, keyed by language code
    private String originalLanguage;
    private String appLabel;
    private ArrayList<CategoryInfo> customCategories;

    public AppInfo(String name, String lang){
        appName = name;
        originalLanguage = lang;
        customCategories = new ArrayList<CategoryInfo>();

        // This must run before chooseAppLabel, which reads the map this fills.
        buildAppDescriptionsList(); // appDescription will now hold string translations of this app for each of the languages supported
        chooseAppLabel(); // appLabel will now hold the 'language' of the app label as seen in the language spinner displayed when the app is selected
    }

    public AppInfo(String name, String lang, ArrayList<CategoryInfo> serverCategories){
        appName = name;
        originalLanguage = lang;
        // The list is stored as given, not copied; passing null makes hasCategories throw later.
        customCategories = serverCategories;

        // Same order as the other constructor: fill the map first, then pick the label from it.
        buildAppDescriptionsList(); // appDescription will now hold string translations of this app for each of the languages supported
        chooseAppLabel(); // appLabel will now hold the 'language' of the app label as seen in the language spinner displayed when the app is selected
    }

    protected void chooseAppLabel(){
        // If the device language is not one of en, fr, es, de, it or pt, the label falls back to
        // the entry for originalLanguage, which is null if that code is not a key either.
        String userLang = Locale.getDefault().getLanguage();
        if (appDescription.containsKey(userLang)) {
            appLabel = appDescription.get(userLang);
        } else {
            // Default to the app description in the original language
            appLabel = appDescription.get(originalLanguage);
        }
    }

    protected void buildAppDescriptionsList(){
        // Every branch puts the same six language keys, so chooseAppLabel's lookup behaves the
        // same for any app name.
        if(appName.equals("mosa_en")) {
            appDescription.put("en", "English");
            appDescription.put("fr", "Anglais");
            appDescription.put("es", "Inglés");
            appDescription.put("de", "Englisch");
            appDescription.put("it", "Inglese");
            appDescription.put("pt", "Inglês");
        } else if (appName.equals("mosa_fr")){
            appDescription.put("en", "French");
            appDescription.put("fr", "Français");
            appDescription.put("es", "Francés");
            appDescription.put("de", "Französisch");
            appDescription.put("it", "Francese");
            appDescription.put("pt", "Francês");
        } else if (appName.equals("mosa_es")){
            appDescription.put("en", "Spanish");
            appDescription.put("fr", "Espagnol");
            appDescription.put("es", "Español");
            appDescription.put("de", "Spanisch");
            appDescription.put("it", "Spagnolo");
            appDescription.put("pt", "Espanhol");
        } else if (appName.equals("mosa_pt")){
            appDescription.put("en", "Brazilian Portuguese");
            appDescription.put("fr", "Portugais du Brésil");
            appDescription.put("es", "Portugués de Brasil");
            appDescription.put("de", "Portugiesisch");
            appDescription.put("it", "Portoghese Brasiliano");
            appDescription.put("pt", "Português do Brasil");
        } else if (appName.equals("mosa_it")){
            appDescription.put("en", "Italian");
            appDescription.put("fr", "Italien");
            appDescription.put("es", "Italiano");
            appDescription.put("de", "Italienisch");
            appDescription.put("it", "Italiano");
            appDescription.put("pt", "Italiano");
        } else if (appName.equals("mosa_de")){
            appDescription.put("en", "German");
            appDescription.put("fr", "Allemand");
            appDescription.put("es", "Alemán");
            appDescription.put("de", "Deutsch");
            appDescription.put("it", "Tedesco");
            appDescription.put("pt", "Alemão");
        } else if (appName.equals("mosa_ru")){
            appDescription.put("en", "Russian");
            appDescription.put("fr", "Russe");
            appDescription.put("es", "Ruso");
            appDescription.put("de", "Russisch");
            appDescription.put("it", "Russo");
            appDescription.put("pt", "Russo");
        } else if (appName.equals("mosa_en-medic")){
            appDescription.put("en", "Medical English");
            appDescription.put("fr", "Anglais Médical");
            appDescription.put("es", "Inglés Médico");
            appDescription.put("de", "Medizinisches Englisch");
            appDescription.put("it", "Inglese Medico");
            appDescription.put("pt", "Inglês Médico");
        } else if (appName.equals("mosa_en-toeic") || appName.equals("mosa_en-toefl")){
            // TOEIC and TOEFL share one branch; only the suffix differs, e.g. "mosa_en-toefl"
            // gives "Englisch TOEFL" under "de".
            boolean isToeic = appName.equals("mosa_en-toeic");
            appDescription.put("en", "English " + ((isToeic)?"TOEIC":"TOEFL"));
            appDescription.put("fr", "Anglais " + ((isToeic)?"TOEIC":"TOEFL"));
            appDescription.put("es", "Inglés " + ((isToeic)?"TOEIC":"TOEFL"));
            appDescription.put("de", "Englisch " + ((isToeic)?"TOEIC":"TOEFL"));
            appDescription.put("it", "Inglese " + ((isToeic)?"TOEIC":"TOEFL"));
            appDescription.put("pt", "Inglês " + ((isToeic)?"TOEIC":"TOEFL"));
        } else if (appName.equals("mosa_es-busi") || appName.equals("mosa_en-busi")){
            // Only the language word differs, e.g. "mosa_es-busi" gives "Spanish Business" under
            // "en".
            boolean isEnglish = appName.equals("mosa_en-busi");
            appDescription.put("en", ((isEnglish)?"English":"Spanish") +" Business");
            appDescription.put("fr", ((isEnglish)?"Anglais":"Espagnol") +" Business");
            appDescription.put("es", ((isEnglish)?"Inglés":"Español") +" de Negocios");
            appDescription.put("de", ((isEnglish)?"Englisch":"Spanisch") +" Business");
            appDescription.put("it", ((isEnglish)?"Inglese":"Spagnolo") +" Business");
            appDescription.put("pt", ((isEnglish)?"Inglês":"Espanhol") +" para negócios");
        } else { // unrecognised app
            appDescription.put("en", appName);
            appDescription.put("fr", appName);
            appDescription.put("es", appName);
            appDescription.put("de", appName);
            appDescription.put("it", appName);
            appDescription.put("pt", appName);
        }
    }

    public String getAppName(){
        return appName;
    }

    public String getOriginalLanguage(){
        return originalLanguage;
    }

    public String getOriginalLanguageNameLong() { return LanguageUtils.getLanguageLongName(originalLanguage); }

    public String getLabel(){
        return appLabel;
    }

    public void setCustomCategories(ArrayList<CategoryInfo> serverCategories){
        customCategories = serverCategories;
    }

    public String getAppNameForAPI(){
        String newName = "";
        // indexOf returns -1 when there is no underscore, so the +1 makes the index 0 and the
        // whole name is kept. Example: "mosa_en-medic" gives "en-medic".
        int firstIndexAfterUnderScore = appName.indexOf("_")+1; // strip everything up to and including the first underscore
        if(firstIndexAfterUnderScore>0){
            newName = appName.substring(firstIndexAfterUnderScore);
        } else {
            newName = appName;
        }
        return newName;
    }

    public boolean hasCategories(){
        // Throws if the categories were set to null.
        return (customCategories.size()>0);
    }

    public boolean containsDefaultCategory(){
        if(hasCategories()){ // Check we have some categories, otherwise they definitely won't contain the default
            for(CategoryInfo c : customCategories){
                // Matches by id only; the first match ends the search.
                if(c.getId().equals("userCat_800")){
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<CategoryInfo> getCustomCategories(){
        return customCategories;
    }
}
