/*
 * Plain holder for a two-stage back move: how many pages to close first, then how many history
 * steps to go back.
 */
package com.quanora.framework.pahybrid.entity;

/**
 * 回退操作：先关闭顶部的 actionCloseWebSteps 个页面，再在新的顶部webview中后退 backSteps 步
 */
public class BackAction {
	public int backSteps;
	public int actionCloseWebSteps;

	@Override
	public String toString() {
		return "BackAction [backSteps=" + backSteps + ", actionCloseWebSteps=" + actionCloseWebSteps + "]";
	}
}
