/*
 * A mutable holder that pairs a key and a value with an int status code whose meaning each
 * subclass sets through the constructor.
 */
package model;

public abstract class TaggedValue<A, T> {
    public A key;

    public T value;

    //状态码：-1 表示无效，0 表示有效可使用
    public int code;

    public TaggedValue(int code, A key, T value) {
        this.code = code;
        this.key = key;
        this.value = value;
    }

    public A getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    public void setKey(A key) {
        this.key = key;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
