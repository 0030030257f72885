/*
 * Callback contract that passes an activity result's request code, result code and Intent on to a
 * plugin.
 */
package com.quanora.dolphins.component.webview.plugins;

import android.content.Intent;

public interface IPluginListener {
	public void onActivityResultBack(int requestCode, int resultCode, Intent data);
}
