package nl.renmelix.adapters;

import java.io.Serializable;

/**
 * One list row: its view type and the text it shows.
 */
public class ItemDataProvider implements Serializable {
    public final Integer type;
    public String text;

    public ItemDataProvider(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
