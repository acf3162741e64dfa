/*
 * An immutable name and value pair, used for both request and response headers. toString gives the
 * familiar "Name: value" form.
 */
package cn.com.talletia.android.http.model;

import java.io.Serializable;

/**
 * One HTTP header: a name and its value.
 */
public class BaseHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final String value;

    public BaseHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
