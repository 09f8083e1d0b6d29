/*
 * Holds one shared Gson instance, created once when the enum initialises. It reads and writes Date
 * values as 17-digit timestamps in year-month-day-hour-minute-second-millisecond order with no
 * separators, and every other type uses Gson's defaults. toJson is a static shortcut to it, and
 * gson() exposes it so a Retrofit converter can use the same rules.
 */
package no.obsavik.appupdater.interactors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum Json {
    INSTANCE;

    private final Gson gson;

    Json() {
        // Each call builds its own SimpleDateFormat instead of sharing one, because that class is
        // not thread-safe.
        JsonSerializer<Date> dateJsonSerializer = (date, type, jsonSerializationContext) ->
              date == null ? null : new JsonPrimitive(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date));

        JsonDeserializer<Date> dateJsonDeserializer = (json, typeOfT, context) -> {
            Date date;
            try {
                // Any parse failure becomes null, including a value that getAsString cannot read,
                // such as an object. A bad timestamp therefore leaves the field empty instead of
                // failing the whole document.
                date = json == null ? null : new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(json.getAsString());
            } catch (Exception e) {
                date = null;
            }
            return date;
        };

        // The serializer and deserializer are registered separately for Date.class, and Gson
        // combines them into one adapter.
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, dateJsonSerializer)
                .registerTypeAdapter(Date.class, dateJsonDeserializer)
                .create();
    }

    public static String toJson(Object obj) {
        return INSTANCE.gson.toJson(obj);
    }

    public Gson gson() {
        return gson;
    }
}
