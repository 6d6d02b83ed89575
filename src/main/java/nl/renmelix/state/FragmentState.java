package nl.renmelix.state;

import androidx.fragment.app.Fragment;

/**
 * What a list fragment shows: fetch calls back with the rows as its first argument.
 */
public interface FragmentState<T> {
    int pageIndex();

    void fetch(Fragment fragment, FetchCallBack back);
}
