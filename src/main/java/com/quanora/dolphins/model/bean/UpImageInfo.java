/*
 * Holds the reply to an image upload: the common message fields come from AbstractMessage, and the
 * nested ImageInfo returned by getData() carries the new image's id and URL.
 */
package com.quanora.dolphins.model.bean;

/**
 * 图片上传返回实体类
 */
public class UpImageInfo extends AbstractMessage {
	private ImageInfo data;

	
	/***************Start Get方法*****************/
	public ImageInfo getData() {
		return data;
	}
	/***************End Get方法*****************/
	
	/***************Start Set方法*****************/
	public void setData(ImageInfo data) {
		this.data = data;
	}
	/***************End Set方法*****************/


	/**
	 * 图片信息实体类
	 */
	public static class ImageInfo{
		/**
		 * These fields are public and also have accessors, so callers may read them either way;
		 * both stay null until set.
		 */
		public String newImageId;
		public String newImageUrl;
		
		
		/***************Start Get方法*****************/
		public String getNewImageId() {
			return newImageId;
		}
		public String getNewImageUrl() {
			return newImageUrl;
		}
		/***************End Get方法*****************/
		
		/***************Start Set方法*****************/
		public void setNewImageId(String newImageId) {
			this.newImageId = newImageId;
		}
		public void setNewImageUrl(String newImageUrl) {
			this.newImageUrl = newImageUrl;
		}
		/***************End Set方法*****************/
	}
}
