/*
 * Drives JavaRunner.main end to end. Each test writes bot source into a temporary folder, feeds
 * setup and turn lines on standard input, then parses each answer line and reads captured standard
 * error. The BOT source uses every order and many queries, and it throws on turn 2 so that error
 * recovery can be checked. Every line read gets one answer, the setup line included, so a setup
 * line plus one turn yields two answers.
 */
package pirates.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs bots through JavaRunner.main with standard input and output swapped, as the engine does.
 */
class JavaRunnerTest {

    /** A setup line; extra keys given after the defaults replace them. */
    static String setup(String extra) {
        // Newlines become spaces because input is read one JSON message per line; extra is
        // appended just before the closing braces, so a non-empty value must start with a comma.
        return ("""
                {"type": "Setup", "data": {"rows": 10, "cols": 10, "player_seed": 7, "cyclic": 1,
                "spawn_turns": 5, "turn_time": 100, "load_time": 1000, "recover_errors": 1,
                "attack_radius2": 5, "bermuda_zone_active_turns": 20, "required_scripts_num": 3,
                "max_turns": 100, "max_points": 10, "num_players": 2, "actions_per_turn": 6,
                "turns_to_sober": 4, "max_defense_turns": 3, "defense_reload_turns": 5,
                "treasure_spawn_turns": 10, "reload_turns": 2, "bot_names": ["me", "them"],
                "view_radius2": 4, "bermuda_zone_radius2": 9""" + extra + "}}").replace("\n", " ");
    }

    /** A turn line: pirates and lists out of id order, one dead pirate of each side. */
    static final String TURN = """
            {"type": "TURN", "data": {"game_scores": [4, 2], "last_turn_points": [1, 0], "num_of_scripts": [3, 1],
            "treasures": [{"id": 7, "initial_location": [9, 9], "value": 1}, {"id": 3, "initial_location": [6, 2], "value": 2}],
            "bermuda_zones": [{"center": [8, 8], "radius": 4, "owner": 1, "active_turns": 5}],
            "powerups": [{"id": 2, "powerup_type": "AttackPowerup", "location": [1, 8], "active_turns": 9, "end_turn": 50, "value": 9},
             {"id": 0, "powerup_type": "RobPowerup", "location": [2, 8], "active_turns": 9, "end_turn": 50, "value": 0},
             {"id": 1, "powerup_type": "SpeedPowerup", "location": [3, 8], "active_turns": 9, "end_turn": 50, "value": 2}],
            "scripts": [{"id": 0, "location": [7, 1], "end_turn": 40}],
            "anti_scripts": [{"id": 1, "location": [7, 2], "end_turn": 41}],
            "pirates": [
             {"id": 1, "owner": 0, "location": [5, 5], "initial_location": [0, 1], "turns_to_sober": 2, "treasure_value": 3,
              "reload_turns": 0, "defense_reload_turns": 0, "defense_expiration_turns": 0, "carry_treasure_speed": 1,
              "attack_radius": 5, "powerups": ["speed"]},
             {"id": 0, "owner": 0, "location": [2, 2], "initial_location": [0, 0], "turns_to_sober": 0, "treasure_value": 0,
              "reload_turns": 0, "defense_reload_turns": 0, "defense_expiration_turns": 0, "carry_treasure_speed": 1,
              "attack_radius": 5, "powerups": []},
             {"id": 2, "owner": 1, "location": [2, 4], "initial_location": [9, 9], "turns_to_sober": 0, "treasure_value": 0,
              "reload_turns": 0, "defense_reload_turns": 0, "defense_expiration_turns": 0, "carry_treasure_speed": 1,
              "attack_radius": 5, "powerups": []}],
            "dead_pirates": [{"id": 3, "owner": 1, "location": [2, 3], "initial_location": [9, 8], "turns_to_revive": 3, "attack_radius": 5},
             {"id": 4, "owner": 0, "location": [4, 4], "initial_location": [0, 2], "turns_to_revive": 1, "attack_radius": 5}]}}
            """.replace("\n", " ");

