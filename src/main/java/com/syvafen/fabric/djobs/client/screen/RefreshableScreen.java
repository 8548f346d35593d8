package com.syvafen.fabric.djobs.client.screen;

/** A screen that can be told to refresh its data. */
public interface RefreshableScreen {
    void refresh();
}
