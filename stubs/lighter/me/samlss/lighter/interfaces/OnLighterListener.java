// Small stand-in for Lighter (me.samlss:lighter): only what this app calls.
package me.samlss.lighter.interfaces;

/** Told when each highlight step shows (its index) and when the guide is gone. */
public interface OnLighterListener {
    void onShow(int index);

    void onDismiss();
}
