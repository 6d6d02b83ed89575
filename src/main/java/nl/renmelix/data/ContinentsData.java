/*
 * A cached JSON dict with no accessors beyond the inherited ones.
 */
package nl.renmelix.data;

public class ContinentsData extends AbstractCachedMapData<Object> {
}
