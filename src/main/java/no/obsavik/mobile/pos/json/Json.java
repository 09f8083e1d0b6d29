/*
 * Keeps one shared Gson, built once in the enum constructor, which the static toJson and fromJson
 * helpers and gson() all use. Dates are written as 17-digit strings in year, month, day, hour,
 * minute, second, millisecond order. Byte arrays are written as Base64 text and Decimal values in
 * their string form, and the matching deserializers read these forms back. Adapters are registered
 * per type hierarchy, so subclasses of Date and Decimal use the same converters.
 */
package no.obsavik.mobile.pos.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Base64;
import java.util.Date;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.util.DateUtil;

public enum Json {
    INSTANCE;

    private final Gson gson;
    private final DateTimeFormatter yyyyMMddHHmmssSSS;

    /**
     * Runs once, when INSTANCE is first touched, so every caller shares the same configured Gson.
     */
    Json() {
        GsonBuilder builder = new GsonBuilder();

        ByteArrayToBase64TypeAdapter baSerializer = new ByteArrayToBase64TypeAdapter();

        this.gson = builder
                .registerTypeHierarchyAdapter(byte[].class, baSerializer)
                .registerTypeHierarchyAdapter(Date.class, new DateTypeAdapter())
                .registerTypeHierarchyAdapter(Decimal.class, new DecimalAdapter())
                .create();

        // Milliseconds are appended as a fixed three-digit field, so a 17-character value splits
        // by position: four year digits, two each for month, day, hour, minute and second, then
        // three for milliseconds.
        this.yyyyMMddHHmmssSSS = new DateTimeFormatterBuilder()
                .appendPattern("yyyyMMddHHmmss")
                .appendValue(ChronoField.MILLI_OF_SECOND, 3).toFormatter();
    }

    public static String toJson(Object o) {
        return INSTANCE.gson.toJson(o);
    }

    public static <T> T fromJson(String s, Class<T> clazz) {
        return INSTANCE.gson.fromJson(s, clazz);
    }

    public Gson gson() {
        return gson;
    }

    private static class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Parses with DateUtil's matching 17-digit pattern; a blank string gives null, and a
            // malformed one surfaces as IllegalArgumentException from DateUtil.parse.
            return json == null ? null : DateUtil.parse(json.getAsString(), DateUtil.yyyyMMddHHmmssSSS);
        }

        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            return date == null ? null : new JsonPrimitive(DateUtil.format(date, DateUtil.yyyyMMddHHmmssSSS));
        }
    }

    private static class LocalDateTimeTypeAdapter implements JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {
        @Override
        public LocalDateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Uses the enum's own formatter rather than DateUtil, giving the same digit layout for
            // LocalDateTime values.
            return json == null ? null : LocalDateTime.parse(json.getAsString(), INSTANCE.yyyyMMddHHmmssSSS);
        }

        @Override
        public JsonElement serialize(LocalDateTime localDateTime, Type type, JsonSerializationContext context) {
            return localDateTime == null ? null : new JsonPrimitive(INSTANCE.yyyyMMddHHmmssSSS.format(localDateTime));
        }
    }

    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>,
            JsonDeserializer<byte[]> {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return Base64.getDecoder().decode(json.getAsString());
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            // Uses the standard Base64 alphabet with padding; for example, the bytes 1, 2, 3
            // become "AQID".
            return new JsonPrimitive(Base64.getEncoder().encodeToString(src));
        }
    }

    private static class DecimalAdapter implements JsonSerializer<Decimal>,
            JsonDeserializer<Decimal> {
        @Override
        public Decimal deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null) {
                return null;
            }
            // Accepts number and string tokens alike and keeps the written scale: "12.50" gives
            // unscaled 1250 with scale 2, and that scale is passed on to Decimal.make.
            BigDecimal d = new BigDecimal(json.getAsString());
            return Decimal.make(d, d.scale());
        }

        @Override
        public JsonElement serialize(Decimal src, Type typeOfSrc, JsonSerializationContext context) {
            // Written as a JSON string, not a number, using Decimal's toString.
            return src == null ? null : new JsonPrimitive(src.toString());
        }
    }
}
