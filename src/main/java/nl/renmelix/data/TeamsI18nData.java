/*
 * Translation dict that uses I18nData's lookup with nothing added.
 */
package nl.renmelix.data;

public class TeamsI18nData extends I18nData {
}
