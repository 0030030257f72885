/*
 * Identifies the owner of image loads by the text of an Activity or Fragment. equals and hashCode
 * compare only that text, so owners with equal toString output give equal workspaces, and a null
 * owner becomes "null".
 */
package com.quanora.framework.basiclibrary.bitmapfun.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ImageWorkspace {

	private String mWorkspace;
	
	public ImageWorkspace(Activity activity) {
		mWorkspace = "" + activity;
	}
	
	public ImageWorkspace(Fragment fragment) {
		mWorkspace = "" + fragment;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageWorkspace) {
			ImageWorkspace workspace = (ImageWorkspace) o;
			if (mWorkspace.equals(workspace.mWorkspace)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return mWorkspace.hashCode();
	}
	
	public String getWorkspace() {
		return mWorkspace;
	}
}
