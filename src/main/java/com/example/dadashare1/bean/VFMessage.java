/*
 * An immutable pair of title and content, set once in the constructor.
 */
package com.example.dadashare1.bean;

/**
 * A notice of the notice strip: its title and content.
 */
public class VFMessage {
    private final String title;
    private final String content;

    public VFMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
