/*
 * A generic wrapper for a reply: T is the type of the data part, and the field names match the
 * reply's keys. The fields are public, so they can be set and read directly as well as through the
 * getters.
 */
package com.ft.fat_rabbit.modle;

import java.io.Serializable;

/**
 * Every reply of the backend: {"code": "0", "message": "...", "data": ...}. Code "0" is success,
 * "1006" an unknown or expired user_token; any other code is an error whose message is shown.
 */
public class BaseModleEntity<T> implements Serializable {

    public String code;
    public String message;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
