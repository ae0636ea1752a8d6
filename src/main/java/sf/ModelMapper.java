/*
 * Copies data between three kinds of models, field by field, through one lazily built shared
 * instance. Each count wrapper (AlbAndCount, ImgAndCount, SearchAndCount) goes from its GT form to
 * its SQL form by carrying total and dataResponse across. An ImageMGModel becomes a BookmarkModel
 * or HistoryModel row with the same id and eleven copied fields. toImage turns either kind of row
 * back, and toImages does the same for a mixed list. The mapper keeps no state between calls, so
 * its methods can be called in any order.
 */
package sf;

import java.util.ArrayList;
import java.util.List;

import tanu.anime.wallpaper.models.AlbAndCountGTModel;
import tanu.anime.wallpaper.models.AlbAndCountSQLModel;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.ImgAndCountGTModel;
import tanu.anime.wallpaper.models.ImgAndCountSQLModel;
import tanu.anime.wallpaper.models.SearchAndCountGTModel;
import tanu.anime.wallpaper.models.SearchAndCountSQLModel;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;
import tanu.anime.wallpaper.models.table_room.HistoryModel;

/**
 * Converts the server JSON models to the app models and images to and from their Room rows.
 */
public class ModelMapper {
    /**
     * Volatile so that a thread reading instance outside the lock sees a fully built object, which
     * the double-checked locking below relies on.
     */
    private static volatile ModelMapper instance;

    public static ModelMapper getInstance() {
        if (instance == null) {
            synchronized (ModelMapper.class) {
                // Checked again under the lock: a thread that waited here while another built the
                // instance must not build a second one.
                if (instance == null) {
                    instance = new ModelMapper();
                }
            }
        }
        return instance;
    }

    public AlbAndCountSQLModel mapAlbums(AlbAndCountGTModel source) {
        AlbAndCountSQLModel model = new AlbAndCountSQLModel();
        model.total = source.total;
        // Assigned, not copied: the SQL model and the GT model hold the same dataResponse value,
        // so changing its contents through one shows through the other; the same holds in
        // mapImages and mapSearch.
        model.dataResponse = source.dataResponse;
        return model;
    }

    public ImgAndCountSQLModel mapImages(ImgAndCountGTModel source) {
        ImgAndCountSQLModel model = new ImgAndCountSQLModel();
        model.total = source.total;
        model.dataResponse = source.dataResponse;
        return model;
    }

    public SearchAndCountSQLModel mapSearch(SearchAndCountGTModel source) {
        SearchAndCountSQLModel model = new SearchAndCountSQLModel();
        model.total = source.total;
        model.dataResponse = source.dataResponse;
        return model;
    }

    /**
     * The row id is the image's own idImage, so a bookmark matches its image by id. timeBookmark
     * is left for the caller.
     */
    public BookmarkModel toBookmark(ImageMGModel image) {
        // The image's id goes to the row's constructor; a null image throws NullPointerException
        // here before any field is copied.
        BookmarkModel model = new BookmarkModel(image.idImage);
        model.dateImageModified = image.dateImageModified;
        model.heightImg = image.heightImg;
        model.indexNewest = image.indexNewest;
        model.indexSuggest = image.indexSuggest;
        model.indexTop = image.indexTop;
        model.linkImage = image.linkImage;
        model.listNameAlbum = image.listNameAlbum;
        model.listNameTagNormal = image.listNameTagNormal;
        model.listNameTagPecial = image.listNameTagPecial;
        model.thumbImage = image.thumbImage;
        model.widthImg = image.widthImg;
        return model;
    }

    /**
     * Like toBookmark; timeHistory is left for the caller.
     */
    public HistoryModel toHistory(ImageMGModel image) {
        HistoryModel model = new HistoryModel(image.idImage);
        model.dateImageModified = image.dateImageModified;
        model.heightImg = image.heightImg;
        model.indexNewest = image.indexNewest;
        model.indexSuggest = image.indexSuggest;
        model.indexTop = image.indexTop;
        model.linkImage = image.linkImage;
        model.listNameAlbum = image.listNameAlbum;
        model.listNameTagNormal = image.listNameTagNormal;
        model.listNameTagPecial = image.listNameTagPecial;
        model.thumbImage = image.thumbImage;
        model.widthImg = image.widthImg;
        return model;
    }

    /**
     * Copies back the id and the same eleven fields toBookmark wrote; ImageMGModel has no place
     * for the bookmark time, so a round trip keeps everything but that.
     */
    public ImageMGModel toImage(BookmarkModel row) {
        ImageMGModel image = new ImageMGModel();
        image.idImage = row.idImage;
        image.dateImageModified = row.dateImageModified;
        image.heightImg = row.heightImg;
        image.indexNewest = row.indexNewest;
        image.indexSuggest = row.indexSuggest;
        image.indexTop = row.indexTop;
        image.linkImage = row.linkImage;
        image.listNameAlbum = row.listNameAlbum;
        image.listNameTagNormal = row.listNameTagNormal;
        image.listNameTagPecial = row.listNameTagPecial;
        image.thumbImage = row.thumbImage;
        image.widthImg = row.widthImg;
        return image;
    }

    /**
     * Overloads are chosen by the static argument type, so toImages casts each row before calling.
     */
    public ImageMGModel toImage(HistoryModel row) {
        ImageMGModel image = new ImageMGModel();
        image.idImage = row.idImage;
        image.dateImageModified = row.dateImageModified;
        image.heightImg = row.heightImg;
        image.indexNewest = row.indexNewest;
        image.indexSuggest = row.indexSuggest;
        image.indexTop = row.indexTop;
        image.linkImage = row.linkImage;
        image.listNameAlbum = row.listNameAlbum;
        image.listNameTagNormal = row.listNameTagNormal;
        image.listNameTagPecial = row.listNameTagPecial;
        image.thumbImage = row.thumbImage;
        image.widthImg = row.widthImg;
        return image;
    }

    /**
     * Takes bookmark or history rows, in order; rows of any other type are skipped.
     */
    public List<ImageMGModel> toImages(List<?> rows) {
        List<ImageMGModel> images = new ArrayList<>();
        // A null element fails both instanceof tests and is skipped like any other type; for
        // [bookmark, "x", history] the result holds two images in that order.
        for (Object row : rows) {
            if (row instanceof BookmarkModel) {
                images.add(toImage((BookmarkModel) row));
            } else if (row instanceof HistoryModel) {
                images.add(toImage((HistoryModel) row));
            }
        }
        // Always a new list; an empty input gives an empty list, never null.
        return images;
    }
}
