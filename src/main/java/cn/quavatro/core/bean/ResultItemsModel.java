package cn.quavatro.core.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import cn.quavatro.core.BaseApplication;

import registry.TypeEntry;

/**
 * 列表分页返回结构: code 为 0 表示成功, 1 表示无更多数据; header 仅首页返回,
 * extend 为首页的扩展数据, base 为下一页请求时带回服务器的游标.
 * 每个列表项为 {"type": 类型, "data": 数据}, 按 Application 注册的类型映射解析为数据实体,
 * 没有映射的类型被忽略
 */
@JsonAdapter(ResultItemsModel.ItemsDeserializer.class)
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

    public static class ItemsDeserializer implements JsonDeserializer<ResultItemsModel> {

        private static List<TypeEntry<Integer, Class<? extends BaseBean>>> beanTypes;

        private static synchronized List<TypeEntry<Integer, Class<? extends BaseBean>>> beanTypes() {
            if (beanTypes == null) {
                beanTypes = new ArrayList<>();
                if (BaseApplication.getInstance() != null) {
                    BaseApplication.getInstance().registerBeanTypes(beanTypes);
                }
            }
            return beanTypes;
        }

        @Override
        public ResultItemsModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject object = json.getAsJsonObject();
            ResultItemsModel model = new ResultItemsModel();
            model.code = object.has("code") ? object.get("code").getAsInt() : 0;
            model.msg = string(object, "msg");
            model.base = string(object, "base");
            model.hasData = object.has("has_data") && object.get("has_data").getAsBoolean();
            model.extend = object.has("extend") && object.get("extend").isJsonObject() ? item(object.getAsJsonObject("extend"), context) : null;
            model.header = items(object.get("header"), context);
            model.data = items(object.get("data"), context);
            return model;
        }

        private static String string(JsonObject object, String key) {
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
        }

        private static List<Object> items(JsonElement array, JsonDeserializationContext context) {
            List<Object> list = new ArrayList<>();
            if (array != null && array.isJsonArray()) {
                for (JsonElement element : array.getAsJsonArray()) {
                    BaseBean bean = element.isJsonObject() ? item(element.getAsJsonObject(), context) : null;
                    if (bean != null) {
                        list.add(bean);
                    }
                }
            }
            return list;
        }

        private static BaseBean item(JsonObject object, JsonDeserializationContext context) {
            if (!object.has("type") || !object.has("data")) {
                return null;
            }
            int type = object.get("type").getAsInt();
            for (TypeEntry<Integer, Class<? extends BaseBean>> entry : beanTypes()) {
                Class<? extends BaseBean> beanClass = entry.get(type);
                if (beanClass != null) {
                    return context.deserialize(object.get("data"), beanClass);
                }
            }
            return null;
        }
    }
}
