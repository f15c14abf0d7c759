/*
 * Stand-in for Fresco's DraweeController: what a SimpleDraweeView shows.
 */
package com.facebook.drawee.interfaces;

import com.facebook.drawee.view.SimpleDraweeView;

public interface DraweeController {
    void attach(SimpleDraweeView view);
}
