/*
 * Declares the single entry point for handing a message to the server.
 */
package com.britetor.ase.gui;

public interface SAGUIServerInterface {
    void sendToServer(Msg m);
}
