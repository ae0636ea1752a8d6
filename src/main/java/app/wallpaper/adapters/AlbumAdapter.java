package app.wallpaper.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.NativeAdAlbumViewHolder;

import enums.ContentType;

import sf.AppHelper;
import utils.ClickListener;
import utils.ColorCache;
import sf.ImageCacheManager;

import imageurl.ImageUrlHelper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.AlbumMGModel;
import tanu.anime.wallpaper.models.AlbumMGWithAdModel;

public class AlbumAdapter extends RecyclerView.Adapter {

    // ========================================================================================
    // INTERFACE LẮNG NGHE SỰ KIỆN VÀ DỮ LIỆU
    // ========================================================================================

    public interface OnAlbumClickListener {
        void onAlbumClicked(AlbumMGModel album);
    }

    // ========================================================================================
    // THUỘC TÍNH CHÍNH
    // ========================================================================================

    // Danh sách album (xen kẽ quảng cáo)
    public final List items = new ArrayList<>();

    // RequestManager của Glide để load ảnh từ URL
    public final RequestManager requestManager;

    // Listener để xử lý sự kiện click vào item
    public OnAlbumClickListener clickListener;

    // Giữ tham chiếu tới ViewHolder tạo gần nhất
    public AlbumViewHolder viewHolder;
    public NativeAdAlbumViewHolder adViewHolder;

    // Khởi tạo AlbumAdapter gắn với Fragment để Glide theo vòng đời của Fragment
    public AlbumAdapter(final Fragment pFragment) {
        this.requestManager = Glide.with(pFragment);
    }

    // ===================================================================
    // CẬP NHẬT DANH SÁCH ALBUM
    // ===================================================================

    /**
     * Cập nhật danh sách album với animation diff tự động
     * DiffUtil tính toán các thay đổi để chỉ animate những phần cần thiết
     * @param newList Danh sách album mới
     */
    public void submitList(final List newList) {
        // The diff is computed before clearing because the callback holds this.items itself.
        // Clearing first would make the old side empty and every row an insertion.
        final DiffUtil.DiffResult diffResult =
            DiffUtil.calculateDiff(new AlbumDiffCallback(this.items, newList));

        // Cập nhật danh sách và apply diff animation
        this.items.clear();
        this.items.addAll(newList);
        // Updates are dispatched after the new contents are in place, so the notifications match
        // the new item count.
        diffResult.dispatchUpdatesTo(this);
    }

    // Trả về tổng số item trong danh sách album
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(final int pPosition) {
        // Every item must be an AlbumMGWithAdModel with a non-null eContentAd. Anything else fails
        // here with a cast or null error.
        return ((AlbumMGWithAdModel) this.items.get(pPosition)).eContentAd.getViewType();
    }

