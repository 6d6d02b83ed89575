package nl.renmelix.data;

import java.util.Map;

public abstract class AbstractCachedMapData<T> extends CachedData<T, Map<String, Object>> {

    /**
     * Builds the data object of the given class under the given name, with its saved dict.
     */
    public static <C extends CachedData> C create(Class<C> cType, String name) {
        try {
            C data = cType.getDeclaredConstructor().newInstance();
            data.name = name;
            data.initData();
            return data;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
