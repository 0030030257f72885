// Stand-in for the BJCA AnySign SDK (not served by any registry here): what the signature dialog reports.
package cn.org.bjca.anysign.android.R2.api.Interface;

import android.graphics.Bitmap;

public interface OnSignatureResultListener {
    void onSignatureResult(int contextId, Bitmap signature);

    void onDialogDismiss(int contextId);

    void onDataDeleted(int contextId, boolean success);

    void onLowMemory();

    void onSignTrack(int contextId, String track);

    void onDialogCancel(int contextId);

    void onBufferSaved(boolean success);
}
