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

import sf.AppHelper;
import utils.ClickListener;
import utils.ColorCache;
import sf.ImageCacheManager;

import imageurl.ImageUrlHelper;

import tanu.anime.wallpaper.R;
import tanu.anime.wallpaper.models.table_room.SearchMGModel;

public class SearchAdapter extends RecyclerView.Adapter {

    // ========================================================================================
    // INTERFACE LẮNG NGHE SỰ KIỆN VÀ DỮ LIỆU
    // ========================================================================================

    public interface OnSearchClickListener {
        void onSearchClicked(SearchMGModel searchResult);
    }

    // ========================================================================================
    // THUỘC TÍNH CHÍNH
    // ========================================================================================

    // Danh sách kết quả tìm kiếm hiện tại
    public final List<SearchMGModel> items = new ArrayList<>();
    
    // RequestManager của Glide để load ảnh từ URL
    public final RequestManager requestManager;
    
    // Listener để xử lý sự kiện click vào item
    public OnSearchClickListener clickListener;

    // Giữ tham chiếu tới ViewHolder tạo gần nhất (để cleanup sau)
    public SearchViewHolder viewHolder;

    // Khởi tạo SearchAdapter gắn với Fragment để Glide theo vòng đời của Fragment
    public SearchAdapter(final Fragment pFragment) {
        this.requestManager = Glide.with(pFragment);
    }

    // ===================================================================
    // CẬP NHẬT DANH SÁCH KẾT QUẢ TÌM KIẾM
    // ===================================================================
    
    /**
     * Cập nhật danh sách kết quả tìm kiếm với animation diff tự động
     * DiffUtil tính toán các thay đổi để chỉ animate những phần cần thiết
     * @param newList Danh sách kết quả tìm kiếm mới
     */
    public void submitList(final List<SearchMGModel> newList) {
        // The diff is computed before clearing because the callback holds this.items itself.
        // Clearing first would make the old side empty and every row an insertion.
        final DiffUtil.DiffResult diffResult = 
            DiffUtil.calculateDiff(new SearchDiffCallback(this.items, newList));
        
        // Cập nhật danh sách và apply diff animation
        this.items.clear();
        this.items.addAll(newList);
        // Updates are dispatched after the new contents are in place, so the notifications match
        // the new item count.
        diffResult.dispatchUpdatesTo(this);
    }

