/*
 * Holds a server reply. The common message fields come from AbstractMessage, and data, a
 * WholeData, carries a draft house id, a hasDraft value and a new house id, all kept as Strings.
 */
package com.quanora.dolphins.model.bean;

/**
 * 整盘发布完成实体类
 */
public class WholePublise extends AbstractMessage {

	public WholeData data;

	
	/***************Start Get方法*****************/
	public WholeData getData() {
		return data;
	}
	/***************End Get方法*****************/
	
	/***************Start Set方法*****************/
	public void setData(WholeData data) {
		this.data = data;
	}
	/***************End Set方法*****************/
	
	
	public static class WholeData{
		/**
		 * These fields are package-private, so code outside this package must use the getters and
		 * setters.
		 */
		String draftHouseId;
		String hasDraft;
		String newHouseId;
		
		/***************Start Get方法*****************/
		public String getDraftHouseId() {
			return draftHouseId;
		}
		public String getHasDraft() {
			return hasDraft;
		}
		public String getNewHouseId() {
			return newHouseId;
		}
		/***************End Get方法*****************/
		
		/***************Start Set方法*****************/
		public void setDraftHouseId(String draftHouseId) {
			this.draftHouseId = draftHouseId;
		}
		public void setHasDraft(String hasDraft) {
			this.hasDraft = hasDraft;
		}
		public void setNewHouseId(String newHouseId) {
			this.newHouseId = newHouseId;
		}
		/***************End Set方法*****************/
	}
}
