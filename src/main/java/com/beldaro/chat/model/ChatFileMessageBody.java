/*
 * Base for bodies that carry a file. It holds the three file locations as protected fields and
 * leaves their accessors, and all other body behaviour, to each subclass.
 */
package com.beldaro.chat.model;

/**
 * Body of a message that carries a file (voice, image): its name, local path and remote URL.
 */
public abstract class ChatFileMessageBody extends ChatMessageBody {

    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;

    public abstract String getFileName();

    public abstract void setFileName(String fileName);

    public abstract String getLocalUrl();

    public abstract void setLocalUrl(String localUrl);

    public abstract String getRemoteUrl();

    public abstract void setRemoteUrl(String remoteUrl);
}
