/*
 * Named cached JSON dict with no behaviour beyond its base class.
 */
package nl.renmelix.data;

public class VenuesInfo extends AbstractCachedMapData<Object> {
}
