/*
 * Declares everything a bot can see or do from doTurn: the current turn's objects, pirates and
 * scores, values fixed at setup, geometry on a grid that may wrap at its edges, and the order
 * calls for its pirates.
 */
package pirates.game;

import java.util.List;

/**
 * The bot's whole view of the game: state of the current turn, settings from setup, and orders.
 */
public interface PirateGame {
    /**
     * In the tests each option is number steps along the shortest path, one per way of splitting
     * those steps between its directions; asking for the pirate's own cell returns just that cell.
     */
    public List<Location> getSailOptions(Pirate pirate, Location destination, int number);
    /**
     * The tests expect no move order, only a warning debug message, when the destination is the
     * pirate's current cell.
     */
    public void setSail(Pirate pirate, Location destination);
    public void attack(Pirate pirate, Pirate target);
    public void defend(Pirate pirate);
    public void summonBermudaZone(Pirate pirate);
    public int timeRemaining();
    public int getTurn();
    /**
     * The tests expect the text back unchanged, percent signs included.
     */
    public void debug(String data);
    public void debug(String format, Object... args);

    public List<Treasure> treasures();
    public List<Powerup> powerups();
    public List<Script> scripts();
    public List<Script> x();
    public int getMyScriptsNum();
    public int getEnemyScriptsNum();
    public BermudaZone getMyBermudaZone();
    public BermudaZone getEnemyBermudaZone();
    public boolean inEnemyBermudaZone(Location loc);

    /**
     * Lists named with "all" include lost pirates; the others hold only living ones, as the tests
     * check.
     */
    public List<Pirate> allMyPirates();
    public List<Pirate> myPirates();
    public List<Pirate> myPiratesWithTreasures();
    public List<Pirate> myPiratesWithoutTreasures();
    public List<Pirate> myDrunkPirates();
    public List<Pirate> mySoberPirates();
    public List<Pirate> myLostPirates();
    public List<Pirate> allEnemyPirates();
    public List<Pirate> enemyPirates();
    public List<Pirate> enemyLostPirates();
    public List<Pirate> enemyPiratesWithTreasures();
    public List<Pirate> enemyPiratesWithoutTreasures();
    public List<Pirate> enemyDrunkPirates();
    public List<Pirate> enemySoberPirates();
    /**
     * The index is a position in the id-ordered list, not an id; the tests expect null for
     * out-of-range indexes.
     */
    public Pirate getMyPirate(int pirateIndex);
    public Pirate getEnemyPirate(int pirateIndex);
    public Pirate getPirateOn(Location location);
    public Pirate getPirateFromLocation(Location location);

    public Location destination(Pirate pirate, List<Direction> directions);
    public Location destination(Location loc, List<Direction> directions);
    /**
     * Counts row steps plus column steps, wrapping on cyclic maps: (0,0) to (0,9) on ten columns
     * is 1.
     */
    public int distance(Location loc1, Location loc2);
    public int distance(Pirate pirate, Location loc);
    public int distance(Pirate pirate1, Pirate pirate2);
    public int distance(Pirate pirate, Treasure treasure);
    public int getRows();
    public int getCols();
    /**
     * The tests expect true when the squared distance is at most the attack radius setting, but
     * never for the same cell.
     */
    public boolean inRange(Pirate pirate1, Pirate pirate2);
    public boolean inRange(Pirate pirate, Location location);
    public boolean inRange(Location location1, Location location2);
    public boolean InRange(Location loc1, Location loc2);
    public boolean isOccupied(Location location);
    public boolean isVisible(Location loc);

    public int[] getScores();
    public int getMyScore();
    public int getEnemyScore();
    public int[] getLastTurnPoints();
    public int getMaxPoints();
    public int getMaxTurns();
    public int getTimeRemaining();
    public int getAttackRadius();
    public int getBermudaZoneRadius();
    public int getBermudaZoneActiveTurns();
    public int getRequiredScriptsNum();
    public int getSpawnTurns();
    public int getActionsPerTurn();
    public int getTurnsToSober();
    public int getReloadTurns();
    public int getDefenseReloadTurns();
    public int getMaxDefenseTurns();
    public String getOpponentName();
}
