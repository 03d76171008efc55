/*
 * Holds a screen layout config deserialized into three parts: tab groups, a map of view configs
 * under string keys such as "id_5", and a map from a set key to the ordered list of view keys in
 * that set. The lookup methods join the two maps: they resolve each set entry through views and
 * drop entries that are missing or fail DataViewBean.isValid.
 */
package cn.quavatro.core.bean.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.quavatro.core.bean.view.DataViewBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 数据视图配置集合
public class ViewsConfig implements Serializable {

	private static final long serialVersionUID = -2510400169748102910L;

	// 视图标签大分类
	private ArrayList<TabViewBean> tabs;
	// 所有用到的视图集合
	private HashMap<String, DataViewBean> views;
	// 视图集合分类
	private HashMap<String, ArrayList<String>> sets;

	public HashMap<String, ArrayList<String>> getSets() {
		return sets;
	}

	public ArrayList<TabViewBean> getTabs() {
		return tabs;
	}

	/**
	 * Builds the map key by prefixing the id, so id 5 looks up "id_5". A null views map gives
	 * null.
	 */
	@Nullable
	public DataViewBean getView(int id) {
		return this.views == null ? null : this.views.get("id_" + id);
	}

	public HashMap<String, DataViewBean> getViews() {
		return views;
	}

	public void setSets(HashMap<String, ArrayList<String>> sets) {
		this.sets = sets;
	}

	public void setTabs(ArrayList<TabViewBean> tabs) {
		this.tabs = tabs;
	}

	public void setViews(HashMap<String, DataViewBean> views) {
		this.views = views;
	}

	@NonNull
	@Override
	public String toString() {
		return "ViewsConfig{" +
				"tabs=" + tabs +
				", views=" + views +
				", sets=" + sets +
				'}';
	}

	/**
	 * Scans only what getViews("views") returns, that is, the valid views in the set whose own
	 * view carries the key "views". It returns the first bean with an equal key, and null for a
	 * null key or no match.
	 */
	@Nullable
	public DataViewBean getView(String key) {
		if(key != null){
			for (DataViewBean bean : getViews("views")) {
				if(key.equals(bean.getKey())){
					return bean;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the order of the set's key list. For set "id_3" = [a, b, c], where b is absent from
	 * views and c has an empty path, the result is [a]. The result is never null.
	 */
	@NonNull
	public List<DataViewBean> getViews(int id) {
		List<DataViewBean> list = new ArrayList<>();
		if (sets == null) {
			return list;
		}
		List<String> keys = sets.get(("id_" + id));
		if(keys != null && views != null){
			for (String key : keys) {
				DataViewBean bean = views.get(key);
				if (bean != null && bean.isValid()) {
					list.add(bean);
				}
			}
		}
		return list;
	}

	@NonNull
	public List<DataViewBean> getViews(String key) {
		List<DataViewBean> list = new ArrayList<>();
		List<String> keys = null;
		if (sets == null || views == null || key == null ) {
			return list;
		}
		// Picks the set whose map key also names a view with the given key. Only the first match
		// in HashMap iteration order is used.
		for (String k : sets.keySet()) {
			DataViewBean bean = views.get(k);
			if(bean != null && key.equals(bean.getKey())){
				keys = sets.get(k);
				break;
			}
		}
		if(keys != null && views != null){
			for (String k : keys) {
				DataViewBean bean = views.get(k);
				if (bean != null && bean.isValid()) {
					list.add(bean);
				}
			}
		}
		return list;
	}
}
