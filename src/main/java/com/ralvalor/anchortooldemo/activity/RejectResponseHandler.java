/*
 * Adds no behaviour of its own, so every reply is handled exactly as DeleteResponseHandler handles
 * it.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;

/**
 * Answer of a reject or receive setting: told and reloaded as a delete's answer is, since the box's
 * letters carry the sender's "refuse" flag.
 */
class RejectResponseHandler extends DeleteResponseHandler {

    RejectResponseHandler(LetterActivity activity, Context context) {
        super(activity, context);
    }
}
