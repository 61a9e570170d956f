/*
 * Checks the rule methods of Player, Hand and the shared discard pile without any window. Each
 * test builds computer seats from tile codes through GameTest.tile, asks a claim, win or discard
 * question, and reads both the answer and what pvttusac leaves in its static fields TAKETYPE,
 * TAKEARR and RACTYPE. Because those fields and the pile are static, every test first resets the
 * pile and clears the flags.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: claims, the win check, the computer's discard and the discard count. */
class RulesTest {
  @BeforeEach
  void clean() {
    pvttusac.trash.init();
    pvttusac.clearFlags();
  }

  /** A computer seat holding the given tiles, valued as the game values a hand. */
  private static Player seat(String... tiles) {
    Player p = new Player(1);
    for (String t : tiles) p.addTile(GameTest.tile(t));
    p.valueInHand(4);
    return p;
  }

  private static Tile held(Player p, String t) {
    // Finds the set that holds the tile and returns that set's tile, which carries the type,
    // figname, vcombi, rac and vdisc set by valueInHand.
    return p.inHand.sets[p.inHand.getFigFromTile(GameTest.tile(t))].tile;
  }

  @Test
  void pongAndKongNeedThePairOrThreeHeldAndNeverASix() {
    // A pong from a pair sets TAKETYPE 2, and a kong from three sets 7. Sixes can be konged but
    // never ponged.
    assertTrue(seat("r3", "r3", "g1").canMeld(GameTest.tile("r3")));
    assertEquals(2, pvttusac.TAKETYPE);
    assertFalse(seat("r3", "g1").canMeld(GameTest.tile("r3")));
    assertFalse(seat("r3", "r3", "r1", "r2").canMeld(GameTest.tile("r3")), "a chowable of its order blocks the pong");
    assertTrue(seat("w4", "w4", "w4", "g1").canMeld(GameTest.tile("w4")));
    assertEquals(7, pvttusac.TAKETYPE);
    assertFalse(seat("w4", "w4").canKong(GameTest.tile("w4")));
    Player sixes = seat("r6", "r6", "r6");
    assertFalse(sixes.canMeld(GameTest.tile("r6")));
    assertTrue(sixes.canKong(GameTest.tile("r6")));
  }

  @Test
  void chowTakesTwoChowablesOfTheTilesOrderAndBand() {
    Player p = seat("r1", "r2", "g5");
    // Red 1 and red 2 take red 3, and TAKEARR holds those two. Red 5 is out of order, white 3 is
    // of another colour, and red 2 is already held.
    assertTrue(p.inHand.aChow(GameTest.tile("r3")));
    assertEquals(3, pvttusac.TAKETYPE);
    assertEquals(java.util.Set.of("1 red", "2 red"),
        java.util.Set.of(pvttusac.TAKEARR[0].name, pvttusac.TAKEARR[1].name));
    assertFalse(p.inHand.aChow(GameTest.tile("r5")));
    assertFalse(p.inHand.aChow(GameTest.tile("w3")));
    assertFalse(p.inHand.aChow(GameTest.tile("r2")));
  }

  @Test
  void aPairIsMadeWithASingleButNotWithAPairHeld() {
    // A pair from a single sets TAKETYPE 1. Once one of the pair is thrown and the hand is valued
    // again, the single left can make a pair.
    assertTrue(seat("y2", "g5").canMeld1(GameTest.tile("y2")));
    assertEquals(1, pvttusac.TAKETYPE);
    assertFalse(seat("y2", "y2", "g5").canMeld1(GameTest.tile("y2")));
    Player split = seat("y2", "y2", "g5");
    split.retireTile(split.inHand.getPosFromTile(GameTest.tile("y2")));
    split.valueInHand(4);
    assertTrue(split.canMeld1(GameTest.tile("y2")), "the single left after one of a pair is discarded");
  }

