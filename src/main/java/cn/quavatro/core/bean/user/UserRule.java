package cn.quavatro.core.bean.user;

import java.io.Serializable;
import java.util.ArrayList;

// 当前用户拥有的权限, 如 app:posts:delete
public class UserRule implements Serializable {

	private static final long serialVersionUID = -2747301974788990513L;

	private ArrayList<String> rules;

	// 是否拥有指定的权限
	public boolean check(String name) {
		return rules != null && name != null && rules.contains(name);
	}
}
