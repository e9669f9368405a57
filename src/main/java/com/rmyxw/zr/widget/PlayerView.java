package com.rmyxw.zr.widget;

/** How a player view is shown: inside the page, or filling the screen. */
public enum PlayerView {
    Small, Full
}
