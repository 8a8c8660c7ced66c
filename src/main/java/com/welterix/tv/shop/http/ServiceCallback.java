package com.welterix.tv.shop.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reply handler of a request. Subclass it anonymously with the result type as type argument:
 * AsyncHttpHelp reads that argument from {@link #type} and lets Gson parse the reply into it.
 */
public abstract class ServiceCallback<T> {

    /** The actual type argument of the subclass, e.g. CommonResult of Bean_User. */
    public Type type;

    /**
     * The type argument is read from the direct superclass, so the subclass must name a concrete
     * type there.
     */
    public ServiceCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // Only the first type argument counts. A raw subclass never gets past the check above
            // and leaves type null.
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
    }

    public abstract void done(int what, T obj);

    public abstract void error(String msg);
}
