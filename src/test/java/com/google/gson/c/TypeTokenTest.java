/*
 * Builds TypeTokens from anonymous subclasses and checks that each keeps its full generic type:
 * the raw type, the first type argument and the toString form. It also checks equality, which
 * compares by type, not by instance, including two ways of getting a token for String.
 */
package com.google.gson.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypeTokenTest {

    @Test
    public void keepsTheTypeArgumentOfAGenericType() {
        TypeToken<Map<String, List<Integer>>> token = new TypeToken<Map<String, List<Integer>>>() { };
        ParameterizedType type = (ParameterizedType) token.getType();
        assertEquals(Map.class, token.getRawType());
        assertEquals(String.class, type.getActualTypeArguments()[0]);
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", token.toString());
        // A separate anonymous subclass with the same type argument is equal, while one differing
        // only in the inner list's element type is not.
        assertEquals(new TypeToken<Map<String, List<Integer>>>() { }, token);
        assertNotEquals(new TypeToken<Map<String, List<Long>>>() { }, token);
        assertEquals(TypeToken.get(String.class), TypeToken.get((Type) String.class));
    }
}
