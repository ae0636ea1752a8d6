package app.wallpaper.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import ads.NativeAdViewHolder;

import enums.ContentType;

import utils.ClickListener;
import sf.ImageCacheManager;

import imageurl.ImageUrlHelper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.ImageMGWithAdModel;

/**
 * Adapter hiển thị danh sách ảnh (xen kẽ quảng cáo native) trong StaggeredGridLayoutManager.
 * Ảnh được tải bằng Glide.
 */
public class ImageAdapter extends RecyclerView.Adapter {

    // ========================================================================================
    // INTERFACE LẮNG NGHE SỰ KIỆN VÀ DỮ LIỆU
    // ========================================================================================

    public interface OnImageClickListener {
        void onImageClicked(ImageMGModel image);
    }

    // ========================================================================================
    // THUỘC TÍNH CHÍNH
    // ========================================================================================

    public final List items = new ArrayList<>();      // Danh sách ảnh hiện tại
    public final RequestManager requestManager;        // Yêu cầu tải ảnh Glide
    public OnImageClickListener clickListener;         // Listener sự kiện click

    // ========================================================================================
    // QUẢN LÝ ADAPTER VÀ QUẢNG CÁO
    // ========================================================================================

    /**
     * Khởi tạo adapter với Fragment chứa ảnh.
     */
    public ImageAdapter(final Fragment pFragment) {
        this.requestManager = Glide.with(pFragment);
    }

    /**
     * Cập nhật danh sách ảnh với hiệu ứng diff animation.
     */
    public void submitList(final List pItems) {
        // The diff is computed before the list is cleared because the callback holds this.items
        // itself, not a copy. Clearing first would leave the old side empty, so every row would
        // count as an insertion.
        final DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new ImageDiffCallback(this.items, pItems));
        this.items.clear();
        this.items.addAll(pItems);
        // Updates are dispatched only after the new contents are in place, so the adapter reports
        // the new item count when the notifications run.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Trả về số lượng items trong danh sách.
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Trả về loại view type cho item tại vị trí pPosition.
     */
    @Override
    public int getItemViewType(final int pPosition) {
        // Every item must be an ImageMGWithAdModel with a non-null eContentAd. Anything else fails
        // here with a cast or null error.
        return ((ImageMGWithAdModel) this.items.get(pPosition)).eContentAd.getViewType();
    }

    /**
     * Liên kết dữ liệu với ViewHolder tại vị trí pPosition.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder pHolder, final int pPosition) {
        // A negative position binds nothing, and the holder keeps showing its previous item.
        if (pPosition < 0) {
            return;
        }
        final ImageMGWithAdModel item = (ImageMGWithAdModel) this.items.get(pPosition);

        if (item != null) {
            // The span flag is written on every bind because holders are reused. A non-ad row
            // resets a holder that last showed an ad back to a single column.
            if (pHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                final StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) pHolder.itemView.getLayoutParams();
                // Only an AD item that has a nativeAd spans all columns. An AD item without one
                // stays in a single column.
                params.setFullSpan(item.eContentAd == ContentType.AD && item.nativeAd != null);
            }

            // An AD item with no nativeAd skips this branch. Its holder was created for the AD
            // view type, so the image check below fails as well and nothing is bound.
            if (item.eContentAd == ContentType.AD && item.nativeAd != null) {
                if (pHolder instanceof NativeAdViewHolder) {
                    ((NativeAdViewHolder) pHolder).bind(item.nativeAd);
                }
                return;
            }

            if (pHolder instanceof ImageViewHolder) {
                ((ImageViewHolder) pHolder).bind(item);
            }
        }
    }

    /**
     * Tạo mới ViewHolder theo loại view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup pParent, final int pViewType) {
        // Every type other than AD gets an image holder.
        if(ContentType.fromViewType(pViewType) == ContentType.AD){
            // Only the latest ad holder is kept in this field, so release() reaches that one
            // alone.
            this.adViewHolder = new NativeAdViewHolder(LayoutInflater.from(pParent.getContext())
                    .inflate(R.layout.item_ad_container, pParent, false));
            return this.adViewHolder;
        } else {
            // The holder copies clickListener when it is created. A listener set after holders
            // exist does not reach them.
            this.viewHolder = new ImageViewHolder(this.clickListener,
                    this.requestManager,
                    LayoutInflater.from(pParent.getContext()).inflate(R.layout.layout_image_item, pParent, false));
            return this.viewHolder;
        }
    }

    /**
     * Tính toán diff giữa danh sách cũ và mới.
     */
    public static class ImageDiffCallback extends DiffUtil.Callback {
        public final List oldList;
        public final List newList;

