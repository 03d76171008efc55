package cn.quavatro.core.bean.tab;

import java.io.Serializable;

// 首页底部标签配置
public class TabViewBean implements Serializable {

	private static final long serialVersionUID = 8309287040723312285L;
}
