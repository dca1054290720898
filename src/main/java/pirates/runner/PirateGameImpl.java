/*
 * Holds one bot's view of the pirate game and builds the orders it sends back each turn. The
 * constructor reads fixed settings from a setup JSON object. Before any query, update must be
 * called at the start of each turn: it discards the previous turn's entity lists, increments the
 * turn counter and rebuilds treasures, Bermuda zones, powerups, scripts, anti-scripts and pirates
 * from that turn's JSON. Query methods read those lists, treating pirates of owner id 0 as the
 * bot's own and all others as enemies. Order and debug methods queue JSON objects that finishTurn
 * writes to standard output as one bot_orders message and then clears.
 */
package pirates.runner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.bind.DatatypeConverter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import pirates.game.BermudaZone;
import pirates.game.Constants;
import pirates.game.Location;

/**
 * Contains the logic for the game, and manages the current state of the game.
 */
public class PirateGameImpl implements pirates.game.PirateGame {

    private int rows;                                  //grid data
    private int cols = 0;
    /**
     * Sized rows by cols, and the constructor fills every cell with -2.
     */
    private int map[][] = new int[0][0];
    private List<pirates.game.Treasure> allTreasures;  //contains every Treasure on the map
    private List<pirates.game.Pirate> allPirates;      //contains every Pirate on the map
    private List<pirates.game.Powerup> allPowerups;    //contains every Powerup on the map
    private List<pirates.game.Script> allScripts;      //contains every Script on the map
    private List<pirates.game.Script> allAntiScripts;      //contains every anti-script on the map
    private List<pirates.game.BermudaZone> allBermudaZones;      //contains every Bermuda zone on the map
    /**
     * timeRemaining compares this with elapsed whole seconds, while getTimeRemaining compares it
     * with elapsed milliseconds.
     */
    private int turnTime = 0;                                // time limits
    private int loadTime = 0;
    private boolean recoverErrors = true;
    /**
     * Reset by each update; both time-remaining methods measure from this instant.
     */
    private Date turnStartTime = new Date();
    private int numPlayers = 0;                            // player info
    /**
     * Indexed by player, with index 0 for this bot and index 1 for the enemy; update replaces the
     * whole array from game_scores.
     */
    private int[] scores;
    private int[] numScripts;
    /**
     * Built lazily by isVisible and set back to null by update, so it is rebuilt at most once per
     * turn.
     */
    private boolean[][] vision = null;  // boolean map of what is currently visible
    /**
     * Offsets of every cell within viewRadius2 of a pirate, each shifted down by the grid size so
     * it is negative; computed once and kept for the whole game.
     */
    private List<pirates.game.Location> visionOffsets2 = null;
    private int viewRadius2 = 0;                      // how far away an entity can see
    private int attackRadius2 = 0;                    // attack range of pirates
    private int bermudaZoneRadius2 = 0;               // radius of a Bermuda zone
    private int bermudaZoneActiveTurns = 0;
    private int requiredScriptsNum = 0;
    private int spawnTurns = 0;
    private int maxTurns = 0;                          // maximum number of turns for the game
    /**
     * Zero until the first update, which makes it 1; each later update adds one.
     */
    private int turn = 0;
    private boolean cyclic = true;                    // Does the map wrap around?
    private int[] pointsLastTurn;
    private int maxPoints;
    private List<String> botNames = new ArrayList<String>();
    private int actionsPerTurn = 0;
    private int reloadTurns = 0;
    private int turnsToSober = 0;
    private int maxDefenseTurns = 0;
    /**
     * The constructor overwrites this default from treasure_spawn_turns when parsing reaches that
     * key.
     */
    private int treasureSpawnTurns = 2000;
    private int defenseReloadTurns = 0;


    private List<JSONObject> orders = new ArrayList<JSONObject>();       // stores JSON orders from the turn
    private List<JSONObject> debugMessages = new ArrayList<JSONObject>(); // stores debug data

    private Map<pirates.game.Location, pirates.game.Pirate> loc2Pirate = new HashMap<pirates.game.Location, pirates.game.Pirate>();          // maps actual location to pirate
    /**
     * Pirates with owner id 0, in natural sort order; getMyPirate indexes into this list, so
     * positions depend on that ordering.
     */
    private List<pirates.game.Pirate> sortedMyPirates;
    private List<pirates.game.Pirate> sortedEnemyPirates;

    // Random generator for the game
    private Random random;


