/*
 * Receives login outcomes: direct logins through onResult, token checks through onReLoginResult.
 */
package com.ralvalor.anchortooldemo.utils;

public interface LoginCallback {

    void onResult(boolean ok, String desc);
    void onReLoginResult(boolean ok, String desc);
}
