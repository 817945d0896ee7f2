/*
 * Immutable width and height pair, set once with no range check.
 */
package app.model;

public final class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
