/*
 * A serializable holder for a count and a list of GameDetailBD entries. cnt is stored apart from
 * games, so setting one never changes the other.
 */
package com.ralvalor.anchortooldemo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameListBD implements Serializable{
    private int cnt;
    private ArrayList<GameDetailBD> games;
    public int getCnt() {
        return cnt;
    }

    public ArrayList<GameDetailBD> getGames() {
        return games;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setGames(ArrayList<GameDetailBD> games) {
        this.games = games;
    }
}
