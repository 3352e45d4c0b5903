/*
 * Topic name and id with a selection flag and a list of TopicDetailBean entries.
 */
package com.cloud.fotodust.bean;

import java.util.ArrayList;

public class TopicBean  {

    public int topic_id=0;
    public String topic_name="";
    public boolean selected=false;
    public ArrayList<TopicDetailBean>topicDetailBeanArrayList=new ArrayList<>();

    public TopicBean() {

    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show in this bean.
     */
    public TopicBean(String topic_name, ArrayList<TopicDetailBean> topicDetailBeanArrayList) {
        this.topic_name = topic_name;
        this.topicDetailBeanArrayList = topicDetailBeanArrayList;
    }
}
