/*
 * Gives each of the bot's living pirates one order per turn. A pirate attacks an enemy in range if
 * there is one; otherwise it takes one step toward a goal chosen from the treasures or its
 * starting cell. A debug line then reports the turn, the treasure count and both scores.
 */
package bots;

import java.util.List;

import pirates.game.Location;
import pirates.game.Pirate;
import pirates.game.PirateBot;
import pirates.game.PirateGame;
import pirates.game.Treasure;

/**
 * Example bot: each living pirate attacks an enemy in range, or else sails one step toward the
 * nearest treasure, or home when it carries one.
 */
public class MyBot implements PirateBot {
    public void doTurn(PirateGame game) {
        List<Treasure> treasures = game.treasures();
        for (Pirate pirate : game.myPirates()) {
            Pirate target = null;
            // With several enemies in range the last one listed wins, since each match overwrites
            // target.
            for (Pirate enemy : game.enemyPirates()) {
                if (game.inRange(pirate, enemy))
                    target = enemy;
            }
            if (target != null) {
                game.attack(pirate, target);
                continue;
            }
            Location goal = pirate.initialLocation;
            if (!pirate.hasTreasure && !treasures.isEmpty()) {
                // Strict less-than keeps the earliest of equally near treasures; a pirate already
                // carrying treasure, or any pirate once none are left, keeps its initial location
                // as goal.
                Treasure nearest = treasures.get(0);
                for (Treasure treasure : treasures) {
                    if (game.distance(pirate, treasure) < game.distance(pirate, nearest))
                        nearest = treasure;
                }
                goal = nearest.getLocation();
            }
            game.setSail(pirate, game.getSailOptions(pirate, goal, 1).get(0));
        }
        game.debug("Turn %d: %d treasures, score %d to %d", game.getTurn(), treasures.size(),
                game.getMyScore(), game.getEnemyScore());
    }
}
