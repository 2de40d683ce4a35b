/*
 * One queued upload: the row id, the image file name and the operation time; only the id and the
 * name can be read back.
 */
package com.pelralia.bolai.domain;

/**
 * An image waiting in t_image_queue to be uploaded.
 */
public class ImageItem {

	private int id;
	private String imageName;
	private long operationTime;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getImageName() { return imageName; }
	public void setImageName(String imageName) { this.imageName = imageName; }
	public void setOperationTime(long operationTime) { this.operationTime = operationTime; }
}
