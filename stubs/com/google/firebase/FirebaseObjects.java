// Part of the Firebase stand-ins: turns the app's objects (public fields) into maps of plain
// values and back, as Firestore's and the Realtime Database's own mappers do. Whole numbers are
// kept as Long and others as Double; fields marked @Exclude are left out.
package com.google.firebase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseObjects {
    private FirebaseObjects() {
    }

    public static Object toValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Date) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(toValue(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type become their String.valueOf text, whereas Firestore's mapper
                // rejects maps with non-string keys.
                map.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return map;
        }
        if (value.getClass().getName().startsWith("com.google.firebase.")) {
            return value;
        }
        return toMap(value);
    }

    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Only public fields are read, whereas Firestore's and the Realtime Database's mappers
        // also use public getters.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || excluded(field)) {
                continue;
            }
            try {
                map.put(field.getName(), toValue(field.get(object)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static boolean excluded(Field field) {
        return field.isAnnotationPresent(com.google.firebase.firestore.Exclude.class)
                || field.isAnnotationPresent(com.google.firebase.database.Exclude.class);
    }

    public static <T> T toObject(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value) && !(value instanceof Map)) {
            return type.cast(value);
        }
        // Any value becomes its String.valueOf text, whereas Firestore's mapper throws when a
        // non-string is read into a String.
        if (type == String.class) {
            return type.cast(String.valueOf(value));
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("cannot map " + value + " to " + type.getName());
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    field = type.getField(String.valueOf(entry.getKey()));
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (!Modifier.isStatic(field.getModifiers()) && !excluded(field)) {
                    field.set(object, fieldValue(entry.getValue(), field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot map to " + type.getName(), e);
        }
    }

    private static Object fieldValue(Object value, Class<?> type) {
        if (value == null) {
            return type.isPrimitive() ? (type == boolean.class ? Boolean.FALSE : toNumber(0L, type)) : null;
        }
        if (value instanceof Number && (type.isPrimitive() || Number.class.isAssignableFrom(type))) {
            return toNumber((Number) value, type);
        }
        if (value instanceof List && List.class.isAssignableFrom(type)) {
            return new ArrayList<>((List<?>) value);
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(type)) {
            return toObject(value, type);
        }
        return value;
    }

    private static Object toNumber(Number number, Class<?> type) {
        // intValue wraps a Long beyond 32 bits, whereas Firestore's mapper throws on a number
        // outside the int range.
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        return number;
    }
}
