/*
 * Holds one page of suggested questions for a card, together with its page number and total page
 * count, and can print or copy itself.
 */
package com.talletia.softda.sdk.ai.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionCard implements Serializable, Cloneable{
    public int type;
    public String originKey;
    public String title; // 标题
    public int page; // 当前的页码
    public List<String> questions; // 该页的问句列表
    public int totalPage;

    @Override
    public String toString() {
        return "QuestionCard{" +
                "title='" + title + '\'' +
                ", type=" + type +
                ", page=" + page +
                ", totalPage=" + totalPage +
                ", questions.size()=" + (questions == null ? "null" : questions.size()) +
                ", originKey='" + originKey + '\'' +
                '}';
    }

    @Override
    public QuestionCard clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the questions list with the original, so editing that
        // list shows up in both.
        return (QuestionCard) super.clone();
    }
}
