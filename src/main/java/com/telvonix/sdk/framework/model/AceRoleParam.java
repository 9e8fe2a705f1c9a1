/*
 * Carries a game role's server id; PluginProxy's role hooks, such as createRole and enterGame,
 * take it as their only argument.
 */
package com.telvonix.sdk.framework.model;

/**
 * The game role passed with role events.
 */
public class AceRoleParam {

    private String serverId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
