package by.selvono.mova.translate;

/**
 * One translation entry read by Gson; Translate displays translatedText.
 */
public class TranslateRu {

    public String translatedText;
    public String detectedSourceLanguage;
}
