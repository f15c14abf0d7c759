/*
 * Turns the data object of a game list reply into a GameListBD and stores it on the side bar
 * fragment; error codes are passed to the base handler unchanged.
 */
package com.ralvalor.anchortooldemo.fragment;

import com.google.gson.Gson;
import com.ralvalor.anchortooldemo.bean.GameListBD;
import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SideBarGameListHandler extends ApiResponseHandler
{
    final SideBarFragment sideBarFragment;

    SideBarGameListHandler(final SideBarFragment sideBarFragment)
    {
        super();
        this.sideBarFragment = sideBarFragment;
    }

    @Override
    protected void onErrorCode(final int errorCode, final String message)
    {
        super.onErrorCode(errorCode, message);
    }

    @Override
    protected void onJsonObject(final JSONObject data, final String message) throws JSONException
    {
        // The base handler runs first, then Gson maps the fields of data into a new GameListBD
        // that replaces any earlier gameList.
        super.onJsonObject(data, message);
        Gson gson = new Gson();
        sideBarFragment.gameList = gson.fromJson(data.toString(), GameListBD.class);
    }
}
