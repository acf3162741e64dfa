/*
 * Contract for showing a guide described by a SpaceGuideInfo.
 */
package cn.com.talletia.app.space.ui.view.guide;

public interface SpaceGuide {

    void showGuide(SpaceGuideInfo spaceGuideInfo);
}
