package com.google.gson.c;

import com.google.gson.b.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {
	final Type b_3;
	final Class<? super T> a_4;
	final int c;

	/**
	 * Protected, so it is reached only through a subclass such as new a<List<String>>() {}. The
	 * type argument survives erasure there and d can read it.
	 */
	protected a() {
		b_3 = d(getClass());
		a_4 = (Class<? super T>) b.k(b_3);
		c = b_3.hashCode();
	}

	public static <T> a<T> a(Class<T> clazz) {
		return new a(clazz);
	}

	public static a<?> b(Type type) {
		return new a(type);
	}

	static Type d(Class<?> clazz) {
		Type genericSuperclass = clazz.getGenericSuperclass();
		// A subclass that gives no type argument has a plain Class as its superclass. The check
		// fails with a clear message instead of a ClassCastException.
		if (genericSuperclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		return b.b(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
	}

	public final Class<? super T> c() {
		return a_4;
	}

	public final Type e() {
		return b_3;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof a && b.f(b_3, ((a) o).b_3);
	}

	@Override
	public final int hashCode() {
		return c;
	}

	@Override
	public final String toString() {
		return b.u(b_3);
	}

	a(Type type) {
		com.google.gson.b.a.b(type);
		b_3 = b.b((Type) type);
		a_4 = (Class<? super T>) b.k(b_3);
		c = b_3.hashCode();
	}
}
