package com.google.gson.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypeTokenTest {

    @Test
    public void keepsTheTypeArgumentOfAGenericType() {
        a<Map<String, List<Integer>>> token = new a<Map<String, List<Integer>>>() { };
        ParameterizedType type = (ParameterizedType) token.e();
        assertEquals(Map.class, token.c());
        assertEquals(String.class, type.getActualTypeArguments()[0]);
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", token.toString());
        assertEquals(new a<Map<String, List<Integer>>>() { }, token);
        assertNotEquals(new a<Map<String, List<Long>>>() { }, token);
        assertEquals(a.a(String.class), a.b(String.class));
    }
}
