/*
 * Takes the avatar URL out of a wrapped text reply, stores it on the anchor info, and reloads the
 * avatar in the activity and the side bar; failures are ignored.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class AvatarResponseHandler extends TextHttpResponseHandler {
    final StartLiveActivity activity;

    AvatarResponseHandler(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // response looks like ok({"<id>":"<escaped avatar url>"});
        if (responseString.startsWith("ok")) {
            // Drops the three-character prefix and the final character.
            final String numAvatar = responseString.substring(3, responseString.length() - 1);
            String[] avatars = numAvatar.split(",");
            if (avatars.length != 0) {
                String strUrl = avatars[0];

                // Keeps everything from the second character of the first comma-separated piece up
                // to "-sbig", then removes every backslash left by JSON escaping.
                String url = strUrl.substring(1, strUrl.indexOf("-sbig")).replaceAll("\\\\", "");
                AnchorToolApplication.getAnchorInfo().setAnchorAvatar(url);
                activity.loadAnchorAvatar(activity.anchorAvatar);
                activity.sideBarFragment.refreshAvatar();
            }

        }
    }
}
