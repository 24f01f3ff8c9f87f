package by.selvono.mova.translate;

/**
 * Top-level Gson target for the response; data wraps the translations.
 */
public class TranslateResult {

    public Data data;
}
