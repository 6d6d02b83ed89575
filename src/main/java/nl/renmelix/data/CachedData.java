package nl.renmelix.data;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Map;

import nl.renmelix.wk2014_base.FootballApplication;

/**
 * A named JSON dict kept in memory and saved as <name>.json in the app's own storage. Its
 * version is the dict's "version" value.
 */
public abstract class CachedData<T, E> {
    protected String name;
    protected Map<String, Object> dataDict;

    public String getName() {
        return name;
    }

    protected Object get(String key) {
        return dataDict == null ? null : dataDict.get(key);
    }

    public String version() {
        Object version = get("version");
        return version == null ? null : String.valueOf(version);
    }

    public void updateData(Map<String, Object> dataDict) {
        this.dataDict = dataDict;
    }

    private File file() {
        return new File(FootballApplication.getContext().getFilesDir(), name + ".json");
    }

    public void save(Map<String, Object> dataDict) {
        try (Writer out = new FileWriter(file())) {
            new Gson().toJson(dataDict, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the saved dict back when nothing is in memory yet.
     */
    public void initData() {
        if (dataDict == null && file().exists()) {
            try (Reader in = new FileReader(file())) {
                dataDict = new Gson().fromJson(in, Map.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
