/*
 * Banner payload that Gson fills from the JSON key "items". It is valid only when that list is
 * present and has at least one item.
 */
package cn.quavatro.core.bean.banner;

import cn.quavatro.core.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerBean extends BaseBean {

    private static final long serialVersionUID = -3731707351938508419L;

    /**
     * Gson reads and writes this field under "items", whatever the Java field is named.
     */
    @SerializedName("items")
    ArrayList<BannerItemBean> mItemBeans;

    public ArrayList<BannerItemBean> getItemBeans() {
        return mItemBeans;
    }

    public void setItemBeans(ArrayList<BannerItemBean> itemBeans) {
        mItemBeans = itemBeans;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "mItemBeans=" + mItemBeans +
                '}';
    }

    @Override
    public boolean isValid() {
        return mItemBeans!=null && mItemBeans.size()>0;
    }
}
