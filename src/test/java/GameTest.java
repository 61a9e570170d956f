/*
 * Drives the game window through its fields and handlers the way main() and a player would, and
 * checks each job by the state it leaves. Each test points user.home at a temporary folder and
 * starts a game while a Dialogs thread answers the modal speed question. Most tests then replace
 * the dealt hands with chosen tiles so that claims and wins are certain. A countdown running out
 * is played by stopping the Swing timer and calling timerProc directly, so no test waits on real
 * time. Static fields of pvttusac outlive each instance, so they are reset after every test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the game window, driven as main() builds it and as a player plays it. */
class GameTest {
  /**
   * A new folder for each test; the win test reads highscore.txt back from it, so scores never
   * leak between tests.
   */
  @TempDir Path home;
  pvttusac game;

  @BeforeEach
  void homeFolder() {
    // This must run before any game is built, because the score file the game reads and writes is
    // looked up under this home.
    System.setProperty("user.home", home.toString());
  }

  @AfterEach
  void close() {
    // Stopping the timer first keeps a running countdown from ticking against a window that is
    // being disposed.
    if (game != null) {
      game.timer.stop();
      game.dispose();
    }
    // These are static, so a test that turns them on through the options password would otherwise
    // leave them on for every later test.
    pvttusac.showGame = false;
    pvttusac.showReject = false;
  }

  /**
   * The answerer must start before the constructor runs, because the constructor shows the modal
   * speed dialog and blocks until it is answered; done() then checks that the one step was taken.
   * Calling start again disposes the previous window first.
   */
  private void start(String speed) throws Exception {
    if (game != null) game.dispose();
    Dialogs dialogs = Dialogs.answer(speed);
    game = new pvttusac();
    dialogs.done();
    game.setVisible(true);
  }

  /**
   * The letter comes first and the digit second, so "r3" becomes Tile(3, 'r'); only one digit is
   * read.
   */
  static Tile tile(String s) {
    return new Tile(s.charAt(1) - '0', s.charAt(0));
  }

  /** Deals the given tiles, such as "r3" for a red 3, as a seat's whole hand. */
  private void deal(int seat, String... tiles) {
    // Empty hands of 21 concealed and 24 exposed places match the label arrays counted in the
    // first test; valueInHand and display then value the new tiles and redraw them.
    Player p = game.players[seat];
    p.inHand = new Hand(21);
    p.exHand = new Hand(24);
    for (String t : tiles) p.addTile(tile(t));
    p.valueInHand(4);
    p.display();
  }

  /**
   * Counts tiles rather than sets, so a pong held as one set adds 3.
   */
  private int held(int seat) {
    int n = 0;
    for (Set s : game.players[seat].inHand.sets) n += s.nbTile;
    for (Set s : game.players[seat].exHand.sets) n += s.nbTile;
    return n;
  }

  /**
   * Tiles sit 50 pixels apart and the extra 25 hits the middle of one: position 2 clicks at X +
   * 125.
   */
  private void click(int pos) {
    game.mouse_clic(new MouseEvent(game, MouseEvent.MOUSE_CLICKED, 0, 0,
        pvttusac.X + pos * 50 + 25, pvttusac.Y + 130, 1, false));
  }

  private void discard(String t) {
    // Selects the first position that holds this tile, then presses Discard as a player would.
    click(game.players[0].inHand.getPosFromTile(tile(t)));
    game.discrd.doClick();
  }

  /** What the Swing timer does when a countdown runs out. */
  private void countdownEnds() {
    // The assertion proves the game really started a countdown; the counter is then forced to zero
    // and fDeclare cleared before the tick.
    assertTrue(game.timer.isRunning());
    game.timer.stop();
    game.timerCpt = 0;
    pvttusac.fDeclare = false;
    game.timerProc();
  }

