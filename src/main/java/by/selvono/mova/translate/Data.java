/*
 * Holds the list of translations that Gson reads from the response.
 */
package by.selvono.mova.translate;

import java.util.ArrayList;

public class Data {

    public ArrayList<TranslateRu> translations;
}
