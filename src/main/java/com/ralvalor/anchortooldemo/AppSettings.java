/*
 * Stores the app's user settings, account, live-room data and server addresses in one private
 * SharedPreferences file through a lazily created singleton. Each setter writes a single key and
 * each getter reads it back with a fixed default, so nothing needs to be set before it is read.
 * AnchorToolApplication.appContext must be set before the first getInstance call. resetSettings
 * and saveAnchorInfo also update the anchor info held by AnchorToolApplication, so the in-memory
 * copy and the stored one change together.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class AppSettings {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppSettings instance = null;
    private SharedPreferences prefs;

    private AppSettings(Context context) {
        // All keys live in the private preferences file named "Setting"; resetSettings clears this
        // whole file.
        this.prefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling it first at the same time cannot build two instances
     * over the same preferences.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(AnchorToolApplication.appContext);
        }
        return instance;
    }

    public void setRateLevel(int i) {
        this.prefs.edit().putInt("rateLevel", i).apply();
    }

    public int getRateLevel() {
        // With nothing stored this returns 4; resolution level defaults to 2 in the same way.
        return this.prefs.getInt("rateLevel", 4);
    }

    public void setResolutionLevel(int i) {
        this.prefs.edit().putInt("resolutionLevel", i).apply();
    }

    public int getResolutionLevel() {
        return this.prefs.getInt("resolutionLevel", 2);
    }

    public void setCustomFlag(boolean z) {
        this.prefs.edit().putBoolean("customFlag", z).apply();
    }

    public boolean isCustomFlag() {
        return this.prefs.getBoolean("customFlag", false);
    }

    public void setLiveWay(String str) {
        this.prefs.edit().putString("liveWay", str).apply();
    }

    public String getLiveWay() {
        return this.prefs.getString("liveWay", "camera");
    }

    public void setDefinition(String str) {
        this.prefs.edit().putString("definition", str).apply();
    }

    public String getDefinition() {
        return this.prefs.getString("definition", "shd");
    }

    public void setSwitchMirror(boolean z) {
        this.prefs.edit().putBoolean("switch_mirror", z).apply();
    }

    public boolean isSwitchMirror() {
        return this.prefs.getBoolean("switch_mirror", false);
    }

    public void setGuided() {
        // Uses commit, which writes synchronously, where most setters use the asynchronous apply;
        // the flag is only ever set to true here, and only clear removes it.
        this.prefs.edit().putBoolean("guided", true).commit();
    }

    public boolean isGuided() {
        return this.prefs.getBoolean("guided", false);
    }

    public void setAccount(String str) {
        this.prefs.edit().putString("account", str).apply();
    }

    public void setAnchorInfo(String str) {
        this.prefs.edit().putString("anchorInfo", str).apply();
    }

    public String getAccount() {
        return this.prefs.getString("account", "");
    }

    public void setPassword(String str) {
        this.prefs.edit().putString("password", str).apply();
    }

    public String getPassword() {
        return this.prefs.getString("password", "");
    }

    public void setSwitchChat(String str) {
        this.prefs.edit().putString("switch_chat", str).apply();
    }

    public String getSwitchChat() {
        return this.prefs.getString("switch_chat", "on");
    }

    public void setSwitchBeauty(String str) {
        this.prefs.edit().putString("switch_beauty", str).apply();
    }

    public String getSwitchBeauty() {
        return this.prefs.getString("switch_beauty", "on");
    }

    public void setLiveRoomTitle(String str) {
        this.prefs.edit().putString("live_room_title", str).apply();
    }

    public String getLiveRoomTitle() {
        return this.prefs.getString("live_room_title", "");
    }

    public void setLiveRoomInfo(String str) {
        this.prefs.edit().putString("live_room_info", str).apply();
    }

    public String getLiveRoomInfo() {
        return this.prefs.getString("live_room_info", "");
    }

    public String getAnchorInfo() {
        return this.prefs.getString("anchorInfo", "");
    }

    public void setHandcoded(boolean z) {
        this.prefs.edit().putBoolean("handcoded", z).apply();
    }

    public boolean isHandcoded() {
        return this.prefs.getBoolean("handcoded", false);
    }

    public void setFilterBrightness(float f) {
        this.prefs.edit().putFloat("filter_brightness", f).apply();
    }

    public void setFilterBeautify(float f) {
        this.prefs.edit().putFloat("filter_beautify", f).apply();
    }

    public float getFilterBrightness() {
        return this.prefs.getFloat("filter_brightness", 0.5f);
    }

    public void setScreen(String str) {
        this.prefs.edit().putString("screen", str).apply();
    }

    public String getScreen() {
        return this.prefs.getString("screen", "vScreen");
    }

    public float getFilterBeautify() {
        return this.prefs.getFloat("filter_beautify", 0.8f);
    }

    public void setIpDispatchUrl(String str) {
        this.prefs.edit().putString("IPDispatchUrl", str).apply();
    }

    public String getIpDispatchUrl() {
        return this.prefs.getString("IPDispatchUrl", getServerUrl() + "/dnionpush");
    }

    public void setServerUrl(String str) {
        this.prefs.edit().putString("server_url", str).apply();
    }

    public String getServerUrl() {
        return this.prefs.getString("server_url", "http://127.0.0.1:18080");
    }

    public void setUserApplyStatus(int i) {
        // Written with a synchronous commit; the value read back defaults to 1 when unset.
        this.prefs.edit().putInt("user_applystatus", i).commit();
    }

    public int getUserApplyStatus() {
        return this.prefs.getInt("user_applystatus", 1);
    }

    // Clears all settings but keeps the account and the guided flag.
    public void resetSettings() {
        // Account and guided flag are read before the clear below, because after it both would
        // return their defaults ("" and false).
        String account = getAccount();
        boolean isGuided = isGuided();
        // Drops the in-memory anchor info so it matches the cleared preferences.
        AnchorToolApplication.setAnchorInfo(null);
        // apply updates the in-memory preferences at once, so the setAccount and setGuided calls
        // that follow are not undone by this clear.
        this.prefs.edit().clear().apply();
        setAccount(account);
        // setGuided is only re-run when the flag was true, because it can only write true.
        if (isGuided) {
            setGuided();
        }
    }

    public void saveAnchorInfo(JSONObject jSONObject) {
        // The in-memory AnchorInfo is built from the full response object, not just its data part.
        AnchorToolApplication.setAnchorInfo(new AnchorInfo(jSONObject));
        // Requires a "data" object in the response; optString gives "" when "account" is missing,
        // so the stored account is then cleared.
        setAccount(jSONObject.optJSONObject("data").optString("account"));
        // The whole response JSON is stored as the live-room info, to be read back by
        // getLiveRoomInfo.
        setLiveRoomInfo(jSONObject.toString());
    }
}
