// Stand-in for Unity's com.unity3d.player.UnityPlayer (the host engine, not rebuilt here):
// keeps and prints each message sent to the game's scripts.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String[]> messages = new ArrayList<>();

    /**
     * Unity calls method on the GameObject named obj with msg; here the message is kept and printed.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (messages) {
            messages.add(new String[]{obj, method, msg});
        }
        System.out.println("UnityPlayer <- " + obj + "." + method + "(" + msg + ")");
    }

    /**
     * The messages received so far, oldest first, each as {obj, method, msg}.
     */
    public static List<String[]> receivedMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
