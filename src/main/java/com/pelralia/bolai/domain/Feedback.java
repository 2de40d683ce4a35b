/*
 * Stores a message's content, its reply and both times as longs. Only content and reply can be
 * read back; the id and the times have setters alone.
 */
package com.pelralia.bolai.domain;

/**
 * A message to the service desk and its reply.
 */
public class Feedback {

	private String id;
	private String content;
	private String reply;
	private long feedbackTime;
	private long replyTime;

	public void setId(String id) { this.id = id; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getReply() { return reply; }
	public void setReply(String reply) { this.reply = reply; }
	public void setFeedbackTime(long feedbackTime) { this.feedbackTime = feedbackTime; }
	public void setReplyTime(long replyTime) { this.replyTime = replyTime; }
}
