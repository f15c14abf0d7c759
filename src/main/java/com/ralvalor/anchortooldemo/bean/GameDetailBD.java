/*
 * Serializable holder for a game category's id and name. It has only getters, so its own code
 * never assigns the fields.
 */
package com.ralvalor.anchortooldemo.bean;

import java.io.Serializable;

/**
 * 游戏分类：服务端游戏列表中的一项（id 为数字字符串）。
 */
public class GameDetailBD implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
