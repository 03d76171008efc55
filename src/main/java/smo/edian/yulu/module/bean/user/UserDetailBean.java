/*
 * Extends the basic profile with a phone number, an id field and a set of authorization codes kept
 * in an int array. addAuthorization, removeAuthorization and isAuthorization treat the array as a
 * set without duplicates and build a new array on each change. setAuthorization replaces the array
 * as given, with no check for duplicates. Reads of the phone are filtered: getPhone discards short
 * values, and getEncryptPhone masks the middle digits.
 */
package smo.edian.yulu.module.bean.user;

import android.text.TextUtils;

/**
 * 用户详细信息
 */
public class UserDetailBean extends UserBean {

    private static final long serialVersionUID = -7033080142692564742L;

    private int[] authorization;// 用户授权
    private long old_id;//旧库录入id
    private String phone;// 手机号码

    /**
     * Does nothing if the code is already present; otherwise puts the new code first and shifts
     * the old ones behind it, e.g. [3,5] plus 7 gives [7,3,5], and a null array plus 7 gives [7].
     */
    public void addAuthorization(int auth) {

        if (isAuthorization(auth)) {
            return;
        }

        int[] source = authorization;
        int[] target = new int[null == source ? 1 : source.length + 1];
        target[0] = auth;
        if (null != source) {
            for (int i = 0; i < source.length; i++) {
                target[i + 1] = source[i];
            }
        }
        this.authorization = target;
    }

    public int[] getAuthorization() {
        return authorization;
    }

    /**
     * Keeps the first three and the last characters from index 7 onward, e.g. "13812345678"
     * becomes "138****5678"; null, empty or shorter-than-11 values give "", and it reads the field
     * directly rather than through getPhone.
     */
    public String getEncryptPhone() {
        return TextUtils.isEmpty(phone) || phone.length() < 11 ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public long getOld_id() {
        return old_id;
    }

    public String getPhone() {

        // Clears the stored field itself when the value is under 10 characters, so later calls,
        // including getEncryptPhone, also see null.
        if (null != phone && phone.length() < 10) {
            phone = null;
        }

        return phone;
    }

    public boolean isAuthorization(int auth) {

        if (null == authorization) {
            return false;
        }

        for (int auth2 : authorization) {
            if (auth2 == auth) {
                return true;
            }
        }
        return false;
    }

    public void removeAuthorization(int auth) {

        if (!isAuthorization(auth)) {
            return;
        }

        int[] source = authorization;
        if (null == source || source.length < 1) {
            return;
        }

        // Making the new array one element shorter requires the code to appear exactly once, which
        // addAuthorization keeps; every other element is copied in its original order.
        int[] target = new int[source.length - 1];

        int j = 0;
        for (int i = 0; i < source.length; i++) {
            if (source[i] != auth) {
                target[j++] = source[i];
            }
        }

        this.authorization = target;
    }

    public void setAuthorization(int[] authorization) {
        this.authorization = authorization;
    }

    public void setOld_id(long old_id) {
        this.old_id = old_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
