// Small stand-in for Lighter (me.samlss:lighter): only what this app calls.
package me.samlss.lighter.parameter;

/** Pixel offsets of a tip view from its highlighted view. */
public class MarginOffset {
    public final int leftOffset;
    public final int rightOffset;
    public final int topOffset;
    public final int bottomOffset;

    public MarginOffset(int leftOffset, int rightOffset, int topOffset, int bottomOffset) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }
}
