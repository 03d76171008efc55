package cn.quavatro.core.bean;

import java.io.Serializable;

/**
 * 数据实体基类: 所有列表项、配置项实体的父类, 可序列化以便缓存
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 3630154745385961216L;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 数据是否有效, 无效的数据不会被显示
     */
    public boolean isValid() {
        return true;
    }
}
