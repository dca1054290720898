/*
 * A player identified only by its id: equality, hash code and ordering all use the id alone, so
 * two instances with the same id act as one key in sets and maps.
 */
package pirates.game;

public class Player implements Comparable<Player> {

    public final int id;

    public Player(int id) {
        this.id = id;
    }

    public String toString() {
        return String.format("<Player ID:%1$s>", this.id);
    }

    public int compareTo(Player other) {
        return this.id - other.id;
    }

    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (!(other instanceof Player))
            return false;
        return this.id == ((Player) other).id;
    }

    public int hashCode() {
        return this.id;
    }
}
