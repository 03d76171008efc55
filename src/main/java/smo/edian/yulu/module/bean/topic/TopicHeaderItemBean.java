/*
 * Adds nothing to TopicItemBean; only its class differs.
 */
package smo.edian.yulu.module.bean.topic;

/**
 * 话题页头部
 */
public class TopicHeaderItemBean extends TopicItemBean {

    private static final long serialVersionUID = -5167008565096345170L;
}
