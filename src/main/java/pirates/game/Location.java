package pirates.game;

/**
 * A cell of the map; equality and hash code use row and col alone.
 */
public class Location {

    public final int row;
    public final int col;

    public Location(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int hashCode() {
        return this.row * 31 + this.col;
    }

    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (!(other instanceof Location))
            return false;
        return this.row == ((Location) other).row && this.col == ((Location) other).col;
    }
}
