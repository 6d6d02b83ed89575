/*
 * A translation dict, looked up by key and device language.
 */
package nl.renmelix.data;

public class CompsI18nData extends I18nData {
}
