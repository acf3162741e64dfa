package com.talletia.softda.sdk.ai.bean;

import java.util.List;

/**
 * A robot's answer as its reply's JSON gives it: isGetNull when nothing matched; otherwise
 * answerType 1 (text only) or 2 (text and a link), the matched standard question, the answer's
 * text, its link and attachments.
 */
public class Answer {
    public boolean isGetNull;
    public int answerType;
    public String stdQuestion;
    public String answer;
    public String url;
    public List<Attachment> attachmentList;

    @Override
    public String toString() {
        return "Answer{" + "isGetNull=" + isGetNull + ", answerType=" + answerType + ", stdQuestion='" + stdQuestion + '\''
                + ", answer='" + answer + '\'' + ", url='" + url + '\'' + ", attachmentList=" + attachmentList + '}';
    }
}
