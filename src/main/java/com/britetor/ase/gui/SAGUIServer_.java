package com.britetor.ase.gui;

public interface SAGUIServer_ {
    /**
     * Entry point through which messages reach the server.
     */
    void sendToServer(Msg m);
}
