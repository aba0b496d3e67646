/*
 * Serializable wrapper around a map from attribute name to value, with a Gson deserializer that
 * builds it from a JSON object. Each member of the object becomes one map entry holding the
 * member's text. The deserializer always sets the map, while the no-argument constructor leaves it
 * null.
 */
package com.tellenia.p12.s1252.Model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProductAttribute implements Serializable
{
    /**
     * Null on an instance made with the no-argument constructor until setValues is called.
     */
    private Map<String, String> values;

    public ProductAttribute()
    {

    }

    public Map<String, String> getValues()
    {
        return values;
    }

    public void setValues(Map<String, String> values)
    {
        this.values = values;
    }

    /**
     * Turns each member of a JSON object into a map entry. A non-object element, such as an array,
     * a primitive or null, yields an empty map rather than a null one.
     */
    public static class ProductAttributeDeserializer implements JsonDeserializer<ProductAttribute>
    {
        @Override
        public ProductAttribute deserialize(JsonElement element,
                                            Type type, JsonDeserializationContext context)
                throws JsonParseException
        {
            ProductAttribute p = new ProductAttribute();
            Map<String, String> values = new HashMap<>();
            if (element.isJsonObject())
            {
                JsonObject object = (JsonObject) element;
                Set<Map.Entry<String, JsonElement>> set = object.entrySet();
                // A member whose value is a nested object or a JSON null throws from getAsString
                // instead of producing an entry.
                for (Map.Entry<String, JsonElement> e : set)
                {
                    // The value's plain text: a string unquoted and unescaped, a number as written
                    values.put(e.getKey(), e.getValue().getAsString());
                }
            }
            // The map is set even when empty, so getValues on a deserialized instance is never
            // null.
            p.setValues(values);
            return p;
        }
    }
}
