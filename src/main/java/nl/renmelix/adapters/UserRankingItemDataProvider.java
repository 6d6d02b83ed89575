package nl.renmelix.adapters;

/**
 * A pool member row: id is the membership id, uid the user's id.
 */
public class UserRankingItemDataProvider extends ItemDataProvider {
    public final String id;
    public final String uid;
    public final String name;

    public UserRankingItemDataProvider(String id, String uid, String name) {
        super(0, name);
        this.id = id;
        this.uid = uid;
        this.name = name;
    }
}