    /**
     * setSail is called twice, first to (3,2), which gives a move order, then to the pirate's own
     * cell, which gives only a warning. debug("100%") uses the one-argument form, and the tests
     * expect it back unchanged.
     */
    static final String BOT = """
            package bots;
            import java.util.Arrays;
            import pirates.game.*;
            public class MyBot implements PirateBot {
                public void doTurn(PirateGame game) {
                    if (game.getTurn() == 2)
                        throw new IllegalStateException("boom");
                    Pirate me = game.getMyPirate(0);
                    game.setSail(me, new Location(3, 2));
                    game.setSail(me, me.getLocation());
                    game.attack(me, game.getEnemyPirate(0));
                    game.defend(me);
                    game.summonBermudaZone(me);
                    game.debug("100%");
                    game.debug("turn %d scores %s last %s scripts %d:%d treasures %s zone %s powerups %s script %s anti %s"
                            + " mine %s living %s enemy %s lost %s", game.getTurn(), Arrays.toString(game.getScores()),
                            Arrays.toString(game.getLastTurnPoints()), game.getMyScriptsNum(), game.getEnemyScriptsNum(),
                            game.treasures().stream().map(t -> t.id).toList(), game.getEnemyBermudaZone().center.row,
                            game.powerups().stream().map(p -> p.type).toList(), game.scripts().get(0).endTurn,
                            game.x().get(0).endTurn, game.allMyPirates().stream().map(p -> p.id).toList(),
                            game.myPirates().size(), game.allEnemyPirates().stream().map(p -> p.id).toList(),
                            game.enemyLostPirates().get(0).id);
                }
            }
            """;

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards, so bot files written by
     * one test are not seen by another.
     */
    @TempDir
    Path dir;

    /**
     * Standard error from the most recent run, read by assertions after run returns.
     */
    private String err;

    /** Runs main on the bot with the given input lines; returns the data of each answer line. */
    private List<JSONObject> run(String bot, String... lines) throws Exception {
        // The real streams are saved so the finally block can restore them even if main throws.
        InputStream in = System.in;
        PrintStream out = System.out, errStream = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
        try {
            // The trailing newline ends the last message like the others.
            System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
            System.setOut(new PrintStream(outBytes, true));
            System.setErr(new PrintStream(errBytes, true));
            JavaRunner.main(new String[] { bot });
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(errStream);
        }
        err = errBytes.toString();
        List<JSONObject> answers = new ArrayList<JSONObject>();
        // Every non-blank output line must be a bot_orders message; its data object is kept, so
        // the answers line up with the input lines that were answered.
        for (String line : outBytes.toString().split("\n")) {
            if (line.isBlank())
                continue;
            JSONObject answer = (JSONObject) new JSONParser().parse(line);
            assertEquals("bot_orders", answer.get("type"));
            answers.add((JSONObject) answer.get("data"));
        }
        return answers;
    }

    private String botFile(String code) throws Exception {
        // writeString creates or overwrites MyBot.java, so a test can call this again with new
        // source.
        return Files.writeString(dir.resolve("MyBot.java"), code).toString();
    }

    private static List<String> debugMessages(JSONObject answer) {
        List<String> messages = new ArrayList<String>();
        for (Object message : (JSONArray) answer.get("debug_messages"))
            messages.add(new String(Base64.getDecoder().decode((String) ((JSONObject) message).get("message"))));
        return messages;
    }

    @Test
    void startsBotFromFileOrFolder() throws Exception {
        // Two answers: one for the setup line and one for the turn.
        assertEquals(2, run(botFile(BOT), setup(""), TURN).size());
        Files.createDirectories(dir.resolve("src/bots"));
        // The bot is moved under src/bots and a non-Java file is added, so the runner is now given
        // a folder instead of a file and must still start the bot.
        Files.move(dir.resolve("MyBot.java"), dir.resolve("src/bots/MyBot.java"));
        Files.writeString(dir.resolve("src/notes.txt"), "not java");
        assertEquals(2, run(dir.resolve("src").toString(), setup(""), TURN).size());
    }

