// Stand-in for the RongCloud IMKit SDK (not served): told the total unread count of the observed
// conversation types whenever it changes.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {

    void onCountChanged(int count);
}
