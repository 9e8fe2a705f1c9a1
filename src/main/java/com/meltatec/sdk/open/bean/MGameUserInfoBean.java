/*
 * A mutable holder with plain getters and setters and no validation, so every field stays null
 * until the game sets it. Every value is kept as a string exactly as given, numeric-looking ones
 * such as level, VIP and the two spend values included. Nothing here parses, converts or
 * range-checks them, so a level of "abc" is stored as readily as "42". Readers must convert and
 * check the values themselves.
 */
package com.meltatec.sdk.open.bean;

/**
 * The game's current role, as reported by the game.
 */
public class MGameUserInfoBean {

    private String serverId;
    private String playerId;
    private String playerLevel;
    private String playerVip;
    private String playerName;
    private String accountId;
    /**
     * Stored as given; neither its unit nor its currency is fixed by this class.
     */
    private String allSpend;
    /**
     * Kept as text like allSpend; no relation between the two values is checked here.
     */
    private String last30Spend;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getPlayerVip() {
        return playerVip;
    }

    public void setPlayerVip(String playerVip) {
        this.playerVip = playerVip;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAllSpend() {
        return allSpend;
    }

    public void setAllSpend(String allSpend) {
        this.allSpend = allSpend;
    }

    public String getLast30Spend() {
        return last30Spend;
    }

    public void setLast30Spend(String last30Spend) {
        this.last30Spend = last30Spend;
    }
}
