/*
 * Reports an async result as either data or an error code and message.
 */
package com.ai.addxbase;

public interface CommonCallback<T> {
    void fail(int errCode, String message);

    void success(T data);

}
