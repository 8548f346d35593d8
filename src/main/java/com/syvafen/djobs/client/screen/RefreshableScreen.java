/*
 * A contract for screens whose contents can be refreshed on request.
 */
package com.syvafen.djobs.client.screen;

public interface RefreshableScreen {
    void refresh();
}
