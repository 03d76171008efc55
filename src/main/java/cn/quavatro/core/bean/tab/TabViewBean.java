package cn.quavatro.core.bean.tab;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 首页底部标签配置
public class TabViewBean implements Serializable {

	private static final long serialVersionUID = 8309287040723312285L;

	// 标签唯一标识, 如 notice、user
	private String id;
	// 标签名称
	private String name;
	// 标签页面类型, 如 single、multiple、notice、user, click 为只响应点击的标签
	private String type;
	// 页面数据, 如数据视图的编号
	private String data;
	private String icon;
	@SerializedName("icon_selected")
	private String iconSelected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconSelected() {
		return iconSelected;
	}
}
