/*
 * Describes one data list view: the API path and category ids to request, the list behaviour flags
 * (pull to refresh, load more, back to top), the grid span count and staggered mode, the empty and
 * no-more-data texts, and a cache mode. Gson fills it from JSON by the SerializedName keys.
 * ViewsConfig stores these beans and uses isValid to leave out those without a path. The copy
 * constructor produces a separate bean with the same values, including the BaseBean id.
 */
package cn.quavatro.core.bean.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.quavatro.core.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

// 数据视图配置
public class DataViewBean extends BaseBean {

	private static final long serialVersionUID = 7703323184358579001L;

	@SerializedName("key")
	private String key; //视图唯一key
	@SerializedName("name")
	private String name; //视图名称
	@SerializedName("path")
	private String path; //数据api请求的路径
	@SerializedName("cids")
	private int[] cids; //数据api请求时，需要携带的category筛选参数
	@SerializedName("ref")
	private boolean refreshEnable; //是否具备下拉刷新操作
	@SerializedName("reload")
	private boolean loadmodeEnable; //是否具备上拉加载
	@SerializedName("top")
	private boolean toTopEnable; //滚动到当前item，是否显示返回顶部快捷按钮
	/**
	 * Defaults to 1 column. Because the class has a no-argument constructor, Gson runs this
	 * initializer, so a JSON object without "span" keeps 1.
	 */
	@SerializedName("span")
	private int  spanNum = 1; //视图分为多少列
	@SerializedName("staggered")
	private boolean staggered; // 是否是瀑布流模式
	@SerializedName("empty")
	private String emptyText;  //空数据展示的文字
	@SerializedName("nodata")
	private String nodataText; //无更多数据时展示的文字
	/**
	 * Also stays 1 when "cache" is absent from the JSON, for the same reason as spanNum.
	 */
	@SerializedName("cache")
	private int cacheMode = 1; //缓存模式

	public int getCacheMode() {
		return cacheMode;
	}

	public int[] getCids() {
		return cids;
	}

	public String getEmptyText() {
		return emptyText;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getNodataText() {
		return nodataText;
	}

	public String getPath() {
		return path;
	}

	public int getSpanNum() {
		return spanNum;
	}

	public boolean isLoadmodeEnable() {
		return loadmodeEnable;
	}

	public boolean isRefreshEnable() {
		return refreshEnable;
	}

	public boolean isStaggered() {
		return staggered;
	}

	public boolean isToTopEnable() {
		return toTopEnable;
	}

	@Override
	public boolean isValid() {
		return !TextUtils.isEmpty(path);
	}

	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
	}

	public void setCids(int[] cids) {
		this.cids = cids;
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLoadmodeEnable(boolean loadmodeEnable) {
		this.loadmodeEnable = loadmodeEnable;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNodataText(String nodataText) {
		this.nodataText = nodataText;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRefreshEnable(boolean refreshEnable) {
		this.refreshEnable = refreshEnable;
	}

	public void setSpanNum(int spanNum) {
		this.spanNum = spanNum;
	}

	public void setStaggered(boolean staggered) {
		this.staggered = staggered;
	}

	public void setToTopEnable(boolean toTopEnable) {
		this.toTopEnable = toTopEnable;
	}

	@NonNull
	@Override
	public String toString() {
		// Prints cids through Arrays.toString so the ids themselves appear rather than the array
		// identity.
		return "DataViewBean{" +
				"key='" + key + '\'' +
				", name='" + name + '\'' +
				", path='" + path + '\'' +
				", cids=" + Arrays.toString(cids) +
				", refreshEnable=" + refreshEnable +
				", loadmodeEnable=" + loadmodeEnable +
				", toTopEnable=" + toTopEnable +
				", spanNum=" + spanNum +
				", staggered=" + staggered +
				", emptyText='" + emptyText + '\'' +
				", nodataText='" + nodataText + '\'' +
				", cacheMode=" + cacheMode +
				'}';
	}

	/**
	 * Keeps the field defaults, spanNum 1 and cacheMode 1; Gson also goes through this
	 * constructor.
	 */
	public DataViewBean(){
    	super();
	}

	/**
	 * Overwrites every field after the initializers run, so spanNum and cacheMode take the passed
	 * values and do not fall back to 1: passing 0 stores 0.
	 */
	public DataViewBean(String key, String name, String path, int[] cids, boolean refreshEnable, boolean loadmodeEnable, boolean toTopEnable, int spanNum, boolean staggered, String emptyText, String nodataText, int cacheMode) {
		this.key = key;
		this.name = name;
		this.path = path;
		this.cids = cids;
		this.refreshEnable = refreshEnable;
		this.loadmodeEnable = loadmodeEnable;
		this.toTopEnable = toTopEnable;
		this.spanNum = spanNum;
		this.staggered = staggered;
		this.emptyText = emptyText;
		this.nodataText = nodataText;
		this.cacheMode = cacheMode;
	}

	/**
	 * A null source leaves a bean with the field defaults. The cids array is assigned rather than
	 * copied, so both beans share one array and a change to an element shows in both.
	 */
	public DataViewBean(DataViewBean bean){
		if(bean != null){
			setId(bean.getId());
			this.key = bean.key;
			this.name = bean.name;
			this.path = bean.path;
			this.cids = bean.cids;
			this.refreshEnable = bean.refreshEnable;
			this.loadmodeEnable = bean.loadmodeEnable;
			this.toTopEnable = bean.toTopEnable;
			this.spanNum = bean.spanNum;
			this.staggered = bean.staggered;
			this.emptyText = bean.emptyText;
			this.nodataText = bean.nodataText;
			this.cacheMode = bean.cacheMode;
		}
	}
}
