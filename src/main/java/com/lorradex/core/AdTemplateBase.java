package com.lorradex.core;

import com.lorradex.model.TemplateContext;

/**
 * 广告模板: 按 key 给出模板描述 (JSON 文本)
 */
public abstract class AdTemplateBase {

    /**
     * 模板描述, 没有时为 null
     */
    public abstract String getTemplate(TemplateContext context, int flags, int key);
}