    // Gắn dữ liệu từ danh sách items vào từng ViewHolder khi cần hiển thị item
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder pHolder, final int pPosition) {
        // A negative position binds nothing, and the holder keeps its previous content.
        if (pPosition < 0) {
            return;
        }

        final AlbumMGWithAdModel model = (AlbumMGWithAdModel) this.items.get(pPosition);

        if (model != null) {
            // These casts rely on the holder having been created from this same eContentAd via the
            // view type. An AD item passes its nativeAd even when that is null. Any type other
            // than CONTENT and AD binds nothing.
            if (model.eContentAd == ContentType.CONTENT) {
                ((AlbumViewHolder) pHolder).bind(model);
            } else if (model.eContentAd == ContentType.AD) {
                ((NativeAdAlbumViewHolder) pHolder).bind(model.nativeAd);
            }
        }
    }

    // Tạo ViewHolder mới (inflate layout item_ad_album hoặc item_search) khi RecyclerView yêu cầu
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup pParent, final int pViewType) {
        // Every type other than AD gets an AlbumViewHolder on the item_search layout, the same
        // layout SearchAdapter uses.
        if (ContentType.fromViewType(pViewType) == ContentType.AD) {
            // Only the latest ad holder is kept in this field, and release() destroys that one
            // alone.
            this.adViewHolder = new NativeAdAlbumViewHolder(LayoutInflater
                    .from(pParent.getContext()).inflate(R.layout.item_ad_album, pParent, false));
            return this.adViewHolder;
        } else {
            // The holder copies clickListener now, so a listener set later does not reach holders
            // that already exist. Only the latest holder is kept in this field.
            this.viewHolder = new AlbumViewHolder(this.clickListener, this.requestManager, LayoutInflater
                    .from(pParent.getContext()).inflate(R.layout.item_search, pParent, false));
            return this.viewHolder;
        }
    }

    // ===================================================================
    // CLASS CHỨA THUẬT TOÁN SO SÁNH DANH SÁCH
    // DiffUtil.Callback so sánh danh sách cũ và mới
    // ===================================================================

    /**
     * DiffUtil.Callback cho việc so sánh danh sách album cũ và mới
     */
    public static class AlbumDiffCallback extends DiffUtil.Callback {
        public final List oldList;
        public final List newList;

        /**
         * Khởi tạo callback với hai danh sách cần so sánh
         */
        public AlbumDiffCallback(final List pOldList, final List pNewList) {
            // A null list is treated as empty. The elements must be non-null, since they are
            // compared through equals and hashCode.
            this.oldList = (pOldList == null) ? new ArrayList<>() : pOldList;
            this.newList = (pNewList == null) ? new ArrayList<>() : pNewList;
        }

        /**
         * So sánh hai item bằng equals
         */
        @Override
        public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        /**
         * So sánh hai item bằng hashCode
         */
        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            return oldList.get(oldItemPosition).hashCode() == newList.get(newItemPosition).hashCode();
        }

        /**
         * Trả về payload mặc định
         * */
        @Nullable
        @Override
        public Object getChangePayload(final int oldItemPosition, final int newItemPosition) {
            // This returns the default, which is no payload, so a changed album is rebound in
            // full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }

        /**
         * Trả về kích thước của danh sách mới
         * */
        @Override
        public int getNewListSize() {
            return newList.size();
        }

        /**
         * Trả về kích thước của danh sách cũ
         * */
        @Override
        public int getOldListSize() {
            return oldList.size();
        }
    }

    // ===================================================================
    // CLASS CHỨA VIEW HOLDER CHO MỖI ITEM ALBUM
    // ===================================================================

    /**
     * ViewHolder chứa các view cho một item album trong RecyclerView
     * Tích hợp với ColorCache để hiển thị màu nền và màu chữ hài hòa
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        // Container chính của item
        public final ConstraintLayout container;

        // ShapeableImageView hiển thị thumbnail
        public final ShapeableImageView thumbnail;

        // View nền phía sau nameView, được tô màu lấy từ Palette
        public final View background;

        // TextView hiển thị nameAlbum của AlbumMGModel
        public final TextView nameView;

        // TextView hiển thị totalImg của AlbumMGModel
        public final TextView countView;

        // RequestManager của Glide để load thumbnail
        public final RequestManager requestManager;

        // Listener được gọi khi người dùng nhấn vào item
        public OnAlbumClickListener clickListener;

        // Dữ liệu Album hiện tại của item
        public AlbumMGModel model;

        // URL whose colours this item shows since its latest bind
        public String colorUrl;

        /**
         * Khởi tạo ViewHolder với pView và listener sự kiện click
         */
        public AlbumViewHolder(
                final OnAlbumClickListener pClickListener,
                final RequestManager pRequestManager,
                final View pView
        ) {
            super(pView);
            this.requestManager = pRequestManager;
            this.container = pView.findViewById(R.id.container);
            this.thumbnail = pView.findViewById(R.id.thumbnail);
            this.nameView = pView.findViewById(R.id.name);
            this.countView = pView.findViewById(R.id.count);
            this.background = pView.findViewById(R.id.damp_mask);
            this.clickListener = pClickListener;
            // Only the thumbnail reacts to clicks. The click reports the last bound model, which
            // is null before any bind and after recycle().
            thumbnail.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View pV) {
                    onItemClicked();
                }
            });
        }

        /**
         * Dọn dẹp ViewHolder: bỏ tham chiếu model, listener và xoá các view con
         */
        public void recycle() {
            // Clear model và listener reference
            this.model = null;
            // With the listener cleared, later clicks on this holder do nothing.
            this.clickListener = null;

            // Xoá các view con
            if (this.container != null) {
                this.container.removeAllViews();
            }
        }

        /**
         * Liên kết dữ liệu từ AlbumMGModel vào UI
         * Load thumbnail và áp dụng màu từ ColorCache
         */
        public void bind(final AlbumMGWithAdModel pAlbum) {
            // Validate input parameters
            if (pAlbum == null) {
                return;
            }

            // albumMGModel must be non-null, because thumbImage is read from it right away. The
            // model is stored before loading, so a click during loading already reports this
            // album.
            this.model = pAlbum.albumMGModel;

            // Xác định URL cho thumbnail image từ AlbumMGModel
            final String thumbnailUrl = ImageUrlHelper.getInstance()
                    .buildUrl(this.model.thumbImage, ImageCacheManager.getInstance().getBaseUrl());

            // Load ảnh của Album vào ShapeableImageView
            if (thumbnail != null) {
                // The thumbnail shows the thumbnail variant of the URL, while colours below are
                // keyed by the colour variant. The displayed URL and the colour cache key
                // therefore differ.
                final String photoUrl = ImageCacheManager.getInstance().applyVariant(
                    thumbnailUrl,
                    ImageCacheManager.getInstance().getThumbnailVariant()
                );

                // Load ảnh vào thumbnail bằng Glide
                this.requestManager.load(photoUrl).into(this.thumbnail);
            }

            // Hiển thị nameAlbum của Album ra UI
            if (this.nameView != null) {
                // With "%s" a null nameAlbum is shown as the text "null".
                this.nameView.setText(String.format(Locale.getDefault(),
                        "%s",
                        this.model.nameAlbum));
            }

            // Hiển thị totalImg của Album ra UI
            if (countView != null) {
                // "%d" requires an integer totalImg. For example, 25 gives "25 img", and the
                // digits follow the default locale.
                this.countView.setText(String.format(Locale.getDefault(),
                        "%d img",
                        this.model.totalImg));
            }

            String colorVariantUrl = ImageCacheManager.getInstance().applyVariant(
                thumbnailUrl,
                ImageCacheManager.getInstance().getColorVariant()
            );
            // Colours are stored per colour-variant URL, so albums with the same thumbnail share
            // one cached colour pair.
            this.loadBackground(colorVariantUrl);
        }

        /**
         * Tính màu từ Bitmap bằng Palette (không đồng bộ) nếu URL hợp lệ,
         * kết quả được áp dụng qua applyPalette
         */
        public final void extractPalette(final String pPhotoUrl, final Bitmap pBitmap) {
            // A missing bitmap or an invalid URL stores nothing, so the next bind of this URL
            // fetches the bitmap again.
            if (pBitmap == null || !AppHelper.getInstance().isValidUrl(pPhotoUrl)) {
                return;
            }
            Palette.from(pBitmap).generate(pPalette -> applyPalette(pPhotoUrl, pPalette));
        }

        private void applyPalette(String pPhotoUrl, Palette pPalette) {
            if (pPalette == null) {
                return;
            }

            // Ưu tiên swatch thứ nhất, nếu không có thì dùng swatch thứ hai
            Palette.Swatch swatch = null;
            if (pPalette.getDominantSwatch() != null) {
                swatch = pPalette.getDominantSwatch();
            } else {
                swatch = pPalette.getMutedSwatch();
            }

            // When neither swatch exists nothing is cached and the views keep their colours. The
            // next bind of this URL fetches the bitmap again.
            if (swatch != null) {
                // Both colours are stored before the apply calls, because those methods read the
                // colours back from the cache rather than from the swatch.
                ColorCache.getInstance().putBackgroundColor(pPhotoUrl, swatch.getRgb()); // màu nền
                ColorCache.getInstance().putTextColor(pPhotoUrl, swatch.getTitleTextColor()); // màu chữ

                // An item rebound to another URL while this bitmap loaded keeps its own colours.
                if (!pPhotoUrl.equals(this.colorUrl)) {
                    return;
                }
                // Cập nhật UI ngay sau khi có màu
                applyBackgroundColor(pPhotoUrl);
                applyNameTextColor(pPhotoUrl);
                applyCountTextColor(pPhotoUrl);
            }
        }

        // Chuyển bitmap đã tải cho extractPalette của ViewHolder
        public static void applyPaletteTo(AlbumViewHolder pVH,
                                           String pPhotoUrl,
                                           Bitmap pResource) {
            pVH.extractPalette(pPhotoUrl, pResource);
        }

        /**
         * Load và áp dụng background với màu từ ColorCache
         * Nếu chưa có màu thì tính toán bằng Palette không đồng bộ
         */
        public final void loadBackground(final String pPhotoUrl) {
            this.colorUrl = pPhotoUrl;
            // -1 means no stored background colour. Only the background entry decides whether the
            // bitmap is fetched, even if a text colour is missing.
            if (ColorCache.getInstance().getBackgroundColor(pPhotoUrl) != -1) { // Nếu pPhotoUrl đã có màu lưu trong cache
                applyBackgroundColor(pPhotoUrl);
                // A text colour that is not cached falls back to default_item_text_color.
                applyCountTextColor(pPhotoUrl);
                applyNameTextColor(pPhotoUrl);
            } else { // Tải bitmap để tính màu rồi lưu vào ColorCache
                // Without a background view no bitmap is fetched, and the name and count keep the
                // colours from the previous bind.
                if (this.background != null) {
                    ((RequestBuilder) this.requestManager.asBitmap()
                        .load(pPhotoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(new CustomTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object pResource, @Nullable Transition pTransition) {
                                // Colours from this bitmap are cached under pPhotoUrl, so a later
                                // bind of the same URL takes the cached branch above.
                                onBitmapReady((Bitmap) pResource, pTransition);
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable pPlaceholder) {}

                            public void onBitmapReady(@NonNull Bitmap pResource,
                                                      @Nullable Transition pTransition) {
                                // Dùng Palette để lấy màu chủ đạo
                                applyPaletteTo(AlbumViewHolder.this, pPhotoUrl, pResource);
                            }
                        });
                }
            }
        }

        /**
         * Xử lý sự kiện click vào item
         * Gọi callback với AlbumMGModel hiện tại
         */
        public void onItemClicked() {
            if (clickListener != null) {
                // model can be null before the first bind or after recycle(), and the listener
                // then receives null.
                clickListener.onAlbumClicked(model);
            }
        }

        /**
         * Áp dụng màu background từ cache hoặc màu mặc định
         */
        public final void applyBackgroundColor(final String pPhotoUrl) {
            final int storedColor = ColorCache.getInstance().getBackgroundColor(pPhotoUrl);
            if (this.background != null) {
                // -1 counts as no stored colour, and default_item_color is used instead.
                final int finalColor = (storedColor != -1) ? storedColor :
                    ContextCompat.getColor(background.getContext(),
                        R.color.default_item_color);
                this.background.setBackgroundColor(finalColor);
            }
        }

        /**
         * Áp dụng màu chữ cho nameView từ cache
         */
        public final void applyNameTextColor(final String pPhotoUrl) {
            // The name and count share a single cached text colour per URL.
            final int storedTextColor = ColorCache.getInstance().getTextColor(pPhotoUrl);
            if (this.nameView != null) {
                final int finalTextColor = (storedTextColor != -1) ? storedTextColor :
                    ContextCompat.getColor(nameView.getContext(),
                        R.color.default_item_text_color);
                this.nameView.setTextColor(finalTextColor);
            }
        }

        /**
         * Áp dụng màu chữ cho countView từ cache
         */
        public final void applyCountTextColor(final String pPhotoUrl) {
            final int storedTextColor = ColorCache.getInstance().getTextColor(pPhotoUrl);
            if (this.countView != null) {
                final int finalTextColor = (storedTextColor != -1) ? storedTextColor :
                    ContextCompat.getColor(countView.getContext(),
                        R.color.default_item_text_color);
                this.countView.setTextColor(finalTextColor);
            }
        }
    }

    // ===================================================================
    // DỌN DẸP ADAPTER
    // ===================================================================

    /**
     * Dọn dẹp adapter khi không còn sử dụng
     * Giải phóng các ViewHolder và listener
     */
    public void release() {
        // Dọn dẹp ViewHolder hiện tại
        if (viewHolder != null) {
            // Only the most recently created holder of each type is tracked, so only these two are
            // released here.
            this.viewHolder.recycle();
            this.viewHolder = null;
        }
        if (this.adViewHolder != null) {
            this.adViewHolder.destroy();
            this.adViewHolder = null;
        }
        // Bỏ tham chiếu listener
        this.clickListener = null;
    }

    // ===================================================================
    // PUBLIC API CHO CLASS NGOÀI
    // ===================================================================

    /**
     * Thiết lập listener để xử lý sự kiện click vào item
     * Listener sẽ nhận callback với AlbumMGModel khi user nhấn vào item
     */
    public void setOnAlbumClickListener(final OnAlbumClickListener pClickListener) {
        // Holders that already exist keep the listener they copied at creation.
        this.clickListener = pClickListener;
    }
}
