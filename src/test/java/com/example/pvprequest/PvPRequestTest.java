package com.example.pvprequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Loads PvPRequest from plugin.yml into the stand-in server and types its commands
class PvPRequestTest {

    private static final Logger LOGGER = Logger.getLogger("PvPRequest");

    /**
     * JUnit gives each test a new folder, so config.yml never carries over between tests; only the
     * restart test reuses one folder, within itself.
     */
    @TempDir
    File plugins;

    private final List<String> log = new ArrayList<>();
    private Server server;
    private PvPRequest plugin;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        // A logger holds one filter, so each @BeforeEach replaces the previous test's filter
        // rather than adding to it; add returns true, so records are still logged after being
        // captured.
        LOGGER.setFilter(record -> log.add(record.getMessage()));
        server = new Server();
        // loadPlugin also enables the plugin, so config.yml is written and the missing-position
        // warnings are logged before any test body runs.
        plugin = (PvPRequest) server.loadPlugin(plugins);
        // join creates each player online at the world spawn, (0, 64, 0).
        alice = server.join("alice");
        bob = server.join("bob");
    }

    // Types a command line and returns the sender's last message without colours
    private String type(CommandSender sender, String line) {
        server.dispatch(sender, line);
        return last(sender);
    }

    private static String last(CommandSender sender) {
        // Strips each section sign and the character after it, so a message such as "§cUsage"
        // compares as "Usage"; a sender with no messages makes get(-1) throw.
        return sender.messages.get(sender.messages.size() - 1).replaceAll("\u00a7.", "");
    }

    private Location at(double x, double y, double z) {
        // The yaw of 90 and pitch of 10 are fixed here so tests can check that the facing survives
        // being saved and reloaded.
        return new Location(server.getWorld("world"), x, y, z, 90, 10);
    }

    // Position 1 where alice stands at (10, 64, 10), position 2 moved to (20, 64, 20); alice then walks away
    private void setArena() {
        alice.permissions.add("pvprequest.setpositions");
        alice.teleport(at(10, 64, 10));
        // With no arguments, position 1 takes alice's own location, world included.
        type(alice, "/pvppos1");
        // Position 2 first takes her location so that it has a world; the coordinate form on the
        // next line needs one, as positionCommandsRefuse shows.
        type(alice, "/pvppos2");
        type(alice, "/pvppos2 20 64 20");
        // Walking away lets a later pvpyes be seen moving her back to (10, 64, 10).
        alice.teleport(at(-5, 70, -5));
    }

    @Test
    void enableWritesConfigAndRestartKeepsArena() throws Exception {
        assertTrue(new File(plugins, "PvPRequest/config.yml").exists());
        // Enabling with no stored arena logs both warnings.
        assertTrue(log.contains("No position 1 set! Use /pvppos1 to set one."));
        assertTrue(log.contains("No position 2 set! Use /pvppos2 to set one."));
        setArena();
        plugin.onDisable();
        assertTrue(log.contains("PvP Request plugin has been disabled!"));

        // The new Server replaces Bukkit.server, so the saved world name is resolved against that
        // server's world; the same folder supplies the positions.
        PvPRequest restarted = (PvPRequest) new Server().loadPlugin(plugins);
        assertEquals("world", restarted.getPosition1().getWorld().getName());
        assertEquals(10, restarted.getPosition1().getX());
        assertEquals(90, restarted.getPosition1().getYaw());
        assertEquals(10, restarted.getPosition1().getPitch());
        assertEquals(20, restarted.getPosition2().getZ());
    }

    @Test
    void pvppos1SetsPlayerLocationThenCoordinates() throws Exception {
        alice.permissions.add("pvprequest.setpositions");
        alice.teleport(at(1, 2, 3));
        assertEquals("PvP position 1 (requester) set to your current location.", type(alice, "/pvppos1"));
        assertEquals(90, plugin.getPosition1().getYaw());

        // Coordinates are echoed as doubles, so the argument 5 shows as 5.0.
        assertEquals("PvP position 1 (requester) set to X: 5.0, Y: 6.0, Z: 7.0", type(alice, "/pvppos1 5 6 7"));
        assertEquals(6, plugin.getPosition1().getY());
        // Setting by coordinates moves only the stored position, not the player.
        assertEquals(2, alice.getLocation().getY());
        // The change is already on disk without onDisable, so each position command saves at once.
        assertTrue(Files.readString(new File(plugins, "PvPRequest/config.yml").toPath()).contains("y: 6.0"));
    }

    @Test
    void pvppos2SetsPlayerLocationThenCoordinatesFromConsole() throws Exception {
        bob.permissions.add("pvprequest.setpositions");
        bob.teleport(at(1, 2, 3));
        assertEquals("PvP position 2 (opponent) set to your current location.", type(bob, "/pvppos2"));
        // The console can set position 2 by coordinates only because bob's command has already
        // given it a world.
        assertEquals("PvP position 2 (opponent) set to X: 7.0, Y: 8.0, Z: 9.0", type(server.console, "/pvppos2 7 8 9"));
        assertEquals(9, plugin.getPosition2().getZ());
        assertTrue(Files.readString(new File(plugins, "PvPRequest/config.yml").toPath()).contains("z: 9.0"));
    }

    @Test
    void positionCommandsRefuse() {
        assertEquals("You don't have permission to set PvP positions.", type(alice, "/pvppos1"));
        // The console holds every permission, so it passes the permission check and is refused
        // only for having no location.
        assertEquals("Console must specify coordinates: /pvppos1 <x> <y> <z>", type(server.console, "/pvppos1"));

        // Coordinates need a position whose world is known
        assertEquals("Note: You need to set the initial position with a player first to define the world.",
                type(server.console, "/pvppos2 1 2 3"));
        // The refused command leaves position 2 unset.
        assertNull(plugin.getPosition2());

        // A false return shows the usage of plugin.yml after the plugin's own refusal
        assertEquals("/pvppos1 [x y z]", type(server.console, "/pvppos1 a b c"));
        // The plugin's own red error comes before the usage line, so it is looked up in the full
        // message list with its colour code.
        assertTrue(server.console.messages.contains("\u00a7cInvalid coordinates. Use numbers for X, Y, and Z."));
        // Two numbers instead of three end in the same refusal followed by the usage line.
        assertEquals("/pvppos2 [x y z]", type(server.console, "/pvppos2 1 2"));
        assertTrue(server.console.messages.contains("\u00a7cUsage: /pvppos2 [x y z]"));
        assertNull(plugin.getPosition1());
    }

    @Test
    void pvpreqSendsClickableChallenge() {
        setArena();
        assertEquals("PvP request sent to bob.", type(alice, "/pvpreq bob"));
        // The stub's spigot().sendMessage appends each clickable part's command in brackets, so
        // this checks that both buttons name alice.
        assertEquals("alice has challenged you to a PvP match. [Accept] (click: /pvpyes alice) [Decline] (click: /pvpno alice)",
                last(bob));
    }

    @Test
    void pvpreqRefuses() {
        // Before setArena, the missing arena is the refusal alice gets.
        assertEquals("PvP positions have not been set. Please contact an admin.", type(alice, "/pvpreq bob"));
        setArena();
        assertEquals("This command can only be used by players.", type(server.console, "/pvpreq bob"));
        assertEquals("Usage: /pvpreq <player>", type(alice, "/pvpreq"));
        assertEquals("Player carol is not online.", type(alice, "/pvpreq carol"));
        assertEquals("You cannot send a PvP request to yourself.", type(alice, "/pvpreq alice"));
        // None of the refused requests reached bob.
        assertTrue(bob.messages.isEmpty());
    }

    @Test
    void requestExpiresAfter1200Ticks() {
        setArena();
        type(alice, "/pvpreq bob");
        // The expiry is 1200 ticks, so after 1199 ticks alice's last message is still the
        // confirmation.
        server.tick(1199);
        assertEquals("PvP request sent to bob.", last(alice));
        // The 1200th tick runs the expiry task, which tells both players.
        server.tick(1);
        assertEquals("Your PvP request to bob has expired.", last(alice));
        assertEquals("PvP request from alice has expired.", last(bob));
        // Expiry also drops the pending request.
        assertEquals("You don't have a pending PvP request from alice.", type(bob, "/pvpyes alice"));

        // The timer of a request answered, or replaced, leaves the next request be
        type(alice, "/pvpreq bob");
        type(bob, "/pvpno alice");
        // Relative to the decline, the declined request's timer would fall due at tick 1200, and
        // the next request (sent at 600) is due at 1800; the third request, sent at 1200, is due
        // at 2400.
        server.tick(600);
        type(alice, "/pvpreq bob");
        server.tick(600);
        type(alice, "/pvpreq bob");
        server.tick(600);
        // At tick 1800, the replaced request's deadline, the third request is still pending.
        assertEquals("PvP request sent to bob.", last(alice));
        server.tick(600);
        // It expires at tick 2400, its own deadline.
        assertEquals("Your PvP request to bob has expired.", last(alice));

        // Only a player still online is told
        type(alice, "/pvpreq bob");
        // bob stays in the server's map but goes offline, so getPlayer no longer finds him.
        bob.setOnline(false);
        int bobMessages = bob.messages.size();
        server.tick(1200);
        assertEquals("Your PvP request to bob has expired.", last(alice));
        // Offline bob received nothing when the request expired.
        assertEquals(bobMessages, bob.messages.size());
    }

    @Test
    void pvpyesTeleportsBothToTheArena() {
        setArena();
        type(alice, "/pvpreq bob");
        assertEquals("PvP with alice started!", type(bob, "/pvpyes alice"));
        assertEquals("PvP with bob started!", last(alice));
        // Accepting sends the requester to position 1 (X 10) and the accepter to position 2 (X
        // 20).
        assertEquals(10, alice.getLocation().getX());
        assertEquals(20, bob.getLocation().getX());

        // An accepted request no longer expires
        server.tick(1200);
        // bob's last message is still the start message, so the expiry task never ran.
        assertEquals("PvP with alice started!", last(bob));
    }

    @Test
    void pvpnoDeclinesTheRequest() {
        setArena();
        type(alice, "/pvpreq bob");
        assertEquals("You declined the PvP request from alice.", type(bob, "/pvpno alice"));
        assertEquals("bob declined your PvP request.", last(alice));
        assertEquals("You don't have a pending PvP request from alice.", type(bob, "/pvpyes alice"));
    }

    @Test
    void answersRefuse() {
        setArena();
        // Both answer commands share these refusals: a console sender, a missing name, an offline
        // player, and no pending request from an online one.
        for (String answer : new String[] {"pvpyes", "pvpno"}) {
            assertEquals("This command can only be used by players.", type(server.console, "/" + answer + " alice"));
            assertEquals("Usage: /" + answer + " <player>", type(bob, "/" + answer));
            assertEquals("Player carol is not online.", type(bob, "/" + answer + " carol"));
            assertEquals("You don't have a pending PvP request from alice.", type(bob, "/" + answer + " alice"));
        }
    }

    @Test
    void deathReturnsPlayerAfterFiveTicks() throws Exception {
        setArena();
        // (30, 64, 30) is bob's spot before the match, where he should be returned.
        bob.teleport(at(30, 64, 30));
        type(alice, "/pvpreq bob");
        type(bob, "/pvpyes alice");
        // kill marks bob dead, so the stub refuses to teleport him, and it fires PlayerDeathEvent
        // to the plugin's listener.
        server.kill(bob);
        server.tick(4);
        // After 4 ticks bob is still at position 2, X 20.
        assertEquals(20, bob.getLocation().getX());
        server.tick(1);
        // The stub refuses to teleport a dead player, so reaching X 30 on the fifth tick means bob
        // was also respawned by then.
        assertEquals(30, bob.getLocation().getX());
        assertEquals("You have been teleported back to your previous location.", last(bob));

        // A second death, the survivor's later one, or one outside a match, sends nobody back
        Player carol = server.join("carol");
        // After his return, bob's second death schedules nothing.
        server.kill(bob);
        server.kill(alice);
        server.kill(carol);
        server.tick(5);
        assertEquals("You have been teleported back to your previous location.", last(bob));
        // alice, the survivor, is not sent back; her last message is still the start message.
        assertEquals("PvP with bob started!", last(alice));
        // carol was never in a match and gets no message at all.
        assertTrue(carol.messages.isEmpty());
    }
}
