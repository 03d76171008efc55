/*
 * Pairs a user id with its login token and derives the status from the token: null gives
 * STATE_INVALID (-1), and any token gives STATE_OK (0).
 */
package model;

import cn.quavatro.core.bean.user.UserToken;

//用户 id 与其登录凭据的组合，没有凭据时状态为无效
public class UserTokenHolder extends TaggedValue<Long, UserToken> {


    public static final int STATE_INVALID = -1;
    public static final int STATE_OK = 0;

    public UserTokenHolder(long id) {
        this(id, null);
    }

    public UserTokenHolder(long id, UserToken value) {
        super(null == value ? STATE_INVALID : STATE_OK, id, value);
    }

    public int getStatus() {
        return getCode();
    }

    public long getUserId() {
        return getKey();
    }
}
