package cn.quavatro.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 列表分页返回结构: code 为 0 表示成功, 1 表示无更多数据; header 仅首页返回,
 * extend 为首页的扩展数据, base 为下一页请求时带回服务器的游标
 */
public class ResultItemsModel implements Serializable {

    private static final long serialVersionUID = 5874386429710165370L;

    private int code;
    private String msg;
    private String base;
    @SerializedName("has_data")
    private boolean hasData;
    private BaseBean extend;
    private List<Object> header;
    private List<Object> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public BaseBean getExtend() {
        return extend;
    }

    public void setExtend(BaseBean extend) {
        this.extend = extend;
    }

    public List<Object> getHeader() {
        return header;
    }

    public void setHeader(List<Object> header) {
        this.header = header;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