  /** EAST discards the red 3 that YOU can pong; no other seat can use it. */
  private void eastDiscardsRed3() throws Exception {
    // Very Slow is the 10-second setting, the longest. YOU hold a pair of red 3 and only EAST
    // holds another red 3, so chooseDisc(1) is expected to throw it, as the next line checks.
    start("Very Slow");
    deal(0, "r3", "r3", "g1", "w5", "y1");
    deal(1, "r3", "y6", "w6");
    deal(2, "g2", "w3", "y5");
    deal(3, "g4", "w1", "y2");
    game.chooseDisc(1);
    assertEquals("3 red", pvttusac.trash.getReject().name);
    countdownEnds();
  }

  private static int[] row(List<String> table, String caption) {
    // If the caption is missing, at is -1 and the four numbers would be read from the start of the
    // list.
    int at = table.indexOf(caption);
    int[] r = new int[4];
    for (int i = 0; i < 4; i++) r[i] = Integer.parseInt(table.get(at + 1 + i));
    return r;
  }

  @Test
  void startSetsTheCountdownAndDealsTheTable() throws Exception {
    // Choices and seconds pair by index; closing the dialog without choosing gives 4 seconds, the
    // same as Medium (Default).
    String[] choices = {"Very Fast", "Fast", "Medium (Default)", "Leisurely", "Slow", "Very Slow", "close"};
    int[] seconds = {1, 2, 4, 6, 8, 10, 4};
    for (int k = 0; k < choices.length; k++) {
      start(choices[k]);
      assertEquals(seconds[k], game.timerMax, choices[k]);
    }
    // These checks run after the last start: YOU lead with 21 tiles, every other seat holds 20,
    // and 31 tiles remain.
    assertEquals(0, pvttusac.whoPlays);
    assertEquals(21, held(0));
    for (int seat = 1; seat < 4; seat++) assertEquals(20, held(seat));
    assertEquals("31", game.labelRemain.getText());
    int shown = 0;
    // Exactly one label across both rows shows an icon for each of the 21 held tiles.
    for (int i = 0; i < 21; i++) if (game.players[0].labelCache[i].getIcon() != null) shown++;
    for (int i = 0; i < 24; i++) if (game.players[0].labelExpose[i].getIcon() != null) shown++;
    assertEquals(21, shown);
    assertTrue(game.discrd.isVisible());
  }

  @Test
  void clickingTilesRaisesLowersAndMovesTheSelection() throws Exception {
    start("Very Slow");
    deal(0, "g1", "w5", "y1", "r2");
    // Clicking raises a tile from Y + 90 to Y + 80, a second click lowers it again, and clicking
    // another tile moves the selection and lowers the first.
    click(1);
    assertEquals(1, game.players[0].tileSelect);
    assertEquals(pvttusac.Y + 80, game.players[0].labelCache[1].getY());
    click(1);
    assertEquals(-1, game.players[0].tileSelect);
    assertEquals(pvttusac.Y + 90, game.players[0].labelCache[1].getY());
    click(1);
    click(3);
    assertEquals(3, game.players[0].tileSelect);
    assertEquals(pvttusac.Y + 90, game.players[0].labelCache[1].getY());
    assertEquals(pvttusac.Y + 80, game.players[0].labelCache[3].getY());
  }

  @Test
  void theEmptyPlaceRightOfTheHandSelectsNothingAndDiscardThenDiscardsNothing() throws Exception {
    start("Very Slow");
    deal(0, "g1", "w5", "y1", "r2");
    // Four tiles fill positions 0 to 3, so position 4 is empty. Discard with nothing selected
    // throws nothing: the reject number stays 0, the hand keeps 4 and no countdown starts.
    click(4);
    assertEquals(-1, game.players[0].tileSelect);
    game.discrd.doClick();
    assertEquals(0, pvttusac.trash.getReject().number);
    assertEquals(4, held(0));
    assertFalse(game.timer.isRunning());
  }

