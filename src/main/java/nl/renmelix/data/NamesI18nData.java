/*
 * Translations looked up by key for the device's current language.
 */
package nl.renmelix.data;

public class NamesI18nData extends I18nData {
}
