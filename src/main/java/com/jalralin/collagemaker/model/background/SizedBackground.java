/*
 * Background item whose only behaviour is reporting PatternHandler's shared thumbnail size.
 */
package com.jalralin.collagemaker.model.background;

public final class SizedBackground extends BackgroundItem {

    @Override
    public final int getItemSize() {
        return PatternHandler.getItemSize();
    }
}
