/*
 * Keeps a list of rows and binds each one to a reused FrameLayout holder, which shows either the
 * holder's own TextView or the view carried by an ad row. Subclasses supply rows through setItems
 * and react to taps through onItemClick. An owner can attach SwipeToDeleteCallback, whose onSwiped
 * reports the swiped adapter position so the owner can call remove. The RecyclerView captured in
 * onAttachedToRecyclerView is what scrollToPosition works on, so scrolling does nothing before the
 * adapter is attached.
 */
package nl.renmelix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each row's text, or the banner of an ad row; the item's type is its view type.
 */
public abstract class AbstractRecycleAdapter<T extends ItemDataProvider, VH extends AbstractRecycleAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * setItems stores the caller's list itself rather than a copy, so later changes to it show
     * only after a notify.
     */
    private List<T> items = new ArrayList<>();
    private RecyclerView recyclerView;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ViewHolder(Context context) {
            // The frame starts empty; the text view or the ad view is put in during binding, since
            // one holder may show either over time.
            super(new FrameLayout(context));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView = new TextView(context);
            // setPadding takes raw pixels, not density-independent units.
            textView.setPadding(32, 24, 32, 24);
        }
    }

    public static class AdItemDataProvider extends ItemDataProvider {
        /**
         * Marked transient so that serializing the row, which ItemDataProvider allows, leaves the
         * view out.
         */
        public final transient View adView;

        public AdItemDataProvider(int type, View adView) {
            // Ad rows carry no text, so binding sets null on the holder's unused TextView.
            super(type, null);
            this.adView = adView;
        }
    }

    /**
     * Lets a row be swiped away where canDelete allows it and hands its position on.
     */
    public static class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private final OnDeleteListener listener;

        public interface OnDeleteListener {
            void onItemDelete(int position);
        }

        public SwipeToDeleteCallback(Context context, OnDeleteListener listener) {
            // Zero drag flags turn off reordering, and both horizontal swipe directions are
            // enabled.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.listener = listener;
        }

        public boolean canDelete(RecyclerView.ViewHolder viewHolder) {
            return true;
        }

        @Override
        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Returning 0 disables swiping for just this holder.
            return canDelete(viewHolder) ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            listener.onItemDelete(viewHolder.getAdapterPosition());
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void remove(int position, boolean notify) {
        items.remove(position);
        if (notify) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Puts the row at the given position offset pixels below the top of the list.
     */
    public void scrollToPosition(int position, int offset) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    protected void onItemClick(int position) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder made here is a plain ViewHolder, so a subclass with a narrower VH must
        // create its own holders.
        return (VH) new ViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = items.get(position);
        View view = item instanceof AdItemDataProvider ? ((AdItemDataProvider) item).adView : holder.textView;
        FrameLayout frame = (FrameLayout) holder.itemView;
        // An ad view can have only one parent, so it is detached from the frame that held it
        // before, and the frame's old content is cleared.
        if (view.getParent() != frame) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.removeAllViews();
            frame.addView(view);
        }
        holder.textView.setText(item.text);
        // The position is read when the tap happens, so rows that moved after binding still report
        // where they are now.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }
}
