/*
 * No-op AlphaListener for callers that must supply one but ignore alpha changes.
 */
package app.ui.header;

import smo.edian.yulu.common.widget.AlphaHeaderLayout;

public class EmptyAlphaHeaderListener implements AlphaHeaderLayout.AlphaListener {
    @Override
    public void onAlphaChanged(float alpha) {

    }
}
