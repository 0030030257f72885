// Stand-in for the BJCA AnySign SDK (not served by any registry here): one signature to capture, with its rule and signer.
package cn.org.bjca.anysign.android.R2.api;

import android.graphics.Color;

public class SignatureObj {
    public final int contextId;
    public final SignRule signRule;
    public final String title;
    public final int[] flags;
    public float single_width = 200;
    public float single_height = 100;
    public int mass_word_width;
    public int mass_word_height;
    public boolean nessesary;
    public int penColor = Color.BLACK;
    public boolean enableSignatureRecording;
    public boolean IsTSS;
    public Signer Signer;
    public TimeTag TimeTag;

    public SignatureObj(int contextId, SignRule signRule, String title, int flag1, int flag2) {
        this.contextId = contextId;
        this.signRule = signRule;
        this.title = title;
        this.flags = new int[]{flag1, flag2};
    }
}
