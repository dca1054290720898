#!/usr/bin/env bash
# Stand-in for the game engine, which is not part of this project: it starts the runner on BOT,
# writes it one setup line and three turn lines in the engine's JSON protocol, and the runner's
# bot_orders answers appear on stdout. It plays no game: the turns are fixed.
# Usage: stubs/engine.sh BOT   (BOT is one .java file, or a folder of them)
set -euo pipefail
jar="$(dirname "$0")/../target/pirates-runner.jar"

turn() { # $1 turn number, $2 my pirate's row
    cat <<JSON
{"type": "turn", "data": {"game_scores": [$1, 0], "last_turn_points": [1, 0], "num_of_scripts": [0, 1],
 "treasures": [{"id": 0, "initial_location": [5, 5], "value": 1}],
 "bermuda_zones": [{"center": [8, 8], "radius": 4, "owner": 1, "active_turns": 5}],
 "powerups": [{"id": 0, "powerup_type": "RobPowerup", "location": [1, 8], "active_turns": 10, "end_turn": 50, "value": 0},
  {"id": 1, "powerup_type": "SpeedPowerup", "location": [2, 8], "active_turns": 10, "end_turn": 50, "value": 2},
  {"id": 2, "powerup_type": "AttackPowerup", "location": [3, 8], "active_turns": 10, "end_turn": 50, "value": 9}],
 "scripts": [{"id": 0, "location": [7, 1], "end_turn": 40}],
 "anti_scripts": [{"id": 1, "location": [7, 2], "end_turn": 40}],
 "pirates": [
  {"id": 0, "owner": 0, "location": [$2, 0], "initial_location": [0, 0], "turns_to_sober": 0, "treasure_value": 0,
   "reload_turns": 0, "defense_reload_turns": 0, "defense_expiration_turns": 0, "carry_treasure_speed": 1,
   "attack_radius": 5, "powerups": []},
  {"id": 1, "owner": 0, "location": [9, 9], "initial_location": [0, 1], "turns_to_sober": 0, "treasure_value": 0,
   "reload_turns": 0, "defense_reload_turns": 0, "defense_expiration_turns": 0, "carry_treasure_speed": 1,
   "attack_radius": 5, "powerups": ["speed"]},
  {"id": 2, "owner": 1, "location": [9, 8], "initial_location": [9, 9], "turns_to_sober": 0, "treasure_value": 0,
   "reload_turns": 0, "defense_reload_turns": 0, "defense_expiration_turns": 0, "carry_treasure_speed": 1,
   "attack_radius": 5, "powerups": []}],
 "dead_pirates": [{"id": 3, "owner": 1, "location": [4, 4], "initial_location": [9, 0], "turns_to_revive": 3, "attack_radius": 5}]}}
JSON
}

{
    echo '{"type": "setup", "data": {"rows": 10, "cols": 10, "player_seed": 42, "cyclic": 1, "spawn_turns": 5,
 "turn_time": 100, "load_time": 1000, "recover_errors": 1, "attack_radius2": 5, "bermuda_zone_active_turns": 20,
 "required_scripts_num": 3, "max_turns": 100, "max_points": 10, "num_players": 2, "actions_per_turn": 6,
 "turns_to_sober": 4, "max_defense_turns": 3, "defense_reload_turns": 5, "treasure_spawn_turns": 10,
 "reload_turns": 3, "bot_names": ["me", "them"], "view_radius2": 9, "bermuda_zone_radius2": 16}}' | tr -d '\n'
    echo
    for t in 1 2 3; do turn $t $t | tr -d '\n'; echo; done
} | java -jar "$jar" "$1"
