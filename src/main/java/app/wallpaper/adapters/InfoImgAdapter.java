/*
 * Shows InfoImgModel entries as a list of text rows in a RecyclerView. Each row's name view shows
 * the entry's nameShowView, and a tap on it reports the bound entry through the listener the
 * holder took when it was created. submitList replaces the whole list after InfoImgDiffCallback
 * has worked out which rows changed. release recycles the newest holder and clears the adapter's
 * listener.
 */
package app.wallpaper.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.ClickListener;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.InfoImgModel;

public class InfoImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by getItemCount and onBindViewHolder, and passed uncopied to the diff as its old list.
     */
    public final List<InfoImgModel> items = new ArrayList<>();

    /**
     * The diff must be computed before clear, since the callback's old list is this same items
     * object. Dispatch comes after the refill so rebinds read the new entries.
     */
    public void submitList(List<InfoImgModel> newItems) {
        var diffResult = DiffUtil.calculateDiff(new InfoImgDiffCallback(items, newItems));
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
        InfoImgModel item = items.get(position);
        // A null entry or a foreign holder type is not bound and keeps its previous text.
        if (item != null && holder instanceof InfoImgViewHolder) {
            ((InfoImgViewHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder takes the listener as it is now; setListener later reaches only new holders.
        // viewHolder keeps just the newest one.
        return (viewHolder = new InfoImgViewHolder(listener, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_linear_main, parent, false)));
    }

    public static class InfoImgDiffCallback extends DiffUtil.Callback {
        public final List<InfoImgModel> oldList;
        public final List<InfoImgModel> newList;

        public InfoImgDiffCallback(@Nullable List<InfoImgModel> oldItems, @Nullable List<InfoImgModel> newItems) {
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
            InfoImgModel oldItem = oldList.get(oldItemPosition);
            InfoImgModel newItem = newList.get(newItemPosition);
            // Item identity follows InfoImgModel.equals.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            InfoImgModel oldItem = oldList.get(oldItemPosition);
            InfoImgModel newItem = newList.get(newItemPosition);
            // Only asked for pairs already judged the same item. Equal hash codes mean the row is
            // not rebound.
            return oldItem.hashCode() == newItem.hashCode();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The default supplies no payload, so changed rows rebind in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    public InfoImgViewHolder viewHolder;

    /**
     * Recycles only the newest holder, then nulls the listener so holders created afterwards
     * report no taps.
     */
    public void release() {
        if (viewHolder != null) {
            viewHolder.recycle();
            viewHolder = null;
        }
        listener = null;
    }

    public static class InfoImgViewHolder extends RecyclerView.ViewHolder {
        public OnInfoImgClickListener listener;
        public final ConstraintLayout container;
        public final TextView nameView;
        public InfoImgModel mItem;

        /**
         * Stops tap reports and removes every child view from the row's container.
         */
        public void recycle() {
            listener = null;
            if (container != null) container.removeAllViews();
        }

        public InfoImgViewHolder(OnInfoImgClickListener listenerParam, View itemView) {
            super(itemView);
            listener = listenerParam;
            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(R.id.name);
            // Only the name view is made clickable; taps elsewhere in the row are not reported.
            nameView.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    notifyClick();
                }
            });
        }

        public void bind(InfoImgModel item) {
            if (item != null) {
                mItem = item;
                // The "%s" format prints a null nameShowView as the text "null".
                if (nameView != null)
                    nameView.setText(String.format(Locale.getDefault(), "%s", item.nameShowView));
            }
        }

        public void notifyClick() {
            // Before the first bind mItem is null, and a tap passes null to the listener.
            if (listener != null) listener.onItemClick(mItem);
        }
    }

    public interface OnInfoImgClickListener {
        void onItemClick(InfoImgModel item);
    }

    public OnInfoImgClickListener listener;

    public void setListener(OnInfoImgClickListener listenerParam) {
        this.listener = listenerParam;
    }
}
