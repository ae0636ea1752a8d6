/*
 * Shows HistoryModel entries as image cards in a RecyclerView. Each card holds a Glide-loaded
 * thumbnail at the entry's width-to-height ratio, with a removal button that reports the entry.
 * submitList swaps in a whole new list, and HistoryDiffCallback decides which rows changed. Each
 * HistoryViewHolder takes the adapter's listener and RequestManager when it is created and keeps
 * its last bound entry for click reports. release recycles the newest holder and clears the
 * adapter's listener.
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
import tanu.anime.wallpaper.models.table_room.HistoryModel;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnHistoryClickListener {
        void onItemClick(HistoryModel item);
    }

    /**
     * Read by getItemCount and onBindViewHolder, and given to the diff callback as its old list
     * without copying.
     */
    public final List<HistoryModel> items = new ArrayList<>();
    public final RequestManager requestManager;

    /**
     * Computing the diff before clear is required, since the callback's old list is this same
     * items object. Dispatch follows the refill, so rebinds see the new entries.
     */
    public void submitList(List<HistoryModel> newItems) {
        var diffResult = DiffUtil.calculateDiff(new HistoryDiffCallback(items, newItems));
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
        HistoryModel item = items.get(position);
        // Null entries or holders of another type are skipped and keep their old content.
        if (item != null && holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is captured now, so a later setListener reaches only holders built after
        // it. viewHolder ends up holding only the newest holder.
        return (viewHolder = new HistoryViewHolder(listener, requestManager, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_full_bookmark, parent, false)));
    }

    public static class HistoryDiffCallback extends DiffUtil.Callback {
        public final List<HistoryModel> oldList;
        public final List<HistoryModel> newList;

        public HistoryDiffCallback(@Nullable List<HistoryModel> oldItems, @Nullable List<HistoryModel> newItems) {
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
            HistoryModel oldItem = oldList.get(oldItemPosition);
            HistoryModel newItem = newList.get(newItemPosition);
            // Sameness of items comes from HistoryModel.equals.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryModel oldItem = oldList.get(oldItemPosition);
            HistoryModel newItem = newList.get(newItemPosition);
            // Only asked for pairs matched by areItemsTheSame. Matching hash codes mean the row is
            // not rebound.
            return oldItem.hashCode() == newItem.hashCode();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The base default supplies no payload, so changed rows are rebound in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    public HistoryViewHolder viewHolder;

    /**
     * Acts only on the newest holder. Nulling the listener means holders created afterwards report
     * no clicks.
     */
    public void release() {
        if (viewHolder != null) {
            viewHolder.recycle();
            viewHolder = null;
        }
        listener = null;
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public OnHistoryClickListener listener;
        public final ConstraintSet constraintSet;
        public final ConstraintLayout container;
        public final ShapeableImageView image;
        public final RequestManager requestManager;
        public HistoryModel mItem;

        /**
         * Stops click reports and removes all child views from the card's container.
         */
        public void recycle() {
            listener = null;
            if (container != null) container.removeAllViews();
        }

        public HistoryViewHolder(OnHistoryClickListener listenerParam, @NonNull RequestManager requestManagerParam, View itemView) {
            super(itemView);
            this.requestManager = requestManagerParam;
            listener = listenerParam;
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);

            MaterialButton removalButton = itemView.findViewById(R.id.btn_removal);
            constraintSet = new ConstraintSet();
            // The click is forwarded to notifyClick, so it reports whatever entry is bound when
            // the button is pressed.
            removalButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    notifyClick();
                }
            });
        }

        public void bind(HistoryModel item) {
            if (item != null) {
                mItem = item;
                String thumbnail = ImageUrlHelper.getInstance().buildUrl(mItem.thumbImage, ImageCacheManager.getInstance().getBaseUrl());
                this.requestManager.load(thumbnail)
                        .into(image);
                // For instance widthImg 1080 and heightImg 1920 give "1080:1920" as the image's
                // ratio.
                String dimensionRatio = mItem.widthImg + ":" + mItem.heightImg;
                // Clone, set, then apply: the clone carries over the existing constraints so only
                // the ratio changes.
                constraintSet.clone(container);
                constraintSet.setDimensionRatio(image.getId(), dimensionRatio);
                constraintSet.applyTo(container);
            }
        }

        public void notifyClick() {
            // mItem stays null until the first bind, so an early click delivers null.
            if (listener != null) listener.onItemClick(mItem);
        }
    }

    public OnHistoryClickListener listener;

    public void setListener(OnHistoryClickListener listenerParam) {
        this.listener = listenerParam;
    }

    /**
     * Glide.with(fragment) scopes every load from this RequestManager to the fragment's lifecycle.
     */
    public HistoryAdapter(@NonNull Fragment fragment) {
        // Initialize RequestManager
        requestManager = Glide.with(fragment);
    }
}
