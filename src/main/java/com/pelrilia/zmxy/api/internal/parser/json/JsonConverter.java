/*
 * Turns a JSON reply into a typed response by reflection. toResponse finds the wrapper object,
 * fromJson wraps it in a Reader, and fromReader walks the target class's annotated fields, pulling
 * each value from that Reader. Nested objects and list items go back through fromJson, so the
 * mapping recurses to any depth.
 */
package com.pelrilia.zmxy.api.internal.parser.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.pelrilia.zmxy.api.ZhimaApiException;
import com.pelrilia.zmxy.api.ZhimaConstants;
import com.pelrilia.zmxy.api.ZhimaResponse;
import com.pelrilia.zmxy.api.internal.mapping.ApiField;
import com.pelrilia.zmxy.api.internal.mapping.ApiListField;
import com.pelrilia.zmxy.api.internal.mapping.Converter;
import com.pelrilia.zmxy.api.internal.mapping.Reader;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a reply of the form {"&lt;method, dots as underscores&gt;_response": {...}} and fills the
 * response class from the object under that key.
 */
public class JsonConverter implements Converter {

    /**
     * Field types copied straight from the JSON value by a TypeUtils cast; any other non-list type
     * is mapped as a nested object.
     */
    private static final List<Class<?>> PRIMITIVE_TYPES = Arrays.<Class<?>>asList(String.class, Long.class,
            Integer.class, Boolean.class);

    public <T extends ZhimaResponse> T toResponse(String rsp, Class<T> clazz) throws ZhimaApiException {
        JSONObject root;
        try {
            root = JSON.parseObject(rsp);
        } catch (RuntimeException e) {
            // Parse failures from fastjson, such as an HTML error page, surface as the checked
            // ZhimaApiException with the cause kept.
            throw new ZhimaApiException(e);
        }
        if (root != null) {
            // The first key in the object's iteration order that ends in the suffix and holds an
            // object wins; a matching key holding a string or an array is skipped.
            for (String key : root.keySet()) {
                if (key.endsWith(ZhimaConstants.RESPONSE_SUFFIX) && root.get(key) instanceof JSONObject) {
                    return fromJson(root.getJSONObject(key), clazz);
                }
            }
        }
        // Reached when the text parsed to no object or no key qualified; the whole reply goes into
        // the message.
        throw new ZhimaApiException("no " + ZhimaConstants.RESPONSE_SUFFIX + " object in the reply: " + rsp);
    }

    private <T> T fromJson(final JSONObject json, Class<T> clazz) throws ZhimaApiException {
        return fromReader(new Reader() {

            public boolean hasReturnField(Object name) {
                return json.containsKey(name);
            }

            public Object getPrimitiveObject(Object name) {
                return json.get(name);
            }

            public Object getObject(Object name, Class<?> type) throws ZhimaApiException {
                Object value = json.get(name);
                // Absent keys, and values that are not objects, such as strings or null, leave the
                // field null.
                return value instanceof JSONObject ? fromJson((JSONObject) value, type) : null;
            }

            public List<?> getListObjects(Object listName, Object itemName, Class<?> subType) throws ZhimaApiException {
                // The list stands either under its own name or, wrapped, under its items' name.
                Object value = json.get(listName);
                // Wrapped form, e.g. {"items":{"item":[...]}} with item name "item"; a bare array
                // skips this step, and with no item name the wrapped lookup finds no array.
                if (value instanceof JSONObject) {
                    value = ((JSONObject) value).get(itemName);
                }
                if (!(value instanceof JSONArray)) {
                    return null;
                }
                List<Object> list = new ArrayList<Object>();
                for (Object item : (JSONArray) value) {
                    // Objects map recursively; anything else, such as a string tag, is cast to
                    // subType directly.
                    list.add(item instanceof JSONObject ? fromJson((JSONObject) item, subType)
                            : TypeUtils.castToJavaBean(item, subType));
                }
                return list;
            }
        }, clazz);
    }

    private <T> T fromReader(Reader reader, Class<T> clazz) throws ZhimaApiException {
        try {
            // The class needs a no-argument constructor; fields the reply lacks keep the values it
            // sets.
            T target = clazz.getDeclaredConstructor().newInstance();
            // Walks up through the superclasses so annotated fields inherited from a base response
            // get filled too.
            for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    ApiField jsonField = field.getAnnotation(ApiField.class);
                    ApiListField listField = field.getAnnotation(ApiListField.class);
                    // ApiListField names the list key and takes precedence; on a list field, an
                    // ApiField value is the item key instead.
                    String name = listField != null ? listField.value() : jsonField != null ? jsonField.value() : null;
                    // Unannotated fields and keys missing from the reply are skipped; a key
                    // present with JSON null still sets the field to null.
                    if (name == null || !reader.hasReturnField(name)) {
                        continue;
                    }
                    Object value;
                    if (listField != null) {
                        // The field must be declared with a class type argument, e.g. List<Item>,
                        // whose Item becomes the element type.
                        Class<?> subType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                        value = reader.getListObjects(name, jsonField == null ? null : jsonField.value(), subType);
                    } else if (PRIMITIVE_TYPES.contains(field.getType())) {
                        // E.g. a JSON 1, read as an Integer, becomes Long 1 for a Long field.
                        value = TypeUtils.castToJavaBean(reader.getPrimitiveObject(name), field.getType());
                    } else {
                        value = reader.getObject(name, field.getType());
                    }
                    field.setAccessible(true);
                    field.set(target, value);
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new ZhimaApiException(e);
        }
    }
}
