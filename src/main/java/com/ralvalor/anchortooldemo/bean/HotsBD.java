/*
 * A serializable holder of five string fields with plain getters and setters.
 */
package com.ralvalor.anchortooldemo.bean;

import java.io.Serializable;

public class HotsBD implements Serializable{
    /**
     * name, level and fight start as empty strings, but nowLevelStart and nextLevelFight start as
     * null, so callers reading fields that were never set get "" for the first three and null for
     * the last two.
     */
    private String name = "";
    private String level = "";
    private String fight = "";
    private String nowLevelStart;
    private String nextLevelFight;

    public String getFight() {
        return fight;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getNextLevelFight() {
        return nextLevelFight;
    }

    public String getNowLevelStart() {
        return nowLevelStart;
    }

    public void setFight(String fight) {
        this.fight = fight;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextLevelFight(String nextLevelFight) {
        this.nextLevelFight = nextLevelFight;
    }

    public void setNowLevelStart(String nowLevelStart) {
        this.nowLevelStart = nowLevelStart;
    }
}