  @Test
  void discardLaysTheSelectedTileOnTheTableAndStartsTheCountdown() throws Exception {
    start("Very Slow");
    int pos = 0;
    // Skips to the first tile numbered 5 or less that is not in a PUNG; the dealt hand must hold
    // one.
    while (game.players[0].inHand.getTileFromPos(pos).number > 5
        || game.players[0].inHand.getTileFromPos(pos).type == pvttusac.typeFig.PUNG) pos++;
    String name = game.players[0].inHand.getTileFromPos(pos).name;
    click(pos);
    game.discrd.doClick();
    assertEquals(20, held(0));
    assertEquals(name, pvttusac.trash.getReject().name);
    assertNotNull(pvttusac.trash.discardedTileLabl.getIcon());
    assertTrue(game.timer.isRunning());
    // A countdown begins full at timerMax, and Discard is hidden while it runs.
    assertEquals(game.timerMax, game.timerCpt);
    assertFalse(game.discrd.isVisible());
  }

  @Test
  void meldExposesTheClaimedSetAndThenDiscardIsShown() throws Exception {
    eastDiscardsRed3();
    // YOU hold the pair, so Meld and the pass button are both offered.
    assertTrue(game.meld.isVisible());
    assertTrue(game.contok.isVisible());
    assertFalse(game.discrd.isVisible());
    game.meld.doClick();
    // The pair and the claimed tile go out together: 3 exposed, none concealed. YOU must then
    // discard, so the turn stays at seat 0.
    assertEquals(3, game.players[0].exHand.getNbTile(tile("r3")));
    assertEquals(0, game.players[0].inHand.getNbTile(tile("r3")));
    for (int i = 0; i < 3; i++) assertNotNull(game.players[0].labelExpose[i].getIcon());
    assertTrue(game.discrd.isVisible());
    assertFalse(game.meld.isVisible());
    assertEquals(0, pvttusac.whoPlays);
  }

  @Test
  void passHandsTheTileOnAndTheNextSeatDraws() throws Exception {
    eastDiscardsRed3();
    // Fixing the next tile of the deck makes the draw known. After the pass, the turn moves to
    // seat 2, EAST's red 3 goes to the row of old tiles, the drawn white 2 lies on the table, and
    // the count falls from 31 to 30.
    game.Deck[game.indexDeck] = tile("w2");
    game.contok.doClick();
    assertEquals(2, pvttusac.whoPlays);
    assertEquals(1, pvttusac.trash.nbOldTile);
    assertNotNull(pvttusac.trash.oldTilesLabl[0].getIcon());
    assertEquals("2 white", pvttusac.trash.getReject().name);
    assertEquals("30", game.labelRemain.getText());
    assertFalse(game.meld.isVisible());
    assertTrue(game.timer.isRunning());
  }

  @Test
  void eastDrawsAfterAnUnclaimedDiscardAndDiscardsAfterTakingATile() throws Exception {
    start("Very Slow");
    deal(0, "y1", "g1", "w5", "r4");
    deal(1, "w2", "w2", "g3", "r5", "r1");
    deal(2, "g2", "r6", "w6");
    deal(3, "g4", "r2", "w1");
    // EAST holds a pair of white 2 and will draw the white 2. The first countdown end makes EAST
    // draw it; the second makes EAST pong it and throw a single, leaving 5 tiles: 5 dealt, plus 1
    // drawn, minus 1 thrown.
    game.Deck[game.indexDeck] = tile("w2");
    discard("y1");
    countdownEnds();
    assertEquals(1, pvttusac.whoPlays);
    assertEquals("2 white", pvttusac.trash.getReject().name);
    assertNotNull(pvttusac.trash.oldTilesLabl[0].getIcon());
    countdownEnds();
    assertEquals(3, game.players[1].exHand.getNbTile(tile("w2")));
    Tile out = pvttusac.trash.getReject();
    assertTrue(out.name.equals("3 green") || out.name.equals("5 red") || out.name.equals("1 red"), out.name);
    assertEquals(0, game.players[1].inHand.getNbTile(out));
    assertEquals(5, held(1));
    assertEquals(1, pvttusac.whoPlays);
    assertTrue(pvttusac.Disc);
    assertTrue(game.timer.isRunning());
  }

