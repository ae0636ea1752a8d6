/*
 * Shows BookmarkModel entries as image cards in a RecyclerView. Each card loads a thumbnail
 * through Glide and keeps the entry's own width-to-height ratio. Callers pass a whole new list to
 * submitList, which diffs it against the held list with BookmarkDiffCallback and dispatches only
 * the changes. Each BookmarkViewHolder gets the adapter's current listener and its shared
 * RequestManager when it is created. A click on the card's removal button reports the bound entry
 * through that listener, and release tears down the newest holder and drops the listener.
 */
package app.wallpaper.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import utils.ClickListener;
import sf.ImageCacheManager;

import imageurl.ImageUrlHelper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnBookmarkClickListener {
        void onItemClick(BookmarkModel item);
    }

    /**
     * Read by getItemCount and onBindViewHolder, and passed by reference as the old list of the
     * diff, so it should change only through submitList, which notifies the adapter.
     */
    public final List<BookmarkModel> items = new ArrayList<>();
    public final RequestManager requestManager;

    /**
     * The diff must run before clear, because the callback holds this same items list rather than
     * a copy. Clearing first would make every old entry look removed. Updates are dispatched only
     * after items holds the new entries, so the rebinds they trigger read the new data.
     */
    public void submitList(List<BookmarkModel> newItems) {
        var diffResult = DiffUtil.calculateDiff(new BookmarkDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0) return;
        BookmarkModel item = items.get(position);
        // A null entry or a holder of another type is not bound and keeps what it showed before.
        if (item != null && holder instanceof BookmarkViewHolder) {
            ((BookmarkViewHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A holder gets the listener as it is at this moment, so setListener reaches only holders
        // created afterwards. The field keeps only the newest holder.
        return (viewHolder = new BookmarkViewHolder(listener, requestManager, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_full_bookmark, parent, false)));
    }

    public static class BookmarkDiffCallback extends DiffUtil.Callback {
        public final List<BookmarkModel> oldList;
        public final List<BookmarkModel> newList;

        public BookmarkDiffCallback(@Nullable List<BookmarkModel> oldItems, @Nullable List<BookmarkModel> newItems) {
            // Safely assign lists, ensuring they're never null
            oldList = (oldItems != null) ? oldItems : new ArrayList<>();
            newList = (newItems != null) ? newItems : new ArrayList<>();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BookmarkModel oldItem = oldList.get(oldItemPosition);
            BookmarkModel newItem = newList.get(newItemPosition);
            // Two entries count as the same item exactly when BookmarkModel.equals says so.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BookmarkModel oldItem = oldList.get(oldItemPosition);
            BookmarkModel newItem = newList.get(newItemPosition);
            // DiffUtil asks this only for pairs that areItemsTheSame already matched. Equal hash
            // codes count as unchanged content, so no rebind is dispatched for that pair.
            return oldItem.hashCode() == newItem.hashCode();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The inherited default gives no payload, so a changed item is rebound in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    public BookmarkViewHolder viewHolder;

    /**
     * Only the holder last created is recycled; holders made earlier are not reached from here.
     */
    public void release() {
        if (viewHolder != null) {
            viewHolder.recycle();
            viewHolder = null;
        }
        listener = null;
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public OnBookmarkClickListener listener;
        public final ConstraintSet constraintSet;
        public final ConstraintLayout container;
        public final ShapeableImageView image;
        public final RequestManager requestManager;
        public BookmarkModel mItem;

        /**
         * Stops click reports and removes every child view from the card's container.
         */
        public void recycle() {
            listener = null;
            if (container != null) container.removeAllViews();
        }

        public BookmarkViewHolder(OnBookmarkClickListener listenerParam, @NonNull RequestManager requestManagerParam, View itemView) {
            super(itemView);
            this.requestManager = requestManagerParam;
            listener = listenerParam;
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);
            MaterialButton removalButton = itemView.findViewById(R.id.btn_removal);
            constraintSet = new ConstraintSet();
            // The removal button reports the item bound at click time, not at construction.
            removalButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    notifyClick();
                }
            });
        }

        public void bind(BookmarkModel item) {
            if (item != null) {
                mItem = item;
                String thumbnail = ImageUrlHelper.getInstance().buildUrl(mItem.thumbImage, ImageCacheManager.getInstance().getBaseUrl());
                this.requestManager.load(thumbnail).into(image);
                // For example, widthImg 1080 and heightImg 1920 give "1080:1920", which keeps the
                // image at 1080-wide-by-1920-tall proportions.
                String dimensionRatio = mItem.widthImg + ":" + mItem.heightImg;
                // Cloning first copies the container's current constraints, so applyTo changes
                // only the image's ratio; the one ConstraintSet is reused on every bind.
                constraintSet.clone(container);
                constraintSet.setDimensionRatio(image.getId(), dimensionRatio);
                constraintSet.applyTo(container);
            }
        }

        public void notifyClick() {
            // Before any bind mItem is null, and a click passes null to the listener.
            if (listener != null) listener.onItemClick(mItem);
        }
    }
    public BookmarkAdapter.OnBookmarkClickListener listener;

    public void setListener(BookmarkAdapter.OnBookmarkClickListener listenerParam) {
        this.listener = listenerParam;
    }

    /**
     * Glide.with(fragment) ties every load made through this RequestManager to the fragment's
     * lifecycle.
     */
    public BookmarkAdapter(@NonNull Fragment fragment) {
        // Initialize RequestManager
        requestManager = Glide.with(fragment);
    }
}
