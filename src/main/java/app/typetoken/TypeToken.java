/*
 * Wraps a java.lang.reflect.Type in canonical form, together with its raw class and a cached hash,
 * using Gson's internal type helpers. A token is built either by subclassing, which reads the
 * subclass's type argument, or through get. Equality compares the wrapped types.
 */
package app.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    final int cachedHash;
    final Type type;
    final Class<? super T> rawType;

    /**
     * This constructor needs an anonymous subclass with a concrete argument, e.g. new
     * TypeToken<List<String>>(){} yields type List<String> and raw type List.
     */
    protected TypeToken() {
        this.type = extractTypeArgument(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    static Type extractTypeArgument(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        // A plain Class as superclass means no type argument was given, so construction fails.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            return $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken(type);
    }

    /**
     * Unlike get(Type), the Class overload keeps T in its result type.
     */
    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken(type);
    }

    TypeToken(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    public final Type getType() {
        return this.type;
    }

}
