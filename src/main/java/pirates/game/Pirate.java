/*
 * Carries one pirate's turn state in final fields on top of the location, owner, id and speed
 * handed to MovableObject; compareTo orders pirates by ascending id.
 */
package pirates.game;

/**
 * A pirate as sent each turn; ordering uses only the id.
 */
public class Pirate extends MovableObject implements Comparable<Pirate> {

    public final Location initialLocation;
    public final boolean isLost;
    public final int turnsToRevive;
    public final int reloadTurns;
    public final int defenseExpirationTurns;
    public final int defenseReloadTurns;
    public final int turnsToSober;
    public final int attackRadius;
    public final boolean hasTreasure;
    public final int treasureValue;
    public final int carryTreasureSpeed;
    /**
     * The array reference passed in is kept as is, so later writes to the caller's array show
     * through this field.
     */
    public final String[] powerups;

    public Pirate(Location location, Player owner, int id, int maxSpeed, Location initialLocation,
            boolean isLost, int turnsToRevive, int reloadTurns, int defenseExpirationTurns,
            int defenseReloadTurns, int turnsToSober, int attackRadius, boolean hasTreasure,
            int treasureValue, int carryTreasureSpeed, String[] powerups) {
        // The superclass takes location, owner, id and maxSpeed; every remaining argument maps one
        // to one onto this class's fields in declaration order.
        super(location, owner, id, maxSpeed);
        this.initialLocation = initialLocation;
        this.isLost = isLost;
        this.turnsToRevive = turnsToRevive;
        this.reloadTurns = reloadTurns;
        this.defenseExpirationTurns = defenseExpirationTurns;
        this.defenseReloadTurns = defenseReloadTurns;
        this.turnsToSober = turnsToSober;
        this.attackRadius = attackRadius;
        this.hasTreasure = hasTreasure;
        this.treasureValue = treasureValue;
        this.carryTreasureSpeed = carryTreasureSpeed;
        this.powerups = powerups;
    }

    public int compareTo(Pirate other) {
        // Negative, zero or positive as this id is below, equal to or above the other's; ids 1 and
        // 4 give -3.
        return this.id - other.id;
    }
}
