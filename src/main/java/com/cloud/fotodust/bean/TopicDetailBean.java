/*
 * Topic detail id and name; the empty constructor leaves id 0 and an empty name.
 */
package com.cloud.fotodust.bean;

public class TopicDetailBean {
    public int topic_detail_id=0;
    public String topic_detail_name="";

    public TopicDetailBean() {

    }

    public TopicDetailBean(String topic_detail_name) {
        this.topic_detail_name = topic_detail_name;
    }
}
