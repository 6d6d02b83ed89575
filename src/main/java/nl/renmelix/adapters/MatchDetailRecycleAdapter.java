/*
 * Shows a match page's rows and hides the event rows unless the owning fragment marks its "events"
 * section as selected. A tap on the main row flips that flag and redraws every row. The fragment
 * is looked up from the RecyclerView when the adapter is attached, so binding and taps need that
 * to have happened first.
 */
package nl.renmelix.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.renmelix.fragment.MatchDetailRecycleFragment;

/**
 * The event rows (type 2) show only while the fragment's "events" section is open; a tap on the
 * main row (type 1) opens or closes it.
 */
public class MatchDetailRecycleAdapter extends AbstractRecycleAdapter<ItemDataProvider, AbstractRecycleAdapter.ViewHolder> {
    private static final String EVENTS = "events";
    private MatchDetailRecycleFragment fragment;

    public static class MatchItemDecoration extends SchemaRecycleAdapter.SchemaItemDecoration {
        public MatchItemDecoration(Context context, int left, int right) {
            super(context, left, right);
        }
    }

    public MatchDetailRecycleAdapter(FragmentActivity activity) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The fragment is the one that hosts this RecyclerView's view.
        fragment = FragmentManager.findFragment(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        boolean hidden = getItem(position).type == 2 && !fragment.isSectionSelected(EVENTS);
        // GONE rather than INVISIBLE, so hidden event rows take up no space.
        holder.itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onItemClick(int position) {
        ItemDataProvider item = getItem(position);
        if (item != null && item.type == 1) {
            fragment.setSectionSelected(EVENTS, !fragment.isSectionSelected(EVENTS));
            // Every event row's visibility depends on the flag, so the whole set is redrawn.
            notifyDataSetChanged();
        }
    }
}
