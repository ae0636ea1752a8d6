/*
 * Turns a list of strings into a JSON array string and back, with a new Gson on each call.
 */
package tanu.anime.wallpaper.data.room_sqlite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public abstract class RoomTypeConverter {
    public static String toJson(List<String> value) {
        return new Gson().toJson(value);
    }

    public static List<String> fromJson(String value) {
        // The TypeToken subclass keeps the List<String> element type that erasure would otherwise
        // drop.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }
}