    /**
     * Each setting is read as a Long and narrowed to int, so a missing key or a non-integer value
     * throws inside the try block.
     */
    public PirateGameImpl(JSONObject data) {
        try {
            this.cols = ((Long) data.get("cols")).intValue();
            this.rows = ((Long) data.get("rows")).intValue();
            // Seeded from player_seed, so two games with the same seed get the same sequence.
            this.random = new Random(((Long) data.get("player_seed")).longValue());

            // Any nonzero value makes the map cyclic.
            this.cyclic = ((Long) data.get("cyclic")).intValue() != 0;
            this.spawnTurns = ((Long) data.get("spawn_turns")).intValue();
            this.turnTime = ((Long) data.get("turn_time")).intValue();
            this.loadTime = ((Long) data.get("load_time")).intValue();
            // Only the exact value 1 enables recovery; any other number, including 2, disables it.
            this.recoverErrors = ((Long) data.get("recover_errors")).intValue() == 1;
            this.attackRadius2 = ((Long) data.get("attack_radius2")).intValue();
            this.bermudaZoneActiveTurns = ((Long) data.get("bermuda_zone_active_turns")).intValue();
            this.requiredScriptsNum = ((Long) data.get("required_scripts_num")).intValue();
            this.maxTurns = ((Long) data.get("max_turns")).intValue();
            this.maxPoints = ((Long) data.get("max_points")).intValue();
            this.numPlayers = ((Long) data.get("num_players")).intValue();
            this.actionsPerTurn = ((Long) data.get("actions_per_turn")).intValue();
            // Sized by num_players here, but update replaces these arrays with whatever lengths
            // the turn JSON supplies.
            this.scores = new int[numPlayers];
            this.pointsLastTurn = new int[numPlayers];
            this.numScripts = new int[numPlayers];
            this.turnsToSober = ((Long) data.get("turns_to_sober")).intValue();
            this.maxDefenseTurns = ((Long) data.get("max_defense_turns")).intValue();
            this.defenseReloadTurns = ((Long) data.get("defense_reload_turns")).intValue();
            this.treasureSpawnTurns = ((Long) data.get("treasure_spawn_turns")).intValue();
            this.reloadTurns = ((Long) data.get("reload_turns")).intValue();
            // Stored as given, without copying, so getOpponentName reads this same list.
            this.botNames = (List<String>) data.get("bot_names");
            this.viewRadius2 = ((Long) data.get("view_radius2")).intValue();
            this.bermudaZoneRadius2 = ((Long) data.get("bermuda_zone_radius2")).intValue();
        } catch (Exception ex) {
            // The error is only printed, so the object is still built: settings parsed before the
            // failure keep their values, and the rest keep their field defaults.
            System.err.println(String.format("Exception while parsing last known input in setup [%1$s]", ex.getMessage()));
        }

        // Uses whatever rows and cols were reached; if parsing failed before them, the grid is 0
        // by 0.
        this.map = new int[this.rows][this.cols];
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.cols; col++) {
                this.map[row][col] = -2;
            }
        }
    }

    /**
     * Reads the pirates and dead_pirates arrays of a turn update and appends a Pirate to
     * allPirates for each entry. It must run after update has created fresh lists, because it only
     * appends.
     */
    void parsePirateData(JSONObject data) {
        List<JSONObject> pirates = (List<JSONObject>) data.get("pirates");
        for (JSONObject json : pirates){
            int id = ((Long) json.get("id")).intValue();
            // Locations arrive as a two-element [row, col] array.
            int row = ((Long) ((List) json.get("location")).toArray()[0]).intValue();
            int col = ((Long) ((List) json.get("location")).toArray()[1]).intValue();
            int owner = ((Long) json.get("owner")).intValue();
            int initialRow = ((Long) ((List) json.get("initial_location")).toArray()[0]).intValue();
            int initialCol = ((Long) ((List) json.get("initial_location")).toArray()[1]).intValue();
            Location loc = new pirates.game.Location(row, col);
            pirates.game.Location initialLocation = new pirates.game.Location(initialRow, initialCol);
            int turnsToSober = ((Long) json.get("turns_to_sober")).intValue();
            int treasureValue = ((Long) json.get("treasure_value")).intValue();

            int reloadTurns = ((Long) json.get("reload_turns")).intValue();
            int defenseReloadTurns = ((Long) json.get("defense_reload_turns")).intValue();
            int defenseExpirationTurns = ((Long) json.get("defense_expiration_turns")).intValue();
            int carryTreasureSpeed = ((Long) json.get("carry_treasure_speed")).intValue();
            int attackRadius = ((Long) json.get("attack_radius")).intValue();
            String[] powerups = ((List<String>) json.get("powerups")).toArray(new String[0]);
            // hasTreasure is derived from the value, so a treasure_value of 0 gives a pirate
            // without treasure, while 3 gives one that holds treasure worth 3.
            pirates.game.Pirate pirate = new pirates.game.Pirate(loc, new pirates.game.Player(owner), id, 0, initialLocation, false, 0, reloadTurns, defenseExpirationTurns, defenseReloadTurns, turnsToSober, attackRadius, treasureValue > 0, treasureValue, carryTreasureSpeed, powerups);

            // A later pirate on the same location replaces the earlier one in this lookup.
            loc2Pirate.put(loc, pirate);
            allPirates.add(pirate);
        }
        // Entries here are never put into loc2Pirate, so getPirateOn cannot return them, but they
        // still appear in allPirates and the owner-based lists.
        List<JSONObject> deadPirates = (List<JSONObject>) data.get("dead_pirates");
        for (JSONObject json : deadPirates){
            int id = ((Long) json.get("id")).intValue();
            int row = ((Long) ((List) json.get("location")).toArray()[0]).intValue();
            int col = ((Long) ((List) json.get("location")).toArray()[1]).intValue();
            int owner = ((Long) json.get("owner")).intValue();
            int initialRow = ((Long) ((List) json.get("initial_location")).toArray()[0]).intValue();
            int initialCol = ((Long) ((List) json.get("initial_location")).toArray()[1]).intValue();
            Location loc = new pirates.game.Location(row, col);
            pirates.game.Location initialLocation = new pirates.game.Location(initialRow, initialCol);
            int turnsToRevive = ((Long) json.get("turns_to_revive")).intValue();
            int attackRadius = ((Long) json.get("attack_radius")).intValue();

            // Built with true in the sixth argument, zeroed reload, defense and sobering counters,
            // no treasure, speed 1 and no powerups.
            pirates.game.Pirate pirate = new pirates.game.Pirate(loc, new pirates.game.Player(owner), id, 0, initialLocation, true, turnsToRevive, 0, 0, 0, 0, attackRadius, false, 0, 1, new String[]{});

            allPirates.add(pirate);
        }
    }

    /**
     * Converts each powerup entry into the subclass named by powerup_type. Every entry must carry
     * id, location, active_turns, end_turn and value keys, or the Long unboxing throws.
     */
    void parsePowerupData(List<JSONObject> powerups) {
        for (int i = 0; i < powerups.size(); i++) {
            JSONObject json = powerups.get(i);
            int id = ((Long) json.get("id")).intValue();
            int row = ((Long) ((List) json.get("location")).toArray()[0]).intValue();
            int col = ((Long) ((List) json.get("location")).toArray()[1]).intValue();
            pirates.game.Location loc = new pirates.game.Location(row, col);
            int activeTurns = ((Long) json.get("active_turns")).intValue();
            int endTurn = ((Long) json.get("end_turn")).intValue();
            int value = ((Long) json.get("value")).intValue();

            String type = (String) json.get("powerup_type");
            // Entries whose type matches none of the three names are skipped without error; value
            // is read for every entry but passed only to the speed and attack kinds.
            if (type.equals("RobPowerup"))
                allPowerups.add(new pirates.game.RobPowerup(id, loc, activeTurns, endTurn));
            if (type.equals("SpeedPowerup"))
                allPowerups.add(new pirates.game.SpeedPowerup(id, loc, activeTurns, endTurn, value));
            if (type.equals("AttackPowerup"))
                allPowerups.add(new pirates.game.AttackPowerup(id, loc, activeTurns, endTurn, value));
        }
    }

    /**
     * Fills the per-turn lists in a fixed order: scores, treasures, Bermuda zones, powerups,
     * scripts, anti-scripts, then pirates. An exception is printed and swallowed, so everything
     * after the failing section stays empty for this turn; a bad treasure entry, for example,
     * leaves the pirate lists empty.
     */
    void parseMapUpdateData(JSONObject data) throws Exception {
        try {
            // These arrays are replaced outright, so their lengths follow the JSON and not
            // numPlayers.
            this.scores = JavaRunner.JSONArrayToIntArray((JSONArray) data.get("game_scores"));
            this.pointsLastTurn = JavaRunner.JSONArrayToIntArray((JSONArray) data.get("last_turn_points"));
            this.numScripts = JavaRunner.JSONArrayToIntArray((JSONArray) data.get("num_of_scripts"));

            List<JSONObject> treasures = (List<JSONObject>) data.get("treasures");
            for (JSONObject json : treasures){
                int id = ((Long) json.get("id")).intValue();
                // Treasures are placed at their initial_location, not at a current location.
                int row = ((Long) ((List) json.get("initial_location")).toArray()[0]).intValue();
                int col = ((Long) ((List) json.get("initial_location")).toArray()[1]).intValue();
                int value = ((Long) json.get("value")).intValue();

                this.allTreasures.add(new pirates.game.Treasure(id, new pirates.game.Location(row, col), value));
            }

            List<JSONObject> bermudaZones = (List<JSONObject>) data.get("bermuda_zones");
            for (JSONObject json : bermudaZones){
                int radius = ((Long) json.get("radius")).intValue();
                int row = ((Long) ((List) json.get("center")).toArray()[0]).intValue();
                int col = ((Long) ((List) json.get("center")).toArray()[1]).intValue();
                int owner = ((Long) json.get("owner")).intValue();
                int activeTurns = ((Long) json.get("active_turns")).intValue();

                this.allBermudaZones.add(new BermudaZone(row, col, radius, new pirates.game.Player(owner), activeTurns));
            }

            parsePowerupData((List<JSONObject>) data.get("powerups"));

            List<JSONObject> scripts = (List<JSONObject>) data.get("scripts");
            for (JSONObject json : scripts){
                int id = ((Long) json.get("id")).intValue();
                int row = ((Long) ((List) json.get("location")).toArray()[0]).intValue();
                int col = ((Long) ((List) json.get("location")).toArray()[1]).intValue();
                int end_turn = ((Long) json.get("end_turn")).intValue();

                this.allScripts.add(new pirates.game.Script(id, new pirates.game.Location(row, col), end_turn));
            }

            List<JSONObject> antiScripts = (List<JSONObject>) data.get("anti_scripts");
            for (JSONObject json : antiScripts){
                int id = ((Long) json.get("id")).intValue();
                int row = ((Long) ((List) json.get("location")).toArray()[0]).intValue();
                int col = ((Long) ((List) json.get("location")).toArray()[1]).intValue();
                int end_turn = ((Long) json.get("end_turn")).intValue();

                this.allAntiScripts.add(new pirates.game.Script(id, new pirates.game.Location(row, col), end_turn));
            }
            // Pirates are parsed last, so any earlier failure leaves both pirate lists empty.
            parsePirateData(data);
        } catch (Exception ex) {
            System.err.println(String.format("Exception while parsing last known input [%1$s]", ex.getMessage()));
        }
    }

    /**
     * Must be called once at the start of every turn before any query. The entity lists are null
     * until the first call, so queries made earlier throw.
     */
    public void update(JSONObject data) throws Exception {
        this.turnStartTime = new Date();

        // reset map dependant data
        this.vision = null;
        // Fresh lists are created rather than cleared, so lists returned by scripts() or x() in a
        // previous turn keep that turn's contents.
        this.allTreasures = new ArrayList<pirates.game.Treasure>();
        this.allPirates = new ArrayList<pirates.game.Pirate>();
        this.allPowerups = new ArrayList<pirates.game.Powerup>();
        this.allScripts = new ArrayList<pirates.game.Script>();
        this.allAntiScripts = new ArrayList<pirates.game.Script>();
        this.allBermudaZones = new ArrayList<pirates.game.BermudaZone>();
        this.loc2Pirate = new HashMap<pirates.game.Location, pirates.game.Pirate>();
        this.sortedMyPirates = new ArrayList<pirates.game.Pirate>();
        this.sortedEnemyPirates = new ArrayList<pirates.game.Pirate>();

        // Incremented before parsing, so the first update runs as turn 1; getTimeRemaining relies
        // on this.
        this.turn++;
        this.parseMapUpdateData(data);

        //Split pirates into enemy and friendly pirates
        sortedMyPirates = new ArrayList<pirates.game.Pirate>(this.filter(this.allPirates, new Predicate<pirates.game.Pirate>() {
            // Owner id 0 is this bot; every other id counts as enemy, while the Bermuda zone
            // lookups match id 1 exactly.
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.owner.id == 0;
            }
        }));

        sortedEnemyPirates = new ArrayList<pirates.game.Pirate>(this.filter(this.allPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.owner.id != 0;
            }
        }));

        //Sort all the lists of items
        Collections.sort(this.sortedMyPirates);
        // Uses the natural ordering of each element type; the filtered query methods keep this
        // order because filter preserves iteration order.
        Collections.sort(this.sortedEnemyPirates);
        Collections.sort(this.allTreasures);
        Collections.sort(this.allPowerups);

    }

    /**
     * Sends all orders and debug messages queued since the previous call as one bot_orders JSON
     * line on standard output. Both queues are cleared only after the line is printed, so if
     * formatting throws, the queued items stay and go out with the next turn's batch.
     */
    public void finishTurn() {
        try {
            JSONObject data = new JSONObject();
            data.put("orders", orders);
            data.put("debug_messages", debugMessages);

            JSONObject jsonOrders = new JSONObject();
            jsonOrders.put("type", "bot_orders");
            jsonOrders.put("data", data);

            System.out.println(JavaRunner.formatData(jsonOrders));
            this.orders.clear();
            this.debugMessages.clear();
            System.out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.flush();
        }
    }

    /**
     * Returns up to several candidate cells reachable in number steps along the rows-then-columns
     * path that getDirections produces. Example, non-cyclic: pirate at (0,0), destination (2,3),
     * number 2. The path is S,S,E,E,E; split is 2, the first E; the window is indices 0 to 4,
     * S,S,E,E; the sliding pairs S,S, S,E and E,E give (2,0), (1,1) and (0,2). If the pirate
     * already stands on the destination, the only option is the destination.
     */
    public List<pirates.game.Location> getSailOptions(pirates.game.Pirate pirate, pirates.game.Location destination, int number) {
        List<pirates.game.Location> options = new ArrayList<pirates.game.Location>();
        if (pirate.getLocation().equals(destination)) {
            options.add(destination);
            return options;
        }
        // Equal to the destination, so the path length equals distance(pirate, destination).
        List<pirates.game.Direction> allDirections = this.getDirections(pirate.getLocation(), destination);
        List<pirates.game.Direction> distinctDirections = new ArrayList<pirates.game.Direction>();
        for (pirates.game.Direction d : allDirections) {
            if (!distinctDirections.contains(d))
                distinctDirections.add(d);
        }
        // split is the index where the last distinct direction first appears, which is where the
        // path turns from rows to columns.
        int split = allDirections.indexOf(distinctDirections.get(distinctDirections.size() - 1));
        allDirections = allDirections.subList(
                (split - number > 0) ? split - number : 0,
                (split + number < allDirections.size()) ? split + number : allDirections.size()
        );
        // When the window holds fewer than number steps, the whole window becomes the single
        // option.
        if (allDirections.size() < number)    // end of list
            options.add(this.destination(pirate, allDirections));
        else
            for (int i = 0; i < allDirections.size() - number + 1; i++)
                options.add(this.destination(pirate, allDirections.subList(i, number + i)));
        return options;
    }

    /**
     * Every order carries an empty order_args object, which callers fetch back and fill; defend
     * and summonBermudaZone send it empty.
     */
    private JSONObject createOrder(String orderType, pirates.game.Pirate pirate) {
        JSONObject order = new JSONObject();
        order.put("type", "order");
        order.put("order_type", orderType);
        order.put("acting_pirate", pirate.id);
        order.put("order_args", new JSONObject());

        return order;
    }

    /**
     * Moving to the current location queues no order, only a debug warning, which is sent with the
     * next finishTurn.
     */
    public void setSail(pirates.game.Pirate pirate, pirates.game.Location destination) {
        if (pirate.getLocation().equals(destination)) {
            this.debug("WARNING: Pirate %d tried to set sail to its current location.", pirate.id);
            return;
        }
        JSONObject order = createOrder("move", pirate);
        JSONObject orderArgs = (JSONObject) order.get("order_args");
        // The destination is sent as a [row, col] list.
        orderArgs.put("destination", Arrays.asList(destination.row,destination.col));

        orders.add(order);
    }

    /**
     * Queues the order with only the target's id; range and reload are not checked here.
     */
    public void attack(pirates.game.Pirate pirate, pirates.game.Pirate target) {
        JSONObject order = createOrder("attack", pirate);
        JSONObject orderArgs = (JSONObject) order.get("order_args");
        orderArgs.put("target", target.id);

        orders.add(order);
    }
    /**
     * Queues a defense order with no arguments.
     */
    public void defend(pirates.game.Pirate pirate) {
        JSONObject order = createOrder("defense", pirate);

        orders.add(order);
    }

    /**
     * Queues a bermuda order with no arguments.
     */
    public void summonBermudaZone(pirates.game.Pirate pirate) {
        JSONObject order = createOrder("bermuda", pirate);

        orders.add(order);
    }

    public int timeRemaining() {
        // The cast applies to the millisecond difference before the integer division, so this is
        // elapsed whole seconds; 1999 ms counts as 1.
        int elapsed = (int) (new Date().getTime() - turnStartTime.getTime()) / 1000;
        return turnTime - elapsed;
    }

    public int getTurn() {
        return this.turn;
    }

    /**
     * The text is Base64-encoded from its bytes in the platform's default charset and held until
     * finishTurn sends it.
     */
    public void debug(String data) {
        String encoded = DatatypeConverter.printBase64Binary(data.getBytes());
        JSONObject debugToSend = new JSONObject();

        debugToSend.put("type", "message");
        debugToSend.put("message", encoded);
        debugMessages.add(debugToSend);
    }

    /**
     * Formats with String.format before queueing, so for example ("Pirate %d", 3) sends "Pirate
     * 3".
     */
    public void debug(String format, Object... args) {
        this.debug(String.format(format, args));
    }

    /**
     * Returns a copy, so callers can modify it without affecting game state; the treasures are in
     * sorted order.
     */
    public List<pirates.game.Treasure> treasures() {
        return new ArrayList<pirates.game.Treasure>(this.allTreasures);
    }

    public List<pirates.game.Powerup> powerups() {
        return new ArrayList<pirates.game.Powerup>(this.allPowerups);
    }

    /**
     * Returns the live internal list rather than a copy, so changes to it affect later reads this
     * turn.
     */
    public List<pirates.game.Script> scripts() {
        return this.allScripts;
    }

    /**
     * Returns the live anti-script list rather than a copy.
     */
    public List<pirates.game.Script> x() {
        return this.allAntiScripts;
    }

    /**
     * Reads index 0 of num_of_scripts from the latest update; index 1 belongs to the enemy.
     */
    public int getMyScriptsNum() {
        return this.numScripts[0];
    }

    public int getEnemyScriptsNum() {
        return this.numScripts[1];
    }

    /**
     * Returns the first zone owned by id 0, or null when there is none.
     */
    public pirates.game.BermudaZone getMyBermudaZone() {
        for( pirates.game.BermudaZone b : allBermudaZones){
            if(b.owner.id == 0)
            return b;
        }
        return null;
    }

    /**
     * Returns the first zone owned by id 1, or null when there is none.
     */
    public pirates.game.BermudaZone getEnemyBermudaZone() {
        for( pirates.game.BermudaZone b : allBermudaZones){
            if(b.owner.id == 1)
                return b;
        }
        return null;
    }

    public boolean inEnemyBermudaZone(pirates.game.Location loc) {
        pirates.game.BermudaZone bz = getEnemyBermudaZone();
        // Compares the integer squared distance with the zone's radius field: center (5,5) and loc
        // (6,7) give 1 + 4 = 5, which counts as inside when radius is at least 5; with no enemy
        // zone the result is false.
        if(bz == null || (int)(Math.pow(bz.center.col - loc.col, 2)  + Math.pow(bz.center.row - loc.row, 2)) > bz.radius)
            return false;
        return true;
    }

    /**
     * Includes every own pirate, lost or not, in sorted order, as a fresh list.
     */
    public List<pirates.game.Pirate> allMyPirates() {
        return new ArrayList<pirates.game.Pirate>(sortedMyPirates);
    }

    /**
     * Own pirates whose isLost flag is clear, in sorted order.
     */
    public List<pirates.game.Pirate> myPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedMyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return !pirate.isLost;
            }
        }));
    }

    public List<pirates.game.Pirate> myPiratesWithTreasures() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedMyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.hasTreasure;
            }
        }));
    }

    public List<pirates.game.Pirate> myPiratesWithoutTreasures() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedMyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return !pirate.hasTreasure;
            }
        }));
    }

    /**
     * A negative turnsToSober would fall in neither this list nor the sober list, since the tests
     * are > 0 and == 0.
     */
    public List<pirates.game.Pirate> myDrunkPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedMyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.turnsToSober > 0;
            }
        }));
    }
    public List<pirates.game.Pirate> mySoberPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedMyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.turnsToSober == 0;
            }
        }));
    }
    public List<pirates.game.Pirate> myLostPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedMyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.isLost;
            }
        }));
    }
    /**
     * Every non-zero-owner pirate, lost or not, as a fresh list.
     */
    public List<pirates.game.Pirate> allEnemyPirates() {
        return new ArrayList<pirates.game.Pirate>(sortedEnemyPirates);
    }

    public List<pirates.game.Pirate> enemyPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedEnemyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return !pirate.isLost;
            }
        }));
    }
    public List<pirates.game.Pirate> enemyLostPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedEnemyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.isLost;
            }
        }));
    }

    public List<pirates.game.Pirate> enemyPiratesWithTreasures() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedEnemyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.hasTreasure;
            }
        }));
    }

    public List<pirates.game.Pirate> enemyPiratesWithoutTreasures() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedEnemyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return !pirate.hasTreasure;
            }
        }));
    }
    public List<pirates.game.Pirate> enemyDrunkPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedEnemyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.turnsToSober > 0;
            }
        }));
    }
    public List<pirates.game.Pirate> enemySoberPirates() {
        return new ArrayList<pirates.game.Pirate>(this.filter(sortedEnemyPirates, new Predicate<pirates.game.Pirate>() {
            public boolean apply(pirates.game.Pirate pirate) {
                return pirate.turnsToSober == 0;
            }
        }));
    }

    /**
     * Out-of-range indexes, including negatives, return null instead of throwing.
     */
    public pirates.game.Pirate getMyPirate(int pirateIndex) {
        if (pirateIndex < 0 || pirateIndex >= sortedMyPirates.size())
            return null;
        return sortedMyPirates.get(pirateIndex);
    }

    public pirates.game.Pirate getEnemyPirate(int pirateIndex) {
        if (pirateIndex < 0 || pirateIndex >= sortedEnemyPirates.size())
            return null;
        return sortedEnemyPirates.get(pirateIndex);
    }
    /**
     * Alias for getPirateFromLocation.
     */
    public pirates.game.Pirate getPirateOn(pirates.game.Location location) {
        return getPirateFromLocation(location);
    }

    /**
     * Finds only pirates parsed from the pirates array of this turn; returns null for an empty
     * cell.
     */
    public pirates.game.Pirate getPirateFromLocation(pirates.game.Location location) {
        if (this.loc2Pirate.containsKey(location))
            return this.loc2Pirate.get(location);
        return null;
    }

    public pirates.game.Location destination(pirates.game.Pirate pirate, List<pirates.game.Direction> directions) {
        return destination(pirate.getLocation(), directions);
    }
    /**
     * Applies each direction's offset from Constants.AIM in turn. On a cyclic map, the double
     * modulo keeps negatives on the grid: with 10 rows, row 0 moved by -1 gives (-1 % 10 + 10) %
     * 10 = 9.
     */
    public pirates.game.Location destination(pirates.game.Location loc, List<pirates.game.Direction> directions) {
        int row = loc.row,
                col = loc.col;
        for (pirates.game.Direction d : directions) {
            pirates.game.Location offset = Constants.AIM.get(d);
            if (this.cyclic) {
                row = ((row + offset.row) % this.rows + this.rows) % this.rows;
                col = ((col + offset.col) % this.cols + this.cols) % this.cols;
            }
            else {
                // Without wrapping, the result can fall outside the grid.
                row += offset.row;
                col += offset.col;
            }
        }
        return new pirates.game.Location(row, col);
    }

    /**
     * Manhattan distance, taking the shorter way around each axis on cyclic maps.
     */
    public int distance(pirates.game.Location loc1, pirates.game.Location loc2) {
        int dr = Math.abs(loc1.row - loc2.row),
                dc = Math.abs(loc1.col - loc2.col);
        if (!this.cyclic)
            return dr + dc;
        // Example with 10 rows: rows 1 and 8 give dr = 7, and min(7, 10 - 7) = 3 steps.
        return Math.min(dc, this.cols - dc) + Math.min(dr, this.rows - dr);
    }

    public int distance(pirates.game.Pirate pirate, pirates.game.Location loc) {
        return distance(pirate.getLocation(), loc);
    }

    public int distance(pirates.game.Pirate pirate1, pirates.game.Pirate pirate2) {
        return distance(pirate1.getLocation(), pirate2.getLocation());
    }

    public int distance(pirates.game.Pirate pirate, pirates.game.Treasure treasure) {
        return distance(pirate.getLocation(), treasure.getLocation());
    }

    /**
     * Builds a step list whose length equals distance(loc1, loc2), fixing rows before columns. On
     * cyclic maps it steps the wrap-around way once the gap reaches half the dimension, rounded up.
     * Example: rows 10, row 1 to row 8 has a gap of 7, at least 5, so three NORTH steps. The local
     * coordinates are wrapped back onto the grid after each step.
     */
    private List<pirates.game.Direction> getDirections(pirates.game.Location loc1, pirates.game.Location loc2) {
        // Half of each dimension, rounded up; a gap at or above this is walked the wrap-around
        // way.
        int drow = (this.rows + 1) / 2,
                dcol = (this.cols + 1) / 2;
        List<pirates.game.Direction> directions = new ArrayList<pirates.game.Direction>();
        // Equal locations give a single NOTHING step, so the list is never empty.
        if (loc1.equals(loc2))
            directions.add(pirates.game.Direction.NOTHING);
        else {
            int loc1_row = loc1.row,
                    loc1_col = loc1.col,
                    distance = distance(loc1, loc2);
            // Each iteration adds one step and moves the local coordinates; rows are corrected
            // before any column step.
            for (int i = 0; i < distance; i++) {
                if (loc1_row < loc2.row) {
                    if (loc2.row - loc1_row >= drow && this.cyclic) {
                        directions.add(pirates.game.Direction.NORTH);
                        loc1_row--;
                    }
                    else if (loc2.row - loc1_row <= drow || !this.cyclic) {
                        directions.add(pirates.game.Direction.SOUTH);
                        loc1_row++;
                    }
                }
                else if (loc1_row > loc2.row) {
                    if (loc1_row - loc2.row >= drow && this.cyclic) {
                        directions.add(pirates.game.Direction.SOUTH);
                        loc1_row++;
                    }
                    else if (loc1_row - loc2.row <= drow || !this.cyclic) {
                        directions.add(pirates.game.Direction.NORTH);
                        loc1_row--;
                    }
                }
                else if (loc1_col < loc2.col) {
                    if (loc2.col - loc1_col >= dcol && this.cyclic) {
                        directions.add(pirates.game.Direction.WEST);
                        loc1_col--;
                    }
                    else if (loc2.col - loc1_col <= dcol || !this.cyclic) {
                        directions.add(pirates.game.Direction.EAST);
                        loc1_col++;
                    }
                }
                else if (loc1_col > loc2.col) {
                    // Example with 7 columns: col 6 to col 0 has a gap of 6, at least 4, so it
                    // steps EAST to 7, which wraps to 0.
                    if (loc1_col - loc2.col >= dcol && this.cyclic) {
                        directions.add(pirates.game.Direction.EAST);
                        loc1_col++;
                    }
                    else if (loc1_col - loc2.col <= dcol || !this.cyclic) {
                        directions.add(pirates.game.Direction.WEST);
                        loc1_col--;
                    }
                }
                // Wrapping after each step keeps the local coordinates comparable with loc2 in the
                // next iteration.
                if (this.cyclic) {
                    loc1_row = (loc1_row + this.rows) % this.rows;
                    loc1_col = (loc1_col + this.cols) % this.cols;
                }
            }
        }
        return directions;
    }

    public int getRows() {
        return this.rows;
    }

    public int getCols() {
        return this.cols;

    }

    /**
     * All overloads delegate to InRange, which tests against attackRadius2.
     */
    public boolean inRange(pirates.game.Pirate pirate1, pirates.game.Pirate pirate2) {
        return InRange(pirate1.getLocation(), pirate2.getLocation());
    }

    public boolean inRange(pirates.game.Pirate pirate, pirates.game.Location location) {
        return InRange(pirate.getLocation(), location);
    }

    public boolean inRange(pirates.game.Location location1, pirates.game.Location location2) {
        return InRange(location1, location2);
    }
    public boolean InRange(pirates.game.Location loc1, pirates.game.Location loc2) {
        // The squared Euclidean distance is computed on raw coordinates, without the cyclic wrap.
        int row = loc1.row - loc2.row;
        int col = loc1.col - loc2.col;
        double d = Math.pow(row, 2) + Math.pow(col, 2);
        // A distance of 0 is excluded, so a location is never in range of itself; offsets (2,1)
        // give 5, which is in range when attackRadius2 is at least 5.
        if (0 < d && d <= this.attackRadius2)
            return true;
        return false;
    }

    /**
     * Scans every pirate, including dead_pirates entries, but ignores those whose isLost flag is
     * set.
     */
    public boolean isOccupied(pirates.game.Location location) {
        for (pirates.game.Pirate pirate : this.allPirates) {
            if (pirate.getLocation().equals(location) && !pirate.isLost)
                return true;
        }
        return false;
    }

    public boolean isVisible(pirates.game.Location loc) {
        if (this.vision == null) {
            if (this.visionOffsets2 == null) {
                this.visionOffsets2 = new ArrayList<pirates.game.Location>();
                // mx is the floor of the view radius, which bounds the square scanned; viewRadius2
                // 5 gives mx 2.
                int mx = (int) Math.sqrt(this.viewRadius2);
                for (int dr = -mx; dr <= mx; dr++)
                    for (int dc = -mx; dc <= mx; dc++)
                        if ((int) (Math.pow(dr, 2) + Math.pow(dc, 2)) <= this.viewRadius2)
                            visionOffsets2.add(new pirates.game.Location(dr % this.rows - this.rows, dc % this.cols - this.cols));
            }
            // Only non-lost own pirates, as given by myPirates, mark cells visible.
            this.vision = new boolean[this.rows][this.cols];
            for (int r = 0; r < this.rows; r++)
                for (int c = 0; c < this.cols; c++)
                    this.vision[r][c] = false;
            for (pirates.game.Pirate pirate : this.myPirates()) {
                pirates.game.Location ploc = pirate.getLocation();
                for (pirates.game.Location vloc : this.visionOffsets2) {
                    // offsets are negative, so wrap the sum back onto the grid
                    int vrow = ((ploc.row + vloc.row) % this.rows + this.rows) % this.rows;
                    int vcol = ((ploc.col + vloc.col) % this.cols + this.cols) % this.cols;
                    this.vision[vrow][vcol] = true;
                }
            }
        }
        // loc must lie on the grid, or the array index throws.
        return this.vision[loc.row][loc.col];
    }

    /**
     * Returns the internal array itself, so writes by callers change stored scores.
     */
    public int[] getScores() {
        return this.scores;
    }

    /**
     * Index 0 is this bot and index 1 the enemy; both need game_scores to have at least two
     * entries.
     */
    public int getMyScore() {
        return this.scores[0];
    }

    public int getEnemyScore() {
        return this.scores[1];
    }

    public boolean shouldRecoverErrors() {
        return this.recoverErrors;
    }

    /**
     * Keeps matching elements in iteration order, which keeps the pirate sublists sorted.
     */
    private static <T> Collection<T> filter(Collection<T> target, Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element : target) {
            if (predicate.apply(element))
                result.add(element);
        }
        return result;
    }

    private interface Selector<R, T> {
        R transform(T t);
    }

    /**
     * Test used by filter to choose which elements to keep.
     */
    private interface Predicate<T> {
        boolean apply(T t);
    }

    /**
     * Returns the internal array from last_turn_points, not a copy.
     */
    public int[] getLastTurnPoints(){return pointsLastTurn;}
    public int getMaxPoints(){return maxPoints;}
    public int getMaxTurns(){return maxTurns;}
    /**
     * Subtracts elapsed milliseconds from turnTime; on turn 1 the budget is ten times turnTime.
     */
    public int getTimeRemaining() {
        if (this.turn != 1)
            return turnTime - (int) (new Date().getTime() - turnStartTime.getTime());
        else
            return 10 * turnTime - (int) (new Date().getTime() - turnStartTime.getTime());
    }
    /**
     * Returns the attack_radius2 setting as read, which InRange compares with squared distances.
     */
    public int getAttackRadius() {return this.attackRadius2; }
    public int getBermudaZoneRadius() {return this.bermudaZoneRadius2; }
    public int getBermudaZoneActiveTurns() {return this.bermudaZoneActiveTurns; }
    public int getRequiredScriptsNum() {return this.requiredScriptsNum; }
    public int getSpawnTurns() {return this.spawnTurns; }
    public int getActionsPerTurn() { return this.actionsPerTurn; }
    public int getTurnsToSober() { return this.turnsToSober; }
    public int getReloadTurns(){ return this.reloadTurns;}
    public int getDefenseReloadTurns() {return this.defenseReloadTurns;}
    public int getMaxDefenseTurns() {return this.maxDefenseTurns;}
    /**
     * Takes the last bot name, so an empty bot_names list throws.
     */
    public String getOpponentName() {return this.botNames.get(botNames.size() -1);}
}
