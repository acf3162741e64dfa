// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.constant.SpinnerStyle (no registry
// serves it): Translate moves a header/footer in with the content; Scale stretches it to the pulled
// distance.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    Scale
}