  @Test
  void theWinCheckCountsTheTilesLeftOutOfSets() {
    // getNbRac(1) counts the tiles left outside sets, and aWin holds only at 0: one loose tile
    // gives 1 with RACTYPE 0, two loose tiles beside a pair give 2 with RACTYPE 1, and both the
    // two- and three-single hands give 4.
    Player done = seat("r3", "r3", "w2", "w2", "w2");
    assertEquals(0, done.inHand.getNbRac(1));
    assertTrue(done.aWin());
    Player one = seat("r3", "r3", "g1");
    assertEquals(1, one.inHand.getNbRac(1));
    assertEquals(0, pvttusac.RACTYPE);
    assertFalse(one.aWin());
    assertEquals(2, seat("r4", "r5", "w2", "w2").inHand.getNbRac(1));
    assertEquals(1, pvttusac.RACTYPE);
    assertEquals(4, seat("r4", "g5").inHand.getNbRac(1));
    assertEquals(4, seat("g1", "w5", "y1").inHand.getNbRac(1));
  }

  @Test
  void theComputerDiscardsASingleNeverASixAndPrefersTilesAlreadyDiscarded() {
    // The green 6 is never chosen. Declaring the white 5 twice gives a vdisc of 3 after valuing,
    // and the choice then moves from the green 1 to the white 5.
    assertEquals("2 red", seat("g6", "r2", "w3", "w3").chooseTile().name);
    Player p = seat("g1", "w5");
    assertEquals("1 green", p.chooseTile().name);
    pvttusac.trash.declare(GameTest.tile("w5"), 2);
    p.valueInHand(4);
    assertEquals(3, held(p, "w5").vdisc);
    assertEquals("5 white", p.chooseTile().name);
    assertEquals("3 red", seat("r1", "r2", "r3", "r3").chooseTile().name, "a tile of a pair beside chowables");
  }

  @Test
  void valueInHandMarksSetsChowsAndSixes() {
    // Holds a chow, a pung, a pair, a six, four of a kind and a single, so that each kind of set
    // is valued in one hand.
    Player p = seat("y1", "y2", "y3", "g4", "g4", "g4", "w5", "w5", "r6", "v1", "v2", "v3", "v4", "r1");
    assertEquals(pvttusac.typeFig.CHOW, held(p, "y2").type);
    assertEquals("3123", held(p, "y2").figname);
    assertEquals(30, held(p, "y2").vcombi);
    assertEquals(pvttusac.typeFig.PUNG, held(p, "g4").type);
    assertEquals(pvttusac.typeFig.PAIR, held(p, "w5").type);
    assertEquals(20, held(p, "w5").vcombi);
    assertEquals(50, held(p, "r6").vcombi);
    assertEquals(0, held(p, "r6").rac);
    assertEquals(pvttusac.typeFig.QUAD, held(p, "v4").type);
    assertEquals(40, held(p, "v1").vcombi);
    assertEquals(pvttusac.typeFig.SIMPLE, held(p, "r1").type);
    assertEquals(1, held(p, "r1").rac);
  }

  @Test
  void aDiscardIsCountedOnceWhenFlushedFromTheTable() {
    Reject trash = pvttusac.trash;
    Tile t = GameTest.tile("r3");
    // Flushing moves the table tile into the old row and counts it once; a second flush with the
    // table empty changes nothing. declare then adds 3 to that count, giving 4, and leaves other
    // tiles at 0.
    trash.discardTile(t);
    assertNotNull(trash.discardedTileLabl.getIcon());
    trash.flushRejectedTile();
    assertEquals(1, trash.nbJet1(t));
    assertEquals(1, trash.nbOldTile);
    assertNotNull(trash.oldTilesLabl[0].getIcon());
    assertNull(trash.discardedTileLabl.getIcon());
    trash.flushRejectedTile();
    assertEquals(1, trash.nbJet1(t));
    assertEquals(1, trash.nbOldTile);
    trash.declare(t, 3);
    assertEquals(4, trash.nbJet1(t));
    assertEquals(0, trash.nbJet1(GameTest.tile("w3")));
  }
}
