/*
 * Mutable holder for a string key and value. The fields are public and can also be reached through
 * getters and setters. It can be built empty or with both values set.
 */
package app.model;

public class KeyValuePair {
    public String key;
    public String value;
    public KeyValuePair(){}

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
