/*
 * Provides one lazily built Gson that is lenient about empty and null values, plus helpers that
 * serialize and parse through it. The adapters for int, float and double, boxed and primitive,
 * turn an empty JSON string into zero. The String adapter reads JSON null as an empty string and
 * writes null or the text "null" as an empty string. fromJson2 parses once and then passes the
 * result through convert, which writes it to JSON and parses it again, so every value passes the
 * adapters twice.
 */
package com.mivaro.base.login.flow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 类说明 Gson工具类
 **/
public class GsonUtils {

    /**
     * volatile so the double-checked lock in getGson lets other threads see only a fully built
     * Gson.
     */
    private static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // Boxed and primitive types are registered separately because Gson matches
                    // registered adapters by exact type; without the primitive entries an int
                    // field would skip IntegerTypeAdapter.
                    builder.registerTypeAdapter(Double.class, new DoubleTypeAdapter());
                    builder.registerTypeAdapter(double.class, new DoubleTypeAdapter());
                    builder.registerTypeAdapter(Float.class, new FloatTypeAdapter());
                    builder.registerTypeAdapter(float.class, new FloatTypeAdapter());
                    builder.registerTypeAdapter(Integer.class, new IntegerTypeAdapter());
                    builder.registerTypeAdapter(int.class, new IntegerTypeAdapter());
                    builder.registerTypeAdapter(String.class, new StringTypeAdapter());
                    // Without this, null fields are left out of the output; with it they are
                    // written, and null String fields go to StringTypeAdapter.write, which emits
                    // an empty string.
                    builder.serializeNulls();
                    gson = builder.create();
                }
            }
        }
        return gson;
    }

    /**
     * Gson.toJson(null) yields the text null, so a null src gives "null", not an empty string.
     */
    public static String toJson2(Object src) {
        String json = "";
        if (getGson() != null) {
            json = getGson().toJson(src);
        }
        return json;
    }

    /**
     * For a class with an int field a, {"a":""} parses to a = 0, convert writes it as {"a":0}, and
     * the second parse reads back 0. A null or empty json parses to null, which convert turns into
     * "null" and back into null.
     */
    public static <T> T fromJson2(String json, Class<T> clazz) {
        T result = null;
        if (getGson() != null) {
            result = convert(getGson().fromJson(json, clazz), clazz);
        }
        return result;
    }

    /**
     * Maps any object onto clazz through its JSON form, for example a Map into a typed class.
     */
    public static <T> T convert(Object json, Class<T> clazz) {
        T result = null;
        if (getGson() != null) {
            result = getGson().fromJson(toJson2(json), clazz);
        }
        return result;
    }

    /**
     * Registered as a bare TypeAdapter, so JSON null reaches read and Java null reaches write
     * instead of being handled by Gson first.
     */
    static class StringTypeAdapter extends TypeAdapter<String> {

        @Override
        public String read(JsonReader reader) throws IOException {
            return readString(reader);
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            writeString(writer, value);
        }

        public String readString(JsonReader reader) throws IOException {
            // The null token must be consumed with nextNull, or the reader stays on it and the
            // next read fails.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }

            // nextString also accepts numbers and returns their text, so 12 reads as "12"; a
            // boolean, object or array here throws.
            return reader.nextString();
        }

        public void writeString(JsonWriter writer, String value) throws IOException {
            // null is tested first, so equals is never called on null; the text "null" is treated
            // like a Java null.
            if (value == null || value.equals("null")) {
                writer.value("");
            } else {
                writer.value(value);
            }
        }

    }

    static class IntegerTypeAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

        @Override
        public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return deserializeInt(json, type, context);
        }

        @Override
        public JsonElement serialize(Integer src, Type type, JsonSerializationContext context) {
            return serializeInt(src, type, context);
        }

        public Integer deserializeInt(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                // getAsString throws for a JSON object; the catch then lets getAsInt report the
                // error.
                String str = json.getAsString();
                if (str.equals("")) {
                    return 0;
                }
            } catch (Exception e) {
                // not readable as a string; fall through to the numeric parse
            }

            try {
                // A quoted "42" and a bare 42 both give 42. Text such as "abc" raises
                // NumberFormatException, rewrapped as JsonSyntaxException so Gson reports it as a
                // parse error.
                return json.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        public JsonElement serializeInt(Integer src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    static class FloatTypeAdapter implements JsonDeserializer<Float>, JsonSerializer<Float> {
        @Override
        public Float deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return deserializeFloat(json, type, context);
        }

        @Override
        public JsonElement serialize(Float src, Type type, JsonSerializationContext context) {
            return serializeFloat(src, type, context);
        }

        /**
         * Same rule as deserializeInt: "" gives 0.0F, while "1.5" or 1.5 gives 1.5F.
         */
        public Float deserializeFloat(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                String str = json.getAsString();
                if (str.equals("")) {
                    return 0.0F;
                }
            } catch (Exception e) {
                // not readable as a string; fall through to the numeric parse
            }

            try {
                // Only an exactly empty string maps to zero; " " is not empty, so it reaches here
                // and fails with NumberFormatException.
                return json.getAsFloat();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        public JsonElement serializeFloat(Float src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    static class DoubleTypeAdapter implements JsonDeserializer<Double>, JsonSerializer<Double> {
        @Override
        public Double deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return deserializeDouble(json, type, context);
        }

        @Override
        public JsonElement serialize(Double src, Type type, JsonSerializationContext context) {
            return serializeDouble(src, type, context);
        }

        /**
         * Same pattern for doubles: "" becomes 0.0, "3.25" or 3.25 becomes 3.25, and text that
         * does not parse throws JsonSyntaxException.
         */
        public Double deserializeDouble(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                String str = json.getAsString();
                if (str.equals("")) {
                    return 0.0;
                }
            } catch (Exception e) {
                // not readable as a string; fall through to the numeric parse
            }

            try {
                return json.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        public JsonElement serializeDouble(Double src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }
}
