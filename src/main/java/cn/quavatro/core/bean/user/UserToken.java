/*
 * Carries the identity and the token pair issued at login, mapped from JSON by Gson through the
 * SerializedName keys. isValid compares the expiry, in Unix seconds, with the device clock.
 * fillInfo lets this token take the display name and avatar from another token of the same user.
 */
package cn.quavatro.core.bean.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 用户登录token产生时的信息
public class UserToken implements Serializable {

	private static final long serialVersionUID = 1709844265976110234L;
	@SerializedName("uid")
	private long uid; // int64 用户id
	@SerializedName("name")
	private String name; // string 用户名
	@SerializedName("avatar")
	private String avatar; // storage_image 头像
	@SerializedName("expiry")
	private long expiry; //  unix timestamp 访问令牌过期时间
	@SerializedName("token")
	private String token; // string token
	@SerializedName("ref_token")
	private String ref_token; // string 刷新token  ref_token

	/**
	 * Copies name and avatar only into fields that are null or empty, and only when the uids
	 * match. A null argument or a different uid leaves this object unchanged, and non-empty values
	 * are never overwritten.
	 */
	public void fillInfo(UserToken userToken){
		if(userToken != null && userToken.getUid() == this.uid){
			if(this.name == null || this.name.isEmpty()){
				this.name = userToken.getName();
			}
			if(this.avatar == null || this.avatar.isEmpty()){
				this.avatar = userToken.getAvatar();
			}
		}
	}

	public String getAvatar() {
		return avatar;
	}

	public long getExpiry() {
		return expiry;
	}

	public String getName() {
		return name;
	}

	public String getRef_token() {
		return ref_token;
	}

	public String getToken() {
		return token;
	}

	public long getUid() {
		return uid;
	}

	// 检查登录信息是否过期
	public boolean isValid(){
		// Converts the clock from milliseconds to seconds before comparing. At 5000 ms the current
		// second is 5, so expiry 5 is already invalid and expiry 6 is valid; an unset expiry of 0
		// is invalid.
		return (System.currentTimeMillis() / 1000) < expiry;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRef_token(String ref_token) {
		this.ref_token = ref_token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
