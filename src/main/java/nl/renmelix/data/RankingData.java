/*
 * Named cached JSON dict adding nothing to its base's saving.
 */
package nl.renmelix.data;

public class RankingData extends AbstractCachedMapData<Object> {
}
