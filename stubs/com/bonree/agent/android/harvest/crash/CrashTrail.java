// Stand-in for the Bonree APM agent (not served by any registry here): user-action crash trail that records nothing.
package com.bonree.agent.android.harvest.crash;

import android.view.View;

public class CrashTrail {
    private static final CrashTrail INSTANCE = new CrashTrail();

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(View view, Object owner) {
    }

    public void onItemClickEnter(View view, int position, Object owner) {
    }

    public void onPageSelectedEnter(int position, Object owner) {
    }
}
