/*
 * Wraps a reflection Type together with its raw class and a hash computed once, so that a generic
 * type can be passed around as a value. An instance comes either from an anonymous subclass, which
 * reads its own type argument from the generic superclass, or from the Type constructor that the
 * static get factories call. Both routes canonicalize the type through $Gson$Types first. Equality
 * then compares the canonical types.
 */
package com.google.gson.c;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
	final Type type;
	final Class<? super T> rawType;
	final int hashCode;

	/**
	 * Protected, so it is reached only through a subclass such as new TypeToken<List<String>>() {}.
	 * The type argument survives erasure there and getSuperclassTypeParameter can read it.
	 */
	protected TypeToken() {
		type = getSuperclassTypeParameter(getClass());
		rawType = (Class<? super T>) $Gson$Types.getRawType(type);
		hashCode = type.hashCode();
	}

	public static <T> TypeToken<T> get(Class<T> clazz) {
		return new TypeToken(clazz);
	}

	public static TypeToken<?> get(Type type) {
		return new TypeToken(type);
	}

	static Type getSuperclassTypeParameter(Class<?> clazz) {
		Type genericSuperclass = clazz.getGenericSuperclass();
		// A subclass written without a type argument has a plain Class as its superclass, so there
		// is no argument to read.
		if (genericSuperclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		return $Gson$Types.canonicalize(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
	}

	public final Class<? super T> getRawType() {
		return rawType;
	}

	public final Type getType() {
		return type;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken) o).type);
	}

	@Override
	public final int hashCode() {
		return hashCode;
	}

	@Override
	public final String toString() {
		return $Gson$Types.typeToString(type);
	}

	TypeToken(Type type) {
		$Gson$Preconditions.checkNotNull(type);
		this.type = $Gson$Types.canonicalize(type);
		rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
		hashCode = this.type.hashCode();
	}
}
