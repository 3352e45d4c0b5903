/*
 * Question and answer pair with topic id and selection flag; the empty constructor keeps the
 * defaults of zero, empty strings and false.
 */
package com.cloud.fotodust.bean;

public class SubTopicBean {
    public int topic_id=0;
    public String topic_que="";
    public String topic_ans="";
    public boolean selected=false;


    public SubTopicBean() {

    }


    public SubTopicBean(String topic_que, String topic_ans) {
        this.topic_que = topic_que;
        this.topic_ans = topic_ans;
    }
}
