/*
 * A plain carrier whose fields mirror a stored push message. Getters exist for content, url,
 * msgType, shareType, shareId, receiveTime and agreeFlag. id and read have setters only, and
 * selected has neither.
 */
package com.pelralia.bolai.domain;

/**
 * A push message as t_xg_message keeps it. Setters store what they get with no checks, so null
 * strings and any int pass through. Unset ints read as 0 and selected starts false.
 */
public class PushMessage {
    private int id;
    private int msgType;
    private String content;
    private String url;
    private int shareType;
    
    private String shareId;
    /**
     * The receive time is kept as the string it was set with and is never parsed here.
     */
    private String receiveTime;
    private int read;
    private int agreeFlag;

    private boolean selected = false;
	
	public int getAgreeFlag() {
		return agreeFlag;
	}
	public void setAgreeFlag(int agreeFlag) {
		this.agreeFlag = agreeFlag;
	}
    
	public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }
    
    
    public void setId(int id) {
        this.id = id;
    }
    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
    public int getShareType() {
        return shareType;
    }
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getShareId() {
        return shareId;
    }
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
    public int getMsgType() {
        return msgType;
    }
    public void setRead(int read) {
        this.read = read;
    }
    public String getUrl() {
        return url;
    }
    public String getReceiveTime() {
        return receiveTime;
    }

}
