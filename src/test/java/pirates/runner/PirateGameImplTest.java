/*
 * Tests PirateGameImpl directly. Each test builds a game from JavaRunnerTest's setup line,
 * sometimes changed by extra keys or by string replacement in TURN. It then applies the one turn
 * and checks queries against values traced by hand from those lines.
 */
package pirates.runner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

import pirates.game.Direction;
import pirates.game.Location;
import pirates.game.Pirate;

/**
 * Builds the game from a setup line and one turn line, as JavaRunner does.
 */
class PirateGameImplTest {

    private static PirateGameImpl game(String extraSetup, String turn) throws Exception {
        PirateGameImpl game = new PirateGameImpl(data(JavaRunnerTest.setup(extraSetup)));
        game.update(data(turn));
        return game;
    }

    private static JSONObject data(String line) throws Exception {
        // Only the inner data object reaches the game; the type wrapper is dropped.
        return (JSONObject) ((JSONObject) new JSONParser().parse(line)).get("data");
    }

    private static List<Integer> ids(List<Pirate> pirates) {
        return pirates.stream().map(pirate -> pirate.id).toList();
    }

    private static Location at(int row, int col) {
        return new Location(row, col);
    }

    @Test
    void setupValuesReachTheGame() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        // The radii come back as the squared values given at setup: 5 from attack_radius2 and 9
        // from bermuda_zone_radius2.
        assertArrayEquals(new int[] { 10, 10, 5, 9, 20, 3, 5, 100, 10, 6, 4, 3, 5, 2 }, new int[] {
                game.getRows(), game.getCols(), game.getAttackRadius(), game.getBermudaZoneRadius(),
                game.getBermudaZoneActiveTurns(), game.getRequiredScriptsNum(), game.getSpawnTurns(),
                game.getMaxTurns(), game.getMaxPoints(), game.getActionsPerTurn(), game.getTurnsToSober(),
                game.getMaxDefenseTurns(), game.getDefenseReloadTurns(), game.getReloadTurns() });
        assertEquals("them", game.getOpponentName());
        // The enemy at (2,4) is two columns from pirate 0 at (2,2); the squared distance 4 equals
        // view_radius2 4, so the cell counts as visible.
        assertTrue(game.isVisible(at(2, 4)));
        assertEquals(1, game.distance(at(0, 0), at(0, 9)));
    }

    @Test
    void findsPiratesByStateIndexAndLocation() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        // Ids come back sorted though TURN sends pirate 1 before 0; lost pirate 4 comes from
        // dead_pirates.
        assertEquals(List.of(0, 1, 4), ids(game.allMyPirates()));
        assertEquals(List.of(0, 1), ids(game.myPirates()));
        assertEquals(List.of(4), ids(game.myLostPirates()));
        // Pirate 1 is sent with treasure_value 3 and turns_to_sober 2, so it is the only one with
        // treasure and the only drunk one; lost pirates fall in the without-treasure and sober
        // lists.
        assertEquals(List.of(1), ids(game.myPiratesWithTreasures()));
        assertEquals(List.of(0, 4), ids(game.myPiratesWithoutTreasures()));
        assertEquals(List.of(1), ids(game.myDrunkPirates()));
        assertEquals(List.of(0, 4), ids(game.mySoberPirates()));
        assertEquals(List.of(2, 3), ids(game.allEnemyPirates()));
        assertEquals(List.of(2), ids(game.enemyPirates()));
        assertEquals(List.of(3), ids(game.enemyLostPirates()));
        assertEquals(List.of(), ids(game.enemyPiratesWithTreasures()));
        assertEquals(List.of(2, 3), ids(game.enemyPiratesWithoutTreasures()));
        assertEquals(List.of(), ids(game.enemyDrunkPirates()));
        assertEquals(List.of(2, 3), ids(game.enemySoberPirates()));
        assertEquals(1, game.getMyPirate(1).id);
        // Index 0 of the enemy list is pirate id 2, so the argument is a position, not an id.
        assertEquals(2, game.getEnemyPirate(0).id);
        assertEquals(2, game.getPirateOn(at(2, 4)).id);
        assertTrue(game.isOccupied(at(2, 2)));
        assertEquals(1, game.allMyPirates().stream().map(pirate -> pirate.owner).distinct().count());
    }

    @Test
    void lookupsMissOutOfRangeIndexesAndDeadPirates() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        // Indexes below zero or past the end of the all-pirates list give null rather than
        // throwing.
        assertNull(game.getMyPirate(-1));
        assertNull(game.getMyPirate(3));
        assertNull(game.getEnemyPirate(2));
        // A lost pirate's cell counts as empty: (2,3) holds lost enemy 3 and (4,4) holds lost
        // pirate 4.
        assertNull(game.getPirateOn(at(2, 3)));
        assertFalse(game.isOccupied(at(4, 4)));
    }

    @Test
    void geometryServesTheBot() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        Pirate mine = game.getMyPirate(0), enemy = game.getEnemyPirate(0);
        assertEquals(2, game.distance(mine, enemy));
        assertEquals(at(3, 3), game.destination(mine, List.of(Direction.EAST, Direction.SOUTH)));
        // One step toward (2,4) is the cell between the two pirates, (2,3).
        assertEquals(List.of(at(2, 3)), game.getSailOptions(mine, enemy.getLocation(), 1));
        assertTrue(game.inRange(mine, enemy));
        // TURN's only zone has owner 1, the enemy, so the bot has none of its own.
        assertNull(game.getMyBermudaZone());
        assertTrue(game.inEnemyBermudaZone(game.getEnemyBermudaZone().center));
    }

    @Test
    void distanceWrapsOnlyOnCyclicMaps() throws Exception {
        // Cyclic: the row gap 8 wraps to 2 and the column gap 7 wraps to 3, a total of 5; without
        // wrapping it is 8 + 7 = 15.
        assertEquals(5, game("", JavaRunnerTest.TURN).distance(at(1, 1), at(9, 8)));
        assertEquals(15, game(", \"cyclic\": 0", JavaRunnerTest.TURN).distance(at(1, 1), at(9, 8)));
    }

    @Test
    void destinationWrapsAcrossEachEdgeOfACyclicMap() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        assertEquals(at(9, 5), game.destination(at(0, 5), List.of(Direction.NORTH)));
        assertEquals(at(0, 5), game.destination(at(9, 5), List.of(Direction.SOUTH)));
        assertEquals(at(4, 0), game.destination(at(4, 9), List.of(Direction.EAST)));
        assertEquals(at(4, 9), game.destination(at(4, 0), List.of(Direction.WEST)));
        // Without wrapping, a step north from row 0 leaves the map and comes back as row -1.
        assertEquals(at(-1, 5), game(", \"cyclic\": 0", JavaRunnerTest.TURN)
                .destination(at(0, 5), List.of(Direction.NORTH)));

        // Replacing [2, 2] moves only pirate 0, to (0,2); reaching (8,2) means wrapping north two
        // rows, so one step lands on row 9.
        PirateGameImpl edge = game("", JavaRunnerTest.TURN.replace("[2, 2]", "[0, 2]"));
        assertEquals(List.of(at(9, 2)), edge.getSailOptions(edge.getMyPirate(0), at(8, 2), 1));
    }

    @Test
    void sailOptionsTakeEachRunOfStepsAroundTheTurn() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        Pirate mine = game.getMyPirate(0);
        // path S,S,S,E,E: the options come from S+S, S+E and E+E
        assertEquals(List.of(at(4, 2), at(3, 3), at(2, 4)), game.getSailOptions(mine, at(5, 4), 2));
        assertEquals(List.of(at(2, 2)), game.getSailOptions(mine, at(2, 2), 2));
        // across the north and west edges: path N,N,N,N,W,W,W,W, not eight steps north
        assertEquals(List.of(at(8, 2), at(9, 1), at(0, 0), at(1, 9), at(2, 8)), game.getSailOptions(mine, at(8, 8), 4));
        // rows 9: a gap of 4 goes south the short way
        PirateGameImpl odd = game(", \"rows\": 9", JavaRunnerTest.TURN);
        // Going south from row 2 reaches 6 in exactly 4 steps, so the single option is the goal
        // itself.
        assertEquals(List.of(at(6, 2)), odd.getSailOptions(odd.getMyPirate(0), at(6, 2), 4));
    }

    @Test
    void inRangeReachesTheAttackRadiusButNotTheSameSpot() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        // Squared distances: (1,2) gives 1 + 4 = 5, equal to attack_radius2 5, so it is in range;
        // (2,2) gives 8 and is out; the same cell gives 0 and is excluded.
        assertTrue(game.inRange(at(0, 0), at(1, 2)));
        assertFalse(game.inRange(at(0, 0), at(2, 2)));
        assertFalse(game.inRange(at(3, 3), at(3, 3)));
    }

    @Test
    void isVisibleWithinTheViewRadiusOfLivingPirates() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        // Only the living own pirates, at (2,2) and (5,5), give sight. (0,2) is 4 away squared,
        // while (0,4) is 8 and 26. (3,4) is 5 from both, even though enemy 2 is next to it and
        // lost pirate 4 at (4,4) is 1 away.
        assertTrue(game.isVisible(at(0, 2)));
        assertFalse(game.isVisible(at(0, 4)));
        assertFalse(game.isVisible(at(3, 4)));
        // With view_radius2 0, even the cell beside pirate 0 is hidden.
        assertFalse(game(", \"view_radius2\": 0", JavaRunnerTest.TURN).isVisible(at(2, 3)));
    }

    @Test
    void inEnemyBermudaZoneOnlyWithinTheEnemyZone() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        // The zone at (8,8) with radius 4 is compared against squared distance: (6,8) gives 4 and
        // is inside, (6,9) gives 5 and is outside.
        assertTrue(game.inEnemyBermudaZone(at(6, 8)));
        assertFalse(game.inEnemyBermudaZone(at(6, 9)));
        // Switching the zone's owner to 0 makes it the bot's own, so it no longer counts as enemy.
        PirateGameImpl mine = game("", JavaRunnerTest.TURN.replace("\"owner\": 1, \"active_turns\"", "\"owner\": 0, \"active_turns\""));
        assertFalse(mine.inEnemyBermudaZone(at(8, 8)));
    }

    @Test
    void scoresAndTimeOfTheTurn() throws Exception {
        PirateGameImpl game = game("", JavaRunnerTest.TURN);
        assertArrayEquals(new int[] { 4, 2 }, game.getScores());
        assertEquals(4, game.getMyScore());
        assertEquals(2, game.getEnemyScore());
        assertArrayEquals(new int[] { 1, 0 }, game.getLastTurnPoints());
        assertEquals(3, game.getMyScriptsNum());
        assertEquals(1, game.getEnemyScriptsNum());
        assertEquals(100, game.timeRemaining());
        // The first turn is timed against load_time 1000 and later turns against turn_time 100, as
        // the bounds after the second update show.
        assertTrue(game.getTimeRemaining() > 900 && game.getTimeRemaining() <= 1000);
        game.update(data(JavaRunnerTest.TURN));
        assertTrue(game.getTimeRemaining() > 0 && game.getTimeRemaining() <= 100);
    }
}
