/*
 * Shows ImageMGWithAdModel entries in a staggered-grid RecyclerView, mixing image cards with
 * native ad cards. Each entry's ContentType value is its view type. AD entries get a
 * NativeAdAlbumViewHolder, and all others get an ImageViewHolder, which loads the wrapped
 * ImageMGModel's thumbnail through a fragment-scoped Glide RequestManager. A bound AD entry that
 * carries a nativeAd spans every grid column, and every other entry is set back to one column. A
 * click on an image card's removal button reports the wrapped ImageMGModel, not the wrapper,
 * through the listener each holder took when it was created. release recycles or destroys the
 * newest holder of each kind and clears that listener.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.ImageMGWithAdModel;

import enums.ContentType;

import ads.NativeAdAlbumViewHolder;

public class ImageWithAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder, and handed uncopied to the diff
     * as its old list.
     */
    public final List<ImageMGWithAdModel> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The int value of the entry's ContentType becomes the view type, and onCreateViewHolder
        // maps it back with fromValue.
        return items.get(position).eContentAd.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0) return;
        final var mItem = items.get(position);
        if (mItem != null) {
            // Loaded ads span the full width of the staggered grid
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // Set on every bind, to true or to false, because a reused holder keeps the span
                // of the entry it showed last. Params of any other layout manager are left alone.
                layoutParams.setFullSpan(mItem.eContentAd == ContentType.AD && mItem.nativeAd != null);
            }
            // An AD entry whose nativeAd is null gets an ad holder from its view type, so neither
            // branch binds it and it takes one column.
            if (mItem.eContentAd == ContentType.AD && mItem.nativeAd != null) {
                if (holder instanceof NativeAdAlbumViewHolder)
                    ((NativeAdAlbumViewHolder) holder).bind(mItem.nativeAd);
            } else if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bind(mItem);
            }
        }
    }

    public void submitList(List<ImageMGWithAdModel> newItems) {
        // The diff runs before clear because the callback's old list is this very items list;
        // dispatching after the refill lets rebinds read the new entries.
        var diffResult = DiffUtil.calculateDiff(new ImageWithAdDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class ImageWithAdDiffCallback extends DiffUtil.Callback {
        public final List<ImageMGWithAdModel> oldList;
        public final List<ImageMGWithAdModel> newList;

        public ImageWithAdDiffCallback(@Nullable List<ImageMGWithAdModel> oldItems, @Nullable List<ImageMGWithAdModel> newItems) {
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
            ImageMGWithAdModel oldItem = oldList.get(oldItemPosition);
            ImageMGWithAdModel newItem = newList.get(newItemPosition);
            // Item identity comes from ImageMGWithAdModel.equals.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            ImageMGWithAdModel oldItem = oldList.get(oldItemPosition);
            ImageMGWithAdModel newItem = newList.get(newItemPosition);
            // Called only for pairs already judged the same item; equal hash codes leave the row
            // unchanged.
            return oldItem.hashCode() == newItem.hashCode();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The default returns no payload, so changed rows rebind in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    /**
     * Only the newest holder of each kind is kept; every onCreateViewHolder call overwrites the
     * field for its kind.
     */
    public ImageViewHolder viewHolder;
    public NativeAdAlbumViewHolder adViewHolder;

    /**
     * Recycles the newest image holder and destroys the newest ad holder, then nulls the listener
     * so holders built later report nothing.
     */
    public void release() {
        if (viewHolder != null) {
            viewHolder.recycle();
            viewHolder = null;
        }
        if (adViewHolder != null) {
            adViewHolder.destroy();
            adViewHolder = null;
        }
        listener = null;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public OnImageClickListener listener;
        public final ConstraintSet constraintSet;
        public final ConstraintLayout container;
        public final ShapeableImageView image;
        public final RequestManager requestManager;
        public ImageMGModel mItem;

        /**
         * Stops click reports and removes every child view from the card's container.
         */
        public void recycle() {
            listener = null;
            if (container != null) container.removeAllViews();
        }

        public ImageViewHolder(OnImageClickListener listenerParam, @NonNull RequestManager requestManagerParam, View itemView) {
            super(itemView);
            this.requestManager = requestManagerParam;
            listener = listenerParam;
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);

            MaterialButton removalButton = itemView.findViewById(R.id.btn_removal);
            constraintSet = new ConstraintSet();
            // The removal button forwards to notifyClick, which reads mItem at click time.
            removalButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    notifyClick();
                }
            });
        }

        public void bind(ImageMGWithAdModel item) {
            if (item != null) {
                // Only the wrapped ImageMGModel is kept, so clicks report that model rather than
                // the wrapper.
                mItem = item.imageMGModel;
                String thumbnail = ImageUrlHelper.getInstance().buildUrl(mItem.thumbImage, ImageCacheManager.getInstance().getBaseUrl());
                this.requestManager.load(thumbnail)
                        .into(image);
                // With widthImg 1080 and heightImg 1920 the string is "1080:1920". The clone that
                // follows copies the current constraints, so only the image's ratio changes.
                String dimensionRatio = mItem.widthImg + ":" + mItem.heightImg;
                constraintSet.clone(container);
                constraintSet.setDimensionRatio(image.getId(), dimensionRatio);
                constraintSet.applyTo(container);
            }
        }

        public void notifyClick() {
            // Until the first bind mItem is null, and a click passes null to the listener.
            if (listener != null) listener.onItemClick(mItem);
        }
    }

    public interface OnImageClickListener {
        void onItemClick(ImageMGModel item);
    }

    /**
     * Read by onCreateViewHolder at each holder's creation, so replacing it affects only holders
     * created later.
     */
    public OnImageClickListener listener;

    public void setListener(OnImageClickListener listenerParam) {
        this.listener = listenerParam;
    }

    /**
     * Glide.with(fragment) ties the holders' image loads to the fragment's lifecycle.
     */
    public ImageWithAdAdapter(@NonNull Fragment fragment) {
        // Initialize RequestManager
        requestManager = Glide.with(fragment);
    }

    public final RequestManager requestManager;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only an AD view type gets the album ad layout; any other value, including one fromValue
        // does not match, becomes an image card.
        if (ContentType.fromValue(viewType) == ContentType.AD)
            return (adViewHolder = new NativeAdAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gird_ad_album, parent, false)));
        return (viewHolder = new ImageViewHolder(listener, requestManager, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_full_bookmark, parent, false)));
    }
}