    // Trả về tổng số item trong danh sách kết quả tìm kiếm
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Gắn dữ liệu từ danh sách items vào từng ViewHolder khi cần hiển thị item
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder pHolder, final int pPosition) {
        // A negative position binds nothing, and the holder keeps its previous content.
        if (pPosition < 0) {
            return;
        }
        
        final SearchMGModel item = this.items.get(pPosition);
        if (item != null && pHolder instanceof SearchViewHolder) {
            ((SearchViewHolder) pHolder).bind(item);
        }
    }

    // Tạo ViewHolder mới (inflate layout item_search.xml) khi RecyclerView yêu cầu
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup pParent, final int pViewType) {
        // Only the latest holder is kept in this field, and release() reaches that one alone. The
        // holder copies clickListener now, so a listener set later does not reach holders that
        // already exist.
        this.viewHolder =
                new SearchViewHolder(this.clickListener, this.requestManager, LayoutInflater
                        .from(pParent.getContext()).inflate(R.layout.item_search, pParent, false));
        return this.viewHolder;
    }

    // ===================================================================
    // CLASS CHỨA THUẬT TOÁN SO SÁNH DANH SÁCH
    // DiffUtil.Callback so sánh danh sách cũ và mới
    // ===================================================================
    
    /**
     * DiffUtil.Callback cho việc so sánh danh sách kết quả tìm kiếm cũ và mới
     */
    public static class SearchDiffCallback extends DiffUtil.Callback {
        public final List<SearchMGModel> oldList;
        public final List<SearchMGModel> newList;

        /**
         * Khởi tạo callback với hai danh sách cần so sánh
         */
        public SearchDiffCallback(final List<SearchMGModel> pOldList, 
                          final List<SearchMGModel> pNewList) {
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
            // This returns the default, which is no payload, so a changed result is rebound in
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
    // CLASS CHỨA VIEW HOLDER CHO MỖI ITEM KẾT QUẢ TÌM KIẾM
    // ===================================================================
    
    /**
     * ViewHolder chứa các view cho một item trong RecyclerView kết quả tìm kiếm
     * Tích hợp với ColorCache để hiển thị màu nền và màu chữ hài hòa
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        // Container chính của item
        public final ConstraintLayout container;
        
        // ShapeableImageView hiển thị thumbnail
        public final ShapeableImageView thumbnail;
        
        // View nền phía sau nameView, được tô màu lấy từ Palette
        public final View background;
        
        // TextView hiển thị nameSearch của SearchMGModel
        public final TextView nameView;
        
        // TextView hiển thị totalImg của SearchMGModel
        public final TextView countView;

        // RequestManager của Glide để load thumbnail
        public final RequestManager requestManager;
        
        // Listener được gọi khi người dùng nhấn vào item
        public OnSearchClickListener clickListener;
        
        // Dữ liệu kết quả tìm kiếm hiện tại của item
        public SearchMGModel model;

        // URL whose colours this item shows since its latest bind
        public String colorUrl;

        /**
         * Khởi tạo ViewHolder với pView và listener sự kiện click
         */
        public SearchViewHolder(
                final OnSearchClickListener pClickListener,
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
         * Liên kết dữ liệu từ SearchMGModel vào UI
         * Load thumbnail và áp dụng màu từ ColorCache
         */
        public void bind(final SearchMGModel searchResult) {
            // Validate input parameters
            if (searchResult == null) {
                return;
            }
            
            // The model is stored before any loading starts, so a click during loading already
            // reports this result.
            this.model = searchResult;
            
            // Xác định URL cho thumbnail image từ SearchMGModel
            final String thumbnailUrl = ImageUrlHelper.getInstance()
                    .buildUrl(searchResult.thumbImage, ImageCacheManager.getInstance().getBaseUrl());

            // Load ảnh của kết quả tìm kiếm vào ShapeableImageView
            if (thumbnail != null) {
                // The thumbnail shows the thumbnail variant of the URL, but colours are keyed by
                // the colour variant of the same URL. The displayed URL and the colour cache key
                // therefore differ.
                final String photoUrl = ImageCacheManager.getInstance().applyVariant(
                    thumbnailUrl,
                    ImageCacheManager.getInstance().getThumbnailVariant()
                );

                // Load ảnh vào thumbnail bằng Glide
                this.requestManager.load(photoUrl).into(this.thumbnail);
            }

            // Hiển thị nameSearch của kết quả tìm kiếm ra UI
            if (this.nameView != null) {
                // With "%s" a null nameSearch is shown as the text "null".
                this.nameView.setText(String.format(Locale.getDefault(),
                        "%s",
                        searchResult.nameSearch));
            }

            // Hiển thị totalImg của kết quả tìm kiếm ra UI
            if (countView != null) {
                // "%d" requires an integer totalImg. For example, 25 gives "25 img", and the
                // digits follow the default locale.
                this.countView.setText(String.format(Locale.getDefault(),
                        "%d img",
                        searchResult.totalImg));
            }

            // Load background
            String colorVariantUrl = ImageCacheManager.getInstance().applyVariant(
                thumbnailUrl,
                ImageCacheManager.getInstance().getColorVariant()
            );
            // Colours are stored per colour-variant URL, so results with the same thumbnail share
            // one cached colour pair.
            this.loadBackground(colorVariantUrl);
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
                                applyPaletteTo(SearchViewHolder.this, pPhotoUrl, pResource);
                            }
                        });
                }
            }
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
        public static void applyPaletteTo(SearchViewHolder pVH,
                                           String pPhotoUrl,
                                           Bitmap pResource) {
            pVH.extractPalette(pPhotoUrl, pResource);
        }

        /**
         * Áp dụng màu background từ cache hoặc màu mặc định
         */
        public final void applyBackgroundColor(final String pPhotoUrl) {
            // -1 counts as no stored colour, and default_item_color is used instead.
            final int storedColor = ColorCache.getInstance().getBackgroundColor(pPhotoUrl);
            if (this.background != null) {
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

        /**
         * Xử lý sự kiện click vào item
         * Gọi callback với SearchMGModel hiện tại
         */
        public void onItemClicked() {
            // model can be null before the first bind or after recycle(), and the listener then
            // receives null.
            if (clickListener != null) {
                clickListener.onSearchClicked(model);
            }
        }
    }

    // ===================================================================
    // DỌN DẸP ADAPTER
    // ===================================================================
    
    /**
     * Dọn dẹp adapter khi không còn sử dụng
     * Giải phóng ViewHolder và listener
     */
    public void release() {
        // Dọn dẹp ViewHolder hiện tại
        if (viewHolder != null) {
            // Only the most recently created holder is tracked, so only it is recycled here.
            this.viewHolder.recycle();
            this.viewHolder = null;
        }
        // Bỏ tham chiếu listener
        this.clickListener = null;
    }

    // ===================================================================
    // PUBLIC API CHO CLASS NGOÀI
    // ===================================================================
    
    /**
     * Thiết lập listener để xử lý sự kiện click vào item
     * Listener sẽ nhận callback với SearchMGModel khi user nhấn vào item
     */
    public void setOnSearchClickListener(final OnSearchClickListener pClickListener) {
        // Holders that already exist keep the listener they copied at creation.
        this.clickListener = pClickListener;
    }
}
