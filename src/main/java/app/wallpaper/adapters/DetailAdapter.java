/*
 * Shows a list of DetailWithAdModel entries in a RecyclerView, mixing image cards with native ad
 * cards. Each entry's ContentType value is its view type, and onCreateViewHolder maps it back: AD
 * builds a NativeAdViewHolder, and any other value builds an ImageViewHolder. Image cards load a
 * thumbnail URL through a Glide RequestManager tied to the fragment. The URL's "_n." marker can be
 * rewritten to a configured variant, and the card is held at the image's width-to-height ratio.
 * submitList diffs and dispatches changes, and release recycles the newest image holder and
 * destroys the newest ad holder.
 */
package app.wallpaper.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import sf.AppHelper;
import sf.ImageCacheManager;

import imageurl.ImageUrlHelper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.DetailWithAdModel;
import tanu.anime.wallpaper.models.ImageMGModel;

import enums.ContentType;

import ads.NativeAdViewHolder;


public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder. It is passed by reference as the
     * diff's old list.
     */
    public final List<DetailWithAdModel> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entry's ContentType as an int, so the type chosen here drives which holder
        // onCreateViewHolder builds for this position.
        return items.get(position).eContentAd.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0) return;
        final var imgModel = items.get(position);
        // An AD entry with a null nativeAd gets an ad holder from its view type, so neither branch
        // below binds it.
        if (imgModel != null) {
            // An entry is drawn as an ad only when it is AD and carries a nativeAd. Every other
            // entry binds its imageMGModel when its holder is an image holder.
            if (imgModel.eContentAd == ContentType.AD && imgModel.nativeAd != null) {
                ((NativeAdViewHolder) holder).bind(imgModel.nativeAd);
            } else if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bind(imgModel.imageMGModel);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only AD maps to the ad layout; every other value, including one fromValue does not
        // match, falls through to the image holder.
        if (ContentType.fromValue(viewType) == ContentType.AD)
            return (adViewHolder = new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_ad, parent, false)));
        return (viewHolder = new ImageViewHolder(requestManager, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false)));
    }

    /**
     * These two fields keep only the newest holder of each kind, overwritten by every
     * onCreateViewHolder call.
     */
    public ImageViewHolder viewHolder;
    public NativeAdViewHolder adViewHolder;

    /**
     * Recycles the newest image holder, which hides its progress bar and empties its container,
     * and destroys the newest ad holder. Holders created earlier are not reached.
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
    }

    public void submitList(List<DetailWithAdModel> newItems) {
        // The callback keeps items itself as the old list, so the diff has to run before clear.
        // Updates go out only after the new entries are in place.
        var diffResult = DiffUtil.calculateDiff(new DetailDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    public static class DetailDiffCallback extends DiffUtil.Callback {
        public final List<DetailWithAdModel> oldList;
        public final List<DetailWithAdModel> newList;

        public DetailDiffCallback(@Nullable List<DetailWithAdModel> oldItems, @Nullable List<DetailWithAdModel> newItems) {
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
            DetailWithAdModel oldItem = oldList.get(oldItemPosition);
            DetailWithAdModel newItem = newList.get(newItemPosition);
            // Item identity is whatever DetailWithAdModel.equals defines.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            DetailWithAdModel oldItem = oldList.get(oldItemPosition);
            DetailWithAdModel newItem = newList.get(newItemPosition);
            // Checked only for pairs already matched as the same item. Equal hash codes mean no
            // change is dispatched.
            return oldItem.hashCode() == newItem.hashCode();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The inherited default gives no payload, so a changed entry gets a full rebind.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintSet constraintSet;
        public final ConstraintLayout container;
        public final ShapeableImageView image;
        public final ProgressBar progressBar;
        public final RequestManager requestManager;

        /**
         * Empties the container and hides the progress bar, keeping its layout space since
         * INVISIBLE is used.
         */
        public void recycle() {
            if (container != null) container.removeAllViews();
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
        }

        public ImageViewHolder(@NonNull RequestManager requestManagerParam, View itemView) {
            super(itemView);
            this.requestManager = requestManagerParam;
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);
            progressBar = itemView.findViewById(R.id.progringbar);
            constraintSet = new ConstraintSet();
        }

        public void bind(ImageMGModel item) {
            if (item != null) {
                // The variant and the base URL are read from ImageCacheManager on every bind.
                // replace rewrites every "_n." it finds, the dot included. With a variant of
                // "_s.", for example, "pic_n.jpg" becomes "pic_s.jpg".
                final var thumbVariant = ImageCacheManager.getInstance().getThumbnailVariant();
                var thumbnail = ImageUrlHelper.getInstance().buildUrl(item.thumbImage, ImageCacheManager.getInstance().getBaseUrl());
                // Swap the "_n." thumbnail marker for the configured replacement, if any
                if (thumbnail.contains("_n.") && AppHelper.getInstance().isValid(thumbVariant))
                    thumbnail = thumbnail.replace("_n.", thumbVariant);
                this.requestManager.load(thumbnail).into(image);
                // With widthImg 720 and heightImg 1280 the ratio string is "720:1280".
                String dimensionRatio = item.widthImg + ":" + item.heightImg;
                // The clone copies the current constraints, so applying the set changes only the
                // image's ratio.
                constraintSet.clone(container);
                constraintSet.setDimensionRatio(image.getId(), dimensionRatio);
                constraintSet.applyTo(container);
            }
        }
    }

    public DetailAdapter(@NonNull Fragment fragment) {
        // Glide.with(fragment) ties loads to the fragment's lifecycle; this runs before any holder
        // exists, so every holder gets the set manager.
        requestManager = Glide.with(fragment); // Initialize RequestManager
    }

    public final RequestManager requestManager;
}
