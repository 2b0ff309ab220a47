// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Left and right edges of one title. */
public class PositionData {
    public int mLeft, mRight;
}