        public ImageDiffCallback(final List pOldList, final List pNewList) {
            // A null list is treated as empty. The elements themselves must be non-null, since
            // they are compared through equals and hashCode.
            this.oldList = (pOldList == null) ? new ArrayList<>() : pOldList;
            this.newList = (pNewList == null) ? new ArrayList<>() : pNewList;
        }

        /**
         * So sánh hai item bằng equals.
         */
        @Override
        public boolean areItemsTheSame(final int pOldItemPosition, final int pNewItemPosition) {
            return this.oldList.get(pOldItemPosition).equals(this.newList.get(pNewItemPosition));
        }

        /**
         * So sánh hai item bằng hashCode.
         */
        @Override
        public boolean areContentsTheSame(final int pOldItemPosition, final int pNewItemPosition) {
            return this.oldList.get(pOldItemPosition).hashCode() ==
                    this.newList.get(pNewItemPosition).hashCode();
        }

        /**
         * Trả về payload mặc định.
         */
        @Nullable
        @Override
        public Object getChangePayload(final int pOldItemPosition, final int pNewItemPosition) {
            // This returns the default, which is no payload, so a changed item is rebound in full.
            return super.getChangePayload(pOldItemPosition, pNewItemPosition);
        }

        /**
         * Trả về kích thước danh sách ảnh mới.
         */
        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        /**
         * Trả về kích thước danh sách ảnh cũ.
         */
        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }
    }

    /**
     * ViewHolder giữ các thành phần UI của một item ảnh trong RecyclerView.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout container;
        public final ShapeableImageView thumbnail;
        public final ConstraintSet constraints;
        public final RequestManager requestManager;
        public OnImageClickListener clickListener;
        public ImageMGModel model;

        /**
         * Khởi tạo ViewHolder với pView và listener sự kiện.
         */
        public ImageViewHolder(final OnImageClickListener pClickListener, final RequestManager pRequestManager, final View pView) {
            super(pView);
            this.requestManager = pRequestManager;
            this.clickListener = pClickListener;
            this.container = pView.findViewById(R.id.container);
            this.thumbnail = pView.findViewById(R.id.thumbnail);
            final MaterialButton button = pView.findViewById(R.id.button);
            this.constraints = new ConstraintSet();
            // The click reports the model from the last bind. Before any bind the model is null,
            // and the listener receives null.
            button.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View pV) {
                    onItemClicked();
                }
            });
        }

        /**
         * Bỏ listener và xoá các view con.
         */
        public void clear() {
            // After clear() clicks reach no listener, and every child view of the container is
            // removed.
            this.clickListener = null;
            if (this.container != null) {
                this.container.removeAllViews();
            }
        }

        /**
         * Liên kết dữ liệu với ViewHolder và đặt tỉ lệ khung ảnh theo kích thước gốc.
         */
        public void bind(final ImageMGWithAdModel pImage) {
            if (pImage == null) {
                return;
            }

            // imageMGModel must be non-null, because thumbImage is read from it right away.
            this.model = pImage.imageMGModel;
            final String thumbnailUrl = ImageUrlHelper.getInstance()
                    .buildUrl(this.model.thumbImage, ImageCacheManager.getInstance().getBaseUrl());
            this.requestManager
                    .load(thumbnailUrl)
                    .into(this.thumbnail);

            // The ratio is built as "width:height". For example, widthImg 1080 and heightImg 1920
            // give "1080:1920".
            final String originalRatio = this.model.widthImg + ":" + this.model.heightImg;
            this.constraints.clone(this.container);
            this.constraints.setDimensionRatio(this.thumbnail.getId(), originalRatio);
            this.constraints.applyTo(this.container);
        }

        /**
         * Xử lý sự kiện click vào item.
         */
        public void onItemClicked() {
            if (this.clickListener != null) {
                this.clickListener.onImageClicked(this.model);
            }
        }
    }

    public NativeAdViewHolder adViewHolder;
    public ImageViewHolder viewHolder;

    /**
     * Giải phóng tài nguyên khi cleanup.
     */
    public void release() {
        // Only the most recently created holder of each type is tracked, so only those two are
        // cleared here.
        if (viewHolder != null) {
            this.viewHolder.clear();
            this.viewHolder = null;
        }
        if (this.adViewHolder != null) {
            this.adViewHolder.destroy();
            this.adViewHolder = null;
        }
        // Holders that already exist keep the listener they copied at creation.
        this.clickListener = null;
    }

    /**
     * Thiết lập listener sự kiện click.
     */
    public void setOnImageClickListener(final OnImageClickListener pClickListener) {
        this.clickListener = pClickListener;
    }
}
