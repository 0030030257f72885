// Stand-in for RongCloud IMKit 2.x (not served by any registry here): told the unread count of some conversation types.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
