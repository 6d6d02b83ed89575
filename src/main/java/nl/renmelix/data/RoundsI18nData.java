/*
 * Translation dict that uses I18nData's lookup with nothing added.
 */
package nl.renmelix.data;

public class RoundsI18nData extends I18nData {
}
