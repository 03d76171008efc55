package com.lorradex.model;

/**
 * 取模板时的上下文
 */
public class TemplateContext {
}
