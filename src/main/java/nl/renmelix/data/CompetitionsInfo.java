/*
 * A cached JSON dict that uses only the inherited accessors.
 */
package nl.renmelix.data;

public class CompetitionsInfo extends AbstractCachedMapData<Object> {
}
