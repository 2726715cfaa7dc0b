package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes ItemTouchHelper drags and swipes to a SwipeListener, and resets alpha when an interaction
 * ends.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private final SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Alpha falls linearly with the drag distance: a dX of half the width gives 0.5, and the
        // full width gives 0.
        if (actionState == 1) {     // swipe state
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // A move between holders whose getItemViewType() values differ is refused and never reaches the
        // listener.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // notify the listener of the move
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        // The listener's result is ignored; every move that passes the check above returns true.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                             RecyclerView.ViewHolder viewHolder) {
        // Flag values: 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8), 3 is UP|DOWN, and 48 is START|END
        // (16+32).
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // drag up, down, left and right; no swipe
            return makeMovementFlags(15, 0);
        }
        // drag up and down; swipe towards start or end
        return makeMovementFlags(3, 48);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // handle drag & drop
        if (actionState != 0) {     // not idle
            // Runs for drag and swipe alike. Holders that don't implement ItemTouchViewHolder get
            // no callback.
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The default reset runs first. Alpha is then set back to 1 because swipe drawing fades
        // it.
        super.clearView(recyclerView, viewHolder);
        // reset view holder's view to initial states
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