    @Test
    void reportsMissingOrBrokenBot() throws Exception {
        String missing = dir.resolve("none.java").toString();
        // A missing file or a failed compile yields no answer at all, not even for setup, and the
        // reason goes to standard error.
        assertEquals(0, run(missing, setup("")).size());
        assertEquals(String.format("File [%s] not found", missing), err.strip());

        // The class has no doTurn, so it cannot compile.
        String broken = botFile("package bots; public class MyBot implements pirates.game.PirateBot {}");
        assertEquals(0, run(broken, setup("")).size());
        assertTrue(err.contains("Failure while running bot from [" + broken + "]: Failed compiling bot code"), err);
    }

    @Test
    void answersEveryLineUntilABadOne() throws Exception {
        // The typeless line gets no answer and ends the run: the single answer belongs to setup
        // and has no orders, and the final TURN is never answered.
        List<JSONObject> answers = run(botFile(BOT), setup(""), "{\"data\": {}}", TURN);
        assertEquals(1, answers.size());
        assertEquals(0, ((JSONArray) answers.get(0).get("orders")).size());
        assertTrue(err.contains("Missing type parameter"), err);

        // An unknown type stops the run the same way.
        assertEquals(1, run(botFile(BOT), setup(""), "{\"type\": \"end\", \"data\": {}}", TURN).size());
        assertTrue(err.contains("Unrecognized json dictionary type, end."), err);
    }

    @Test
    void botSeesTheTurnState() throws Exception {
        // Answer 1 is the turn's; message 2 comes after the warning and "100%".
        List<String> messages = debugMessages(run(botFile(BOT), setup(""), TURN).get(1));
        // Traced from TURN: treasures and pirates come back in id order though sent out of order,
        // and powerup types lose their Powerup suffix. The zone value 8 is the center row of the
        // owner-1 zone. The mine list includes lost pirate 4, while living counts only 0 and 1.
        assertEquals("turn 1 scores [4, 2] last [1, 0] scripts 3:1 treasures [3, 7] zone 8"
                + " powerups [Rob, Speed, Attack] script 40 anti 41 mine [0, 1, 4] living 2 enemy [2, 3] lost 3",
                messages.get(2));
    }

    @Test
    void sendsOrdersButNoneToSailInPlace() throws Exception {
        // Four orders: the move, an attack on enemy 2, defense and bermuda; the second setSail
        // adds none.
        JSONArray orders = (JSONArray) run(botFile(BOT), setup(""), TURN).get(1).get("orders");
        assertEquals("[{\"order_args\":{\"destination\":[3,2]},\"type\":\"order\",\"order_type\":\"move\",\"acting_pirate\":0},"
                + "{\"order_args\":{\"target\":2},\"type\":\"order\",\"order_type\":\"attack\",\"acting_pirate\":0},"
                + "{\"order_args\":{},\"type\":\"order\",\"order_type\":\"defense\",\"acting_pirate\":0},"
                + "{\"order_args\":{},\"type\":\"order\",\"order_type\":\"bermuda\",\"acting_pirate\":0}]",
                orders.toJSONString());
    }

    @Test
    void sendsDebugMessagesBase64() throws Exception {
        List<String> messages = debugMessages(run(botFile(BOT), setup(""), TURN).get(1));
        // The warning from sailing in place is logged ahead of the bot's own messages.
        assertEquals("WARNING: Pirate 0 tried to set sail to its current location.", messages.get(0));
        assertEquals("100%", messages.get(1));
    }

    @Test
    void recoversFromBotErrorsOnlyWhenAsked() throws Exception {
        // Setup plus three turns gives four answers; turn 2 throws, its answer carries the
        // exception text, and turn 3 is still answered.
        List<JSONObject> answers = run(botFile(BOT), setup(""), TURN, TURN, TURN);
        assertEquals(4, answers.size());
        assertTrue(debugMessages(answers.get(2)).get(0).startsWith("Exception occured during doTurn boom"));

        // With recover_errors 0 the throw on turn 2 ends the run after the turn-1 answer, and the
        // exception reaches standard error.
        assertEquals(2, run(botFile(BOT), setup(", \"recover_errors\": 0"), TURN, TURN, TURN).size());
        assertTrue(err.contains("java.lang.IllegalStateException: boom"), err);
    }
}