  /** YOU hold only sets and a pair of yellow 4; EAST discards a yellow 4 and YOU meld it. */
  private List<List<String>> youWin(int[] kongs) throws Exception {
    // A pair of red 3, a pung of white 2 and a pair of yellow 4; melding EAST's yellow 4 completes
    // a pung and leaves only the red 3 pair.
    deal(0, "r3", "r3", "w2", "w2", "w2", "y4", "y4");
    deal(1, "y4", "g6", "w6");
    deal(2, "g2", "w3", "r5");
    deal(3, "g4", "w1", "r2");
    game.chooseDisc(1);
    countdownEnds();
    // The kong points for each seat must be in place before the meld scores the win. The two OKs
    // answer the win message and then the score table.
    System.arraycopy(kongs, 0, pvttusac.pointKong, 0, 4);
    Dialogs dialogs = Dialogs.answer("OK", "OK");
    game.meld.doClick();
    return dialogs.done();
  }

  @Test
  void aWinShowsTheScoreAndKeepsItForTheNextGame() throws Exception {
    start("Very Slow");
    List<List<String>> shown = youWin(new int[] {0, 2, 1, 0});
    assertTrue(shown.get(0).contains("YOU won!"));
    List<String> table = shown.get(1);
    int w = row(table, "Winner points")[0];
    int[] total = row(table, "Total points");
    // With kongs {0, 2, 1, 0} and winner points w = 5, the totals are 12, 0, -4 and -8, which sum
    // to zero.
    assertEquals(List.of(3 * w - 3, 6 - 1 - w, 3 - 2 - w, -3 - w),
        List.of(total[0], total[1], total[2], total[3]));
    assertEquals(0, total[0] + total[1] + total[2] + total[3]);
    // The file holds the four totals, each followed by one space.
    assertEquals(total[0] + " " + total[1] + " " + total[2] + " " + total[3] + " ",
        Files.readString(home.resolve("highscore.txt")));
    assertTrue(game.renew.isVisible());

    game.renew.doClick();
    // A second win with no kongs: History must equal the first game's totals, and each Total gain
    // must be History plus the new total.
    table = youWin(new int[] {0, 0, 0, 0}).get(1);
    int[] history = row(table, "History");
    int[] gain = row(table, "Total gain");
    int[] now = row(table, "Total points");
    for (int i = 0; i < 4; i++) {
      assertEquals(total[i], history[i]);
      assertEquals(history[i] + now[i], gain[i]);
    }
  }

  @Test
  void aRequiredDrawWith106TilesUsedEndsWithoutWinner() throws Exception {
    start("Very Slow");
    deal(0, "y1", "g1", "w5");
    deal(1, "g3", "r5", "w1");
    deal(2, "g2", "r6", "w6");
    deal(3, "g4", "r2", "w3");
    // Puts the deck at 106 tiles used, so the draw forced after the unclaimed discard ends the
    // game; "Yes" answers the dialog that follows.
    game.indexDeck = 106;
    discard("y1");
    Dialogs dialogs = Dialogs.answer("Yes");
    countdownEnds();
    assertTrue(dialogs.done().get(0).contains("Game ended without winner."));
    assertTrue(game.renew.isVisible());
    assertFalse(game.discrd.isVisible());
    assertFalse(game.timer.isRunning());
  }

