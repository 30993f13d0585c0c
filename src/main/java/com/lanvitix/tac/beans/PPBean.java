/*
 * Mutable pair of header and content strings with plain accessors; both start null and the setters
 * store any value unchecked.
 */
package com.lanvitix.tac.beans;

public class PPBean {

    private String header;
    private String content;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
