package com.mivorio.dev712252.app763417;

/** The feed item a grid square shows, handed to the square's click handlers. */
public class SquareItem {
    public final int position;
    public final String title;
    public final String link;

    public SquareItem(int position, String title, String link) {
        this.position = position;
        this.title = title;
        this.link = link;
    }
}