  @Test
  void newGameDealsAFreshTableAndTheLastWinnerLeads() throws Exception {
    start("Very Slow");
    deal(0, "y4", "g1", "r5");
    // EAST holds a pung of white 2 and pairs of red 3 and yellow 4, so YOU's yellow 4 wins for
    // EAST. The new game must then let EAST lead, clear the old tiles, put a tile on the table and
    // deal 20 to each seat.
    deal(1, "y4", "y4", "r3", "r3", "w2", "w2", "w2");
    deal(2, "g2", "w3", "r6");
    deal(3, "g4", "w1", "r2");
    discard("y4");
    Dialogs dialogs = Dialogs.answer("OK", "OK");
    countdownEnds();
    assertTrue(dialogs.done().get(0).contains("EAST won!"));
    game.renew.doClick();
    assertEquals(1, pvttusac.whoPlays);
    assertEquals(0, pvttusac.trash.nbOldTile);
    assertTrue(pvttusac.trash.getReject().number > 0);
    for (int seat = 0; seat < 4; seat++) assertEquals(20, held(seat));
    assertEquals("31", game.labelRemain.getText());
    assertFalse(game.discrd.isVisible());
    assertFalse(game.renew.isVisible());
  }

  @Test
  void optionsPasswordShowsEveryHandAndTheDiscardCounters() throws Exception {
    start("Very Slow");
    // A wrong entry and an empty one both leave the flags off, and seat 2 keeps showing tile
    // backs. "battri300" turns both flags on, and seats 1 to 3 then show faces. The side seats are
    // compared by height because their backs are turned.
    for (String entry : new String[] {"type:battri", "type:"}) {
      Dialogs dialogs = Dialogs.answer(entry);
      game.option.doClick();
      dialogs.done();
      assertFalse(pvttusac.showGame);
      assertFalse(pvttusac.showReject);
      assertEquals(Tile.getFond().getIconWidth(), game.players[2].labelCache[0].getIcon().getIconWidth());
    }
    Dialogs dialogs = Dialogs.answer("type:battri300");
    game.option.doClick();
    dialogs.done();
    assertTrue(pvttusac.showGame);
    assertTrue(pvttusac.showReject);
    assertNotEquals(Tile.getFond270().getIconHeight(), game.players[1].labelCache[0].getIcon().getIconHeight());
    assertNotEquals(Tile.getFond().getIconWidth(), game.players[2].labelCache[0].getIcon().getIconWidth());
    assertNotEquals(Tile.getFond90().getIconHeight(), game.players[3].labelCache[0].getIcon().getIconHeight());
    assertEquals("", pvttusac.trash.cptRac[0].getText());
    deal(0, "g1", "w5", "y1", "r2");
    discard("y1");
    // The second press finds no tile selected, so the hand stays at 3.
    game.discrd.doClick();
    assertEquals(3, held(0));
    assertNotEquals("", pvttusac.trash.cptRac[0].getText());
    assertNotEquals("", pvttusac.trash.cptCombi[0].getText());
  }

  @Test
  void aSixNobodyElseWantsGoesToTheSeatItWasOfferedTo() throws Exception {
    start("Very Slow");
    deal(0, "g1", "w5", "y1");
    deal(1, "g3", "r5", "w1");
    deal(2, "g2", "r4", "w3");
    deal(3, "g4", "r2", "y3");
    // With no red 6 elsewhere, chkSix returns 4, sets TAKETYPE to 1 and leaves the turn with seat
    // 2. Once seat 3 holds three red 6, it returns 2 and the turn moves to seat 3.
    assertEquals(4, game.chkSix(2, tile("r6")));
    assertEquals(1, pvttusac.TAKETYPE);
    assertEquals(2, pvttusac.whoPlays);
    deal(3, "r6", "r6", "r6", "g4", "y3");
    assertEquals(2, game.chkSix(2, tile("r6")));
    assertEquals(3, pvttusac.whoPlays);
  }

  @Test
  void readHighScoreGivesZerosForAMissingOrShortFile() throws Exception {
    start("Very Slow");
    // Seeding 7 proves that readHighScore really resets the score. With no file, or a file of only
    // three numbers, it reads 0.
    game.highScore[0] = 7;
    game.readHighScore();
    assertEquals(0, game.highScore[0]);
    Files.writeString(game.file.toPath(), "5 6 7");
    game.readHighScore();
    assertEquals(0, game.highScore[0]);
  }
}
