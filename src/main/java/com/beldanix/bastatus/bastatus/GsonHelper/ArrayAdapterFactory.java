/*
 * Lets Gson read a List field from either a JSON array or one bare value. create gives Gson a
 * ListAdapter only for parameterized List types, built around the element type's own adapter. For
 * other types it returns null, so Gson picks its usual adapter. Writing produces an array, or a
 * JSON null for a null list.
 */
package com.beldanix.bastatus.bastatus.GsonHelper;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every List field from either a JSON array or a single object: the service sends a list of
 * one as the bare object, which becomes a list of one here.
 */
public class ArrayAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        // A raw List has no element type to read with, so it also falls back to Gson's default
        // adapter.
        if (typeToken.getRawType() != List.class || !(type instanceof ParameterizedType)) {
            return null;
        }
        // For List<Sector> this is Sector, whose adapter then reads each element.
        Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        return (TypeAdapter<T>) new ListAdapter<>(gson.getAdapter(TypeToken.get(elementType)));
    }

    private static class ListAdapter<E> extends TypeAdapter<List<E>> {
        private final TypeAdapter<E> elementAdapter;

        ListAdapter(TypeAdapter<E> elementAdapter) {
            this.elementAdapter = elementAdapter;
        }

        @Override
        public List<E> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            List<E> list = new ArrayList<>();
            // An array fills the list element by element, so an empty array gives an empty list,
            // not null. Any other token, such as a lone object, becomes a list of one.
            if (in.peek() == JsonToken.BEGIN_ARRAY) {
                in.beginArray();
                while (in.hasNext()) {
                    list.add(elementAdapter.read(in));
                }
                in.endArray();
            } else {
                list.add(elementAdapter.read(in));
            }
            return list;
        }

        @Override
        public void write(JsonWriter out, List<E> list) throws IOException {
            if (list == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (E element : list) {
                elementAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
