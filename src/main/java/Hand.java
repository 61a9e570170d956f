/**
 * Keeps a hand as an array of Set slots, where each slot holds one tile kind and a count nbTile.
 * Flat tile positions are mapped onto those slots by summing the counts in slot order. Adding and
 * removing methods edit slots and, in hands with fewer than 22 slots, re-sort them, so a position
 * read through getTileFromPos or returned by getPosFromTile holds only until the next change.
 * Scoring adds each slot's own value to bonuses counted over positions. The claim tests pass
 * results to each other and to callers through static fields of pvttusac such as TAKETYPE,
 * TAKEARR, PAIRARR, RAC1, RAC2 and nPairs, so those fields reflect whichever test ran last.
 */
public class Hand {
     /**
      * Slot array. A slot whose nbTile is 0 counts as empty for addTile, addSet and addSet6.
      */
     Set[] sets;
     /**
      * Number of slots, not tiles. It bounds every slot and position loop, and a value below 22
      * turns on re-sorting after each change.
      */
     int maxTiles;
    Hand(int nb) {
        sets = new Set[nb];
        for (int i = 0; i < nb; i++) {
            sets[i] = new Set();
        }
        maxTiles = nb;
    }

    /**
     * Copies other slot by slot through the Set copy constructor into a new array, so replacing a
     * slot here leaves other's array unchanged.
     */
    Hand(Hand other) {
        sets = new Set[other.maxTiles];
        for (int i = 0; i < other.maxTiles; i++) {
            sets[i] = new Set(other.sets[i]);
        }
        maxTiles = other.maxTiles;
    }


    public int addTile(Tile t) {
        int index = 0;
        // aTile gives the last of the first 20 slots that already holds this tile kind; on a hit
        // the tile joins that slot instead of opening a new one.
        if ((index = aTile(t)) < 0) {
            index = 0;
            // With no matching slot, takes the first empty slot among indices 0 to 20. The slot is
            // read before the index bound is tested, so the hand needs at least 21 slots.
            while (sets[index].nbTile > 0 && index < 20) {
                index++;
            }
            // Reached only when slots 0 to 20 are all occupied; the tile is not added.
            if (sets[index].nbTile > 0 && index == 20) {
                return -1; // hand full (error)
            }
        }
        sets[index].addingTile(t);
        // Sorting runs before the position lookup, so the returned position matches the new slot
        // order.
        if (maxTiles < 22) {
            sortTile();
        }
        return getPosFromTile(t);	// returns the Tile position
    }
    
    /**
     * Adds t to the first slot whose name matches. With no match, index stays 0 and the tile goes
     * into slot 0. The result comes from getPosFromTile after the optional sort, so it is -1 when
     * no slot carries t's name.
     */
    public int addTileKong(Tile t) {
        int index = 0;
        for (int i = 0; i < maxTiles; i++) {
            if (sets[i].name().compareTo(t.name) == 0) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            sets[index].addingTile(t);
            if (maxTiles < 22) {
                sortTile();
            }
        }
        return getPosFromTile(t);	// returns the Tile position
    }
    

    public Tile retireTile(int i) {
        // getTileFromPos maps the flat position to the tile of the slot that covers it; the name
        // test below skips removal when that tile's name is empty, the same case in which
        // getFigFromTile would give -1.
        Tile t = getTileFromPos(i);
        if (t.name.length() != 0) {
            int index = getFigFromTile(t);
            sets[index].enleveTile();
        }
        if (maxTiles < 22) {
            sortTile();
        }
        return t;
    }
    
    /**
     * Copies set into the first empty slot. There is no bound on the search, so a hand with no
     * empty slot throws ArrayIndexOutOfBoundsException. The copy is exposed only when cache is
     * false.
     */
    public void addSet(Set set, boolean cache) {
        int index = 0;
        while (sets[index].nbTile > 0) {
            index++;
        }
        sets[index] = new Set(set);
        if (!cache) {
            sets[index].expose();
        }
        if (maxTiles < 22) {
            sortTile();
        }
    }
    
    public void addSet6(Tile t) {
        // add from Center
        int index = 0;
        // The empty-slot search runs before the size test below, so it also needs a free slot in
        // small hands.
        while (sets[index].nbTile > 0) {
            index++;
        }
        // Only hands of 22 or more slots take a new slot here; smaller hands log and return
        // without changing anything.
        if (maxTiles < 22) {
            pvttusac.dText("addSet6 nogo:" + t.name + " Max:" + maxTiles);
            return;
        }
        sets[index] = new Set(t, 1);
        sets[index].isInHand = false;
        sets[index].type = pvttusac.typeFig.SIMPLE;
        // The kind comes from the TAKETYPE left by the last claim test: 4 gives QUAD, 3 gives
        // CHOW, and any other value keeps SIMPLE. t's own type is set to match.
        if (pvttusac.TAKETYPE == 4) {
            sets[index].type = pvttusac.typeFig.QUAD;
            t.type = pvttusac.typeFig.QUAD;
        } else if (pvttusac.TAKETYPE == 3) {
            sets[index].type = pvttusac.typeFig.CHOW;
            t.type = pvttusac.typeFig.CHOW;
            pvttusac.dText("addSet6: CHOW:" + t.name + " type:" + t.type + " value:" + t.vcombi + " vdisc:" + t.vdisc + " rac:" + t.rac);
        }
        sets[index].figname = t.figname;
        sets[index].expose();
        if (maxTiles < 22) {
            sortTile();
        }
    }
    
    /**
     * Grows the slot holding t's kind by raising nbTile directly instead of calling addingTile,
     * then marks it as not in hand and exposes it. With no matching slot, index stays 0 and slot 0
     * is marked without growing. No re-sort follows.
     */
    public void addSet7(Tile t, int iPlayer) {
        // add Kong->Pung from Center
        int index = 0;
        for (int i=0;i<maxTiles;i++) {
            if (sets[i].tile.name.compareTo(t.name) == 0) {
                index = i;
                sets[i].nbTile++; 
                break;
            } 
        }
        sets[index].isInHand = false;
        // Only a TAKETYPE of 9 retypes the slot and t as KONG; other values leave the slot's type
        // as it was.
        if(pvttusac.TAKETYPE==9) {
            sets[index].type = pvttusac.typeFig.KONG;
            t.type = pvttusac.typeFig.KONG;
        }
        sets[index].figname = t.figname;
        sets[index].expose();
    }

    /**
     * Empties slot i and re-sorts small hands, so the slot indices a caller holds may change.
     */
    public void retireSet(int i) {
        sets[i] = new Set();
        if (maxTiles < 22) {
            sortTile();
        }
    }
    /**
     * Empties the slot without sorting, so the other slot indices stay where they were.
     */
    public void retireSet2(int i) { // retire all tiles in Set
        sets[i] = new Set();
    }
    public void retireSet3(int i) { // retire single tile in chow
        // A slot holding fewer than 2 tiles is replaced by a fresh Set; otherwise one tile comes
        // off the count.
        if (sets[i].nbTile < 2) {
            sets[i] = new Set();
        } else {
            sets[i].nbTile--;
        }
    }

    /**
     * Returns the count of the first slot whose tile name matches, or 0 when none does.
     */
    public int getNbTile(Tile t) {
        for (int i = 0; i < maxTiles; i++) {
            if (sets[i].tile.name.compareTo(t.name) == 0) {
                return sets[i].nbTile;
            }
        }
        return 0;
    }
    /**
     * Counts matching slots, not tiles: two slots of the same kind holding 3 tiles and 1 tile give
     * 2.
     */
    public int getNbTile6(Tile t) {
        int cpt = 0;
        for (int i = 0; i < maxTiles; i++) {
            if (sets[i].tile.name.compareTo(t.name) == 0) {
                cpt++;
            }
        }
        return cpt;
    }
    /**
     * Counts matching positions among positions 0 to maxTiles - 1, so every tile of v's kind in
     * that range adds 1. EXPONG is left at the last matching position and is untouched when there
     * is no match.
     */
    public int getNbTile7(Tile v) {
        // Exposed Kong 
        int cpt = 0;
        Tile t = new Tile();
        for (int i = 0; i < maxTiles; i++) {
            t = getTileFromPos(i);
            if (t.name.compareTo(v.name) == 0) {
                cpt++;
                pvttusac.EXPONG = i;
            }
        }
        return cpt;
    }
    
    /**
     * Same lookup as getNbTile: the first matching slot's count, or 0.
     */
    public int getNbCache(Tile t) {
        for (int i = 0; i < maxTiles; i++) {
            if (sets[i].tile.name.compareTo(t.name) == 0) {
                return sets[i].nbTile;
            }
        }
        return 0;
    }

    
    public int getNbSuit(int suit) {
        // count same order/suit in hand including Pairs
        int cpt = 0;
        // nPairs is reset here, so each call replaces the pair count left by an earlier one.
        pvttusac.nPairs=0;
        // Walks positions, not slots: a suit tile adds 1 to the result, and adds 1 to nPairs when
        // it is typed PAIR or its kind's first slot holds more than one tile. A 2-tile PAIR slot
        // of that suit therefore adds 2 to both.
        for (int i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);
            if (t.number > 0 && t.order == suit) {
                cpt++;
                if (t.type == pvttusac.typeFig.PAIR) {
                    pvttusac.nPairs++;
                } else if (getNbTile(t) > 1) {
                    pvttusac.nPairs++;
                }
            }
        }
        return cpt;
    }
    

    /**
     * Adds each slot's own value to three position-count bonuses: ptt for order-4 QUAD positions,
     * ptu for order-4 CHOW positions, and ptv for low-number CHOW positions of the other orders. A
     * getNbSuit-based fallback applies only when ptt and ptu are both 0.
     */
    public int getValue(boolean isWinner, int iPlayer) {
        int i;
        int result = 0;
        int cpt = 0;
        // iShow is raised before the slot totals; cases 6 and 7 below test it.
        pvttusac.iShow=true; // Exposed Sets
        
        for (i = 0; i < maxTiles; i++) {
            // Only slots whose tile name has more than one character add their own getValue.
            if (sets[i].tile.name.length() > 1) {
                result += sets[i].getValue(isWinner, iPlayer);
            }
        }
        pvttusac.dText("Hand getValue: from Set:" + result + " iShow: "+pvttusac.iShow);

        // XPM+RAC
        cpt = 0;
        int ptt = 0;

        // Tiles are counted by position, so four order-4 QUAD positions already give ptt 2,
        // whether they sit in one slot or several.
        for (i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);
            if (t.number > 0 && t.order == 4 && t.type == pvttusac.typeFig.QUAD) {
                cpt++;
            }
        }
        if (cpt > 3) {
            ptt = 2;                // XPM
        }
        result += ptt;

        // Soldier: hand points if RAC in hand
        cpt = 0;
        for (i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);
            if (t.number > 0 && t.type == pvttusac.typeFig.CHOW && t.order == 4) {
                cpt++;
            }
        }
        // Integer division: 7 order-4 CHOW positions give 2 points, and 2 positions give none.
        int ptu = (cpt / 3);
        result += ptu;
        // The fallback runs only when neither bonus above paid anything.
        if (ptt + ptu < 1) {
            // Rules of playing occidental White Tiles with Soldiers
            int nQuads = 0;
            // getNbSuit also refreshes nPairs, which the cases read. A count other than 4, 6 or 7
            // adds nothing.
            nQuads = getNbSuit(4);
            switch (nQuads) {
            case 4:
                if (pvttusac.nPairs < 1) {
                    result += 2;	// winner has all chow soldiers in hand
                } 
                break;
            case 6:
               if (pvttusac.iShow) {
                    if (pvttusac.nPairs > 2) {
                        result += 2;	// exposure of 3 (or more) pairs to declare all other chow Soldiers in hand
                    }
               } 
                break;
            case 7:
                if (pvttusac.iShow) {
                    if (pvttusac.nPairs > 2) {
                        result += 3;	// exposure of 3 (or more) pairs to declare all other chow Soldiers in hand
                    }
                } 
                break;
            }
        }
        // X points for general middle fig
        // reusing variables
        cpt = 0;
        // Counts CHOW positions of orders below 4 with numbers 1 to 3. With 6 such positions, ptv
        // is 6 / 3 = 2.
        for (i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);
            if (t.number > 0 && t.type == pvttusac.typeFig.CHOW &&
                t.order < 4 && t.number < 4) {
                cpt++;
            }
        }
        int ptv = (cpt / 3);
        result += ptv;

        pvttusac.dText("Hand getValue: chow soldiers:" + ptu +
                       " quad:" + ptt + 
                       " XPM:" + ptv +
                       " result:" + result
                       );
        return result;
    }
    
    /**
     * Same steps as getValue with stricter fallback cases. It adds a 6-point exposed Kong bonus
     * once per player, tracked in pointKong[iPlayer].
     */
    public int getValueEx(boolean isWinner, int iPlayer) {
        // getValue variant including exposed Kong points
        int i = 0;
        int result = 0;
        int cpt = 0;
        int ptt = 0;

        pvttusac.iShow=true; // Exposed Sets
        
        for (i = 0; i < maxTiles; i++) {
            if (sets[i].tile.name.length() > 1) {
                result += sets[i].getValue(isWinner, iPlayer);
            }
        }
        pvttusac.dText("getValueEx: from Set:" + result + " iShow: "+pvttusac.iShow);

        // XPM+RAC
        cpt = 0;
        for (i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);
            if (t.number > 0 && t.order == 4 && t.type == pvttusac.typeFig.QUAD) {
                cpt++;
            }
        }
        // Saved because cpt is reused below; the case 7 test reads it.
        int quadCount = cpt;
        if (cpt > 3) {
            ptt = 2;                // XPM
        }
        result += ptt;

        int ptu = 0;
                
        cpt = 0;
        for (i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);
            if (t.number > 0 && t.type == pvttusac.typeFig.CHOW && t.order == 4) {
                cpt++;
            }
        }
        // Saved for the case 6 and 7 tests.
        int soldierCount = cpt;
        ptu = (cpt / 3);
        result += ptu;
        // The threshold here is 2, not 1 as in getValue, so ptt 0 with ptu 1 still reaches the
        // fallback.
        if (ptt + ptu < 2) {
            // Rules of playing occidental White Tiles with Soldiers
            int nQuads = 0;
            nQuads = getNbSuit(4);
            pvttusac.dText("getValueEx: " + ptu +
                           " quad:" + ptt +
                           " cpt:" + nQuads +
                           " nPairs:"+pvttusac.nPairs+
			   " nQuads:" +pvttusac.exQuad[iPlayer] 
                           );
            switch (nQuads) {
            case 4:
                    // no Chow nor Pair exposed
                    if (pvttusac.nPairs < 1) {
                        // Unlike getValue, exQuad[iPlayer] must also be positive for the 2 points.
                        if (pvttusac.exQuad[iPlayer] > 0) {
                            result += 2;	// winner has all chow soldiers in hand or at least 1 Kong exposed but no Pair
                        }
                    } 
                    break;
            case 6:
                    // Pays only when no order-4 CHOW position was counted above.
                    if (soldierCount < 1) {
                        if (pvttusac.iShow) {
                            if (pvttusac.nPairs > 2) {
                                // declare exposure of 3+ pairs for the 3 remaining chows
                                result += 2;
                            }
                        } 
                    }
                    break;
            case 7:
                    // Needs at least one order-4 QUAD position and fewer than 4 order-4 CHOW
                    // positions. It pays 2 here, where getValue pays 3.
                    if (quadCount > 0 && soldierCount < 4) {
                        if (pvttusac.iShow) {
                            if (pvttusac.nPairs > 2) {
                                // declare exposure of 3+ pairs for completed (4 Chows+XPM) Soldiers
                                result += 2;
                            }
                        } 
                    }
                    break;
            }
        }
        // X points for general middle fig
        // reusing variables
        cpt = 0;
        for (i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);
            // Tests for a non-empty name where getValue tests number > 0.
            if (t.name.length() > 0 && t.type == pvttusac.typeFig.CHOW &&
                t.order < 4 && t.number < 4) {
                cpt++;
            }
        }
        int ptv = (cpt / 3);
        result += ptv;

        pvttusac.dText("getValueEx: chow soldiers:" + ptu +
                       " quad:" + ptt +
                       " XPM:" + ptv +
                       " result:" + result
                       );
        // exposed Kong bonus, counted once per player
        if( pvttusac.pointKong[iPlayer]<1 && pvttusac.exKong[iPlayer]>0 ) {
            pvttusac.dText("getValueEx: exposed Kong:" + cpt);
            // Storing the 6 in pointKong is what blocks a repeat, because the guard above needs
            // pointKong below 1.
            pvttusac.pointKong[iPlayer] += 6;
            result += 6;
        }
        return result;
    }
    

    
    
    
    /**
     * Sums the counts of the slots before the first match. With slot counts 3, 2, 1 and t in slot
     * 2, the result is 3 + 2 = 5.
     */
    public int getPosFromTile(Tile t) {
        int result = 0;
        for (int i = 0; i < maxTiles; i++) {
            if (sets[i].name().compareTo(t.name) == 0) {
                break;
            } else {
                result += sets[i].nbTile;
            }
            // This miss test sits after the break, so a match in the last slot still returns its
            // offset. With maxTiles 0, the loop is skipped and 0 comes back.
            if (i == maxTiles - 1) {    // unknown Tile
                return -1;
            }
        }
        return (result);
    }
    
    
    /**
     * Subtracts each slot's count until pos falls inside one. With counts 3, 2, position 4 becomes
     * 1 after slot 0, and 1 < 2 returns slot 1's tile. A negative pos passes the first test and
     * returns slot 0's tile.
     */
    public Tile getTileFromPos(int pos) {
        int i;
        for (i = 0; i < maxTiles; i++) {
            if (pos < sets[i].nbTile) {
                return sets[i].tile;
            } else {
                pos -= sets[i].nbTile;
            }
        }
        // Position at or past the total tile count: a fresh Tile, not one held in the hand.
        return (new Tile());
    }

    
    /**
     * Returns the index of the first slot whose tile name matches t, or -1 for an empty name or no
     * match; retireTile and isEmpty depend on that -1.
     */
    public int getFigFromTile(Tile t) {
        if (t.name.length() != 0) {
            for (int i = 0; i < maxTiles; i++) {
                if (sets[i].tile.name.compareTo(t.name) == 0) {
                    return (i);
                }
            }
            return -1;          // unknown Tile
        }
        else {
            return -1;                // unknown Tile
        }
    }
    
    
    /**
     * True when a number-6 kind fills at least 3 slots, or when any slot of t's kind is typed
     * PUNG.
     */
    public boolean aKong(Tile t) {
        if (t.number == 6) {
            int k3 = getNbTile6(t);
            if (k3 > 2) {
                return true;
            }
        }
        for (int i=0;i<maxTiles;i++) {
            if( sets[i].tile.name.compareTo( t.name ) == 0) {
                if( sets[i].type == pvttusac.typeFig.PUNG) 
                    return true;
            }
        }
        return false;
    }
    
    public boolean aPair(Tile t) {
        // Simple Pair or with RAC
        for( int i=0;i<maxTiles;i++ ) {
            if( sets[i].tile.name.compareTo( t.name ) == 0 &&
                    sets[i].type == pvttusac.typeFig.SIMPLE ) {
                pvttusac.dText("aPair: "+sets[i].tile.name+":"+sets[i].type+":"+sets[i].tile.vcombi+":"+sets[i].tile.figname);
                // A matching SIMPLE slot whose tile has vcombi of 20 or more does not count; the
                // scan then goes on to later slots.
                if( sets[i].tile.vcombi < 20 ) {
                    return true;
                }
            }
        }
        // The CHOWABLE route is open only after getNbRac has set RACTYPE to 5.
        if( pvttusac.RACTYPE == 5 ) {
            // chow Soldier as Pair
            for( int i=0;i<maxTiles;i++ ) {
                if( sets[i].tile.name.compareTo( t.name ) == 0) {
                    if( sets[i].type == pvttusac.typeFig.CHOWABLE &&
                        sets[i].tile.vcombi < 20 ) {
                        // Success through this route leaves TAKETYPE at 1 for the caller.
                        pvttusac.TAKETYPE = 1; // RAC as Pair
                        return true;
                    }
                }
            }
        }
        // in case we have t as (Quad)
        if( t.order == 4) {
            // Any order-4 QUAD position with t's number counts, whatever its name.
            for( int i=0;i<maxTiles;i++) {
                Tile v = getTileFromPos( i );
                if( v.number > 0 && v.order == t.order && t.number == v.number) {
                    if( v.type == pvttusac.typeFig.QUAD ) {
                        pvttusac.dText("aPair Quad: "+v.name+" type:"+v.type+":"+" figname:"+t.figname);
                        return true;
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }
    
    /**
     * Runs the QUAD test from the end of aPair alone, without the SIMPLE and CHOWABLE checks and
     * without touching TAKETYPE.
     */
    public boolean aPair4(Tile t) {
        // in case we have t as (Quad)
        if( t.order == 4) {
            for( int i=0;i<maxTiles;i++ ) {
                Tile v = getTileFromPos( i );
                if( v.number > 0 && v.order == t.order && t.number == v.number) {
                    if( v.type == pvttusac.typeFig.QUAD ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when some other number of v's order has a first slot holding at least 3 tiles. v's own
     * kind never counts.
     */
    public boolean hasPong(int iPlayer, Tile v) {
        int k=0;
        for( int i=0;i<maxTiles;i++ ) {
            Tile t = getTileFromPos( i );
            if( t.number > 0 && t.order == v.order && t.number != v.number ) {
                k = getNbTile( t );
                if( k > 2 ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts rac tiles by position and grades them: 0 for none, 1 or 2 for accepted cases, and 4
     * otherwise. RACTYPE is set to 5, to RAC1's order, or left at -1, and RAC1 and RAC2 are left
     * holding the first two SIMPLE or CHOWABLE rac tiles found.
     */
    public int getNbRac(int iPlayer) {
        // RAC exception
        int k=0;
        int k1=0;
        int k2=0;
        int n=4;
        pvttusac.RACTYPE = -1;
        pvttusac.NRAC = 4;
        for( int i=0;i<maxTiles;i++ ) {
            Tile t = getTileFromPos( i );
            // A 2-tile rac slot adds 2 to k and 2 to k1 or k2, and it fills both RAC1 and RAC2
            // with the same tile.
            if( t.number > 0 && t.rac == 1 ) {
                k++;
                if( t.type == pvttusac.typeFig.SIMPLE ) { // RAC SIMPLES
                    k1++;
                    if( k1 == 1 ) {
                        // SIMPLE and CHOWABLE tiles write the same RAC1 and RAC2, so a later tile
                        // of the other type can overwrite an earlier one.
                        pvttusac.RAC1 = t;
                    } else if( k1==2 ) {
                        pvttusac.RAC2 = t;
                    }
                } else if( t.type == pvttusac.typeFig.CHOWABLE ) { //RAC CHOWABLES
                    k2++;
                    if( k2 == 1 ) {
                        pvttusac.RAC1 = t;
                    } else if( k2==2 ) {
                        pvttusac.RAC2 = t;
                    }
                }
             }
        }
        // More than 2 rac positions return 4 at once, skipping the table below.
        if( k > 2 ) {
            pvttusac.NRAC = 4;
            return n;
        }
        switch( k1 ) {
        case 0:
            // No SIMPLE rac: none gives 0, one CHOWABLE gives 1 with RACTYPE 5, and two CHOWABLE
            // give 2 only when they share an order.
            switch( k2 ) {
            case 0:
                n = 0;
                break;
            case 1:
                pvttusac.RACTYPE = 5; // RAC Chowable
                n = 1; // RAC ok;
                pvttusac.dText("getNbRac RACTYPE 5:"+iPlayer+":k1:"+k1+" k2:"+k2);
                break;
            case 2:
                if( pvttusac.RAC1.order != pvttusac.RAC2.order ) {
                    // 2 different chowable
                    pvttusac.dText("getNbRac 5g 4r:"+iPlayer+":k1:"+k1+" k2:"+k2);
                    n = 4;
                } else {
                    // 2 Soldiers same order one in hand one exposed
                    pvttusac.RACTYPE = pvttusac.RAC1.order;
                    n = 2; // Rac Chowable ok
                }
                break;
            }
            break;
        case 1:
            // One SIMPLE with any CHOWABLE gives 4; one SIMPLE alone gives 1 with RACTYPE set to
            // its order.
            if( k2 > 0 ) {
                // Chowable+Pair = Pung
                n = 4;
            } else {
		pvttusac.RACTYPE =  pvttusac.RAC1.order;
                n = 1;
            }
            break;
        case 2:
            // Two SIMPLE rac tiles of the same order with different numbers above 3, such as 4 and
            // 5, give 2. Same numbers or numbers of 3 or less keep n at its initial 4.
            if( pvttusac.RAC1.order != pvttusac.RAC2.order ) {
                // two different EWWD
                n = 4;
            } else if( pvttusac.RAC1.number != pvttusac.RAC2.number &&
                        pvttusac.RAC1.number > 3 &&
                        pvttusac.RAC2.number > 3 ) {
                // two different general or soldiers
                n = 2; // 2 same category Rac ok
                pvttusac.dText("getNbRac:TST"+iPlayer+":n:"+n+":"+pvttusac.RAC1.name+":"+pvttusac.RAC2.name);
                pvttusac.RACTYPE =  pvttusac.RAC1.order;
            }
            break;
        default:
            n = 4;
            break;
        }
        // NRAC ends at 4 on every path through this method.
        pvttusac.NRAC = 4;
        return n;
    }

    /**
     * Only order-4 tiles are tested. It looks for another number of v's order whose first slot
     * holds exactly 2 tiles and for which hasPair finds a second pair.
     */
    public boolean has2Pairs(int iPlayer, Tile v) {
        // v is (Quad)
        int k=0;
        if( v.order == 4 ) {
            for( int i=0;i<maxTiles;i++ ) {
                Tile t = getTileFromPos( i );
                if( t.number > 0 && t.order == v.order && t.number != v.number ) {
                    k = getNbTile( t );
                    // hasPair writes PAIRARR[0] with a pair whose number differs from t's, so on
                    // success PAIRARR[0] and PAIRARR[1] hold two different paired kinds.
                    if( k == 2 && hasPair(iPlayer, t) ) {
                        pvttusac.PAIRARR[1] = t;
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }
    
    // v is (Quad) or any S,B,D excl RAC WD
    public boolean has3Pairs(int iPlayer, Tile v) {
        // hasPair leaves a first pair in PAIRARR[0]. has2Pairs, started from it, then rewrites
        // PAIRARR[0] and PAIRARR[1], and the loop below wants a third 2-tile kind different from
        // both.
        if( hasPair(4, v) ) {
            if( has2Pairs(iPlayer, pvttusac.PAIRARR[0]) ) {
                int k=0;
                for( int i=0;i<maxTiles;i++ ) {
                    Tile t = getTileFromPos( i );
                    if( t.number > 0 && t.order == v.order && t.number != v.number ) {
                        k = getNbTile( t );
                        if( k == 2 ) {
                            if( (t.name.compareTo(pvttusac.PAIRARR[0].name) !=0 
                                 && t.name.compareTo(pvttusac.PAIRARR[1].name) !=0 
                                    )
                                ) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // v is any X,Y excl RAC WD
    public boolean has2PairX(int iPlayer, Tile v) {
        int k=0;
        if( v.order < 4 && v.number < 4) {
            for( int i=0;i<maxTiles;i++ ) {
                Tile t = getTileFromPos( i );
                if( t.number > 0 && t.order == v.order && t.number != v.number ) {
                    k = getNbTile( t );
                    if( k == 2 && hasPair(iPlayer, t) ) {
                        pvttusac.PAIRARR[1] = t;
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }
    
    /**
     * Finds the first position of v's order with another number, in the band shared with the chow
     * tests: all numbers below 4 for orders under 4, or any number for order 4. The tile's first
     * slot must hold exactly 2 tiles, and the hit is stored in PAIRARR[0].
     */
    public boolean hasPair(int iPlayer, Tile v) {
        int k=0;
        for( int i=0;i<maxTiles;i++ ) {
            Tile t = getTileFromPos( i );
            if( t.number > 0 && t.order == v.order && t.number != v.number &&
                ((t.order < 4 && v.number < 4 && t.number < 4) || t.order == 4)
                 ) {
                k = getNbTile( t );
                if( k == 2 ) {
                    pvttusac.PAIRARR[0] = t;
                    return true;
                }
            }
        }
        return false;
    }
    
    // return tile for Yellow Pairs
    public Tile hasPairt(int iPlayer, Tile v) {
        int k=0;
        Tile t = new Tile();
        for( int i=0;i<maxTiles;i++ ) {
            t = getTileFromPos( i );
            if( t.number > 0 && t.order == v.order && t.number != v.number &&
                ((t.order < 4 && v.number < 4 && t.number < 4) || t.order == 4)
                 ) {
                k = getNbTile( t );
                if( k == 2 ) {
                    return t;
                }
            }
        }
        return t;
    }

    
    
    public boolean hasChow(int iPlayer, Tile v) {
        // used with aPong
        // to assess if a discarded simple tile can be used as pong.
        // return true if it can be taken legally to reach a chow
        int k=0;
        Tile t = new Tile();
        // For an order-4 v, another order-4 number whose first slot holds exactly 2 tiles makes
        // the answer false before any CHOWABLE is looked at.
        if( v.order == 4 ) {
            for( int i=0; i<maxTiles; i++ ) {
                t = getTileFromPos( i );
                if( t.number > 0 && t.order == 4 && t.number != v.number ) {
                    k = getNbTile( t );
                    if( k == 2 ) {
                        return false;
                    }
                }
            }
        }
        // Otherwise true as soon as a different kind of v's order, within the number band, is
        // typed CHOWABLE.
        for( int i=0; i<maxTiles; i++ ) {
            t = getTileFromPos( i );
            if( t.order == v.order && t.name.compareTo(v.name) != 0 &&
                ((t.order < 4 && v.number < 4 && t.number < 4) ||
                 t.order == 4)
                ) {
                if( t.type ==  pvttusac.typeFig.CHOWABLE ) {
                    return true;	// legal to break a Pair
                }
            }
        }
        return false;
    }
    
    // assess if a discarded tile can be used as pong
    public boolean aPong(int iPlayer, Tile t) {
        // Numbers above 5 are refused, and so is a kind whose first slot holds fewer than 2 tiles.
        if( t.number > 5 ) {
            return false;
        } else {
            // NW-WD Pungable
            int nt = getNbCache(t);
            if( nt < 2 ) { //count all tiles in hand
                return false;
            }
        }
        if( hasChow(     iPlayer,     t )) {
            // chowable WD  
            return false;
        } // no one must take the tile to pong/Kong unless they have the Pair already
        // Past the hasChow veto, only a slot of t's kind typed PAIR allows the claim.
        for( int i=0;i<maxTiles;i++ ) {
            if( sets[i].tile.name.compareTo( t.name ) == 0) {
                if( sets[i].type == pvttusac.typeFig.PAIR ) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Collects up to two CHOWABLE or order-4 CHOW partners for v into TAKEARR and checks them. It
     * returns true when TAKETYPE ends at 3 (chow from CHOWABLE tiles) or 4 (order-4 CHOW), which
     * callers such as addSet6 then read.
     */
    public boolean aChow( Tile v ) {
        int cpt=-1;

        // A slot of several tiles gives the same name at consecutive positions, so comparing with
        // the previous position's name keeps a kind from being taken twice in a row.
        Tile tprev= new Tile();

        pvttusac.clearFlags(); // clear taketype etc
        for (int i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);

            if( t.name.compareTo( v.name ) != 0 && 
                t.name.compareTo( tprev.name ) != 0 && 
                t.number > 0 && 
                t.order == v.order
                ) {
                if( t.type == pvttusac.typeFig.CHOWABLE 
                   ) {
                    // The number band: for orders below 4, v and t must both be under 4 or both
                    // above 3, while order 4 accepts any pair of numbers.
                    if( // new nb:(W1-7,D1-7)
                       (t.order < 4 && v.number < 4 && t.number < 4 ) ||
                       (t.order < 4 && v.number > 3 && t.number > 3 ) ||
                       (t.order == 4 )
                ) {
			// End Game: XPM general can't be taken for Chow if 3 generals exposed, included kong exposed (paired)
			if( t.order < 4 && v.number > 3 && t.number > 3 && t.number == 6) {
			    // A number-6 kind whose first slot holds 3 or more tiles ends the whole test with
			    // false, before TAKETYPE is looked at.
			    int k3 = getNbTile( t );
			    if( k3 > 2 ) { 
				pvttusac.dText("aChow CHOWABLE: "+v.name+":"+t.name+":k3="+k3+" 3 Generals in hand.");
				return false;
			    }
			}
			// cpt starts at -1, so the first candidate lands in TAKEARR[0]. It grows for every
			// candidate, whether the tile is stored or not.
			cpt++;
			// Characters 1 and 2 of figname become digits by subtracting 48 ('0'), so a '5' gives
			// 5. t is stored only when v's number matches neither digit.
			int i1 = t.figname.charAt( 1 );
			i1 -= 48;
			int i2 = t.figname.charAt( 2 );
			i2 -= 48;
			if ( v.number != i1 && v.number != i2 ) {
			    // For Chow, check that vincoming is not in the middle
			    // new numbering A3B5C7

			    pvttusac.dText("aChow XPM: "+v.name+":"+t.name+" v.number:="+ v.number + " :i1="+i1+" :i2="+i2);
			    pvttusac.TAKEARR[cpt] = t;
			    pvttusac.TAKETYPE = 3;
			}
                    }
	        } else if( t.type == pvttusac.typeFig.CHOW && t.order == 4 ) {
		    // An order-4 CHOW is tested the same way against three digits and sets TAKETYPE 4
		    // instead of 3.
		    cpt++;
		    int i1 = t.figname.charAt( 1 );
		    i1 -= 48;
		    int i2 = t.figname.charAt( 2 );
		    i2 -= 48;
		    int i3 = t.figname.charAt( 3 );
		    i3 -= 48;
		    
		    pvttusac.dText("aChow QUAD: "+v.name +":"+ t.name + 
			    " v.number:=" + v.number + 
			    " :i1=" + i1 + 
			    " :i2=" + i2 + 
			    " :i3=" + i3
				  );
		    if ( v.number != i1 && v.number != i2 &&
			 v.number != i3) {
			// For Chow, check that vincoming is not in the middle
			// new numbering A3B5C7 (Soldiers are not Chows)
			pvttusac.TAKEARR[cpt] = t;
			pvttusac.TAKETYPE = 4;
			pvttusac.dText("aChow QUAD: "+v.name +":"+ t.name + 
				    " v.number:=" + v.number + 
				    " t.number:=" + t.number
				    );
			    }
		}
	    }
	    tprev = t;
	}
	// RAC Soldier even if paired
	if( v.order == 4 && pvttusac.TAKETYPE < 3 ) {
	    // The aChow4 fallback runs only for order-4 tiles when the scan left TAKETYPE below 3; it
	    // may set TAKEARR and TAKETYPE 3 itself.
	    if( aChow4( v, 4 ) ) {
		pvttusac.dText("aChow: "+v.name+" taketype:"+pvttusac.TAKETYPE );
	    }
	}

	// Only TAKETYPE 3 is rechecked; a 4 from the order-4 CHOW branch passes straight to the
	// result.
	if( pvttusac.TAKETYPE == 3 
            ) { 
	    // check for already paired in hand -> no Chow
	    pvttusac.dText("aChow check again: "+v.name+":"+
			pvttusac.TAKEARR[0].name+":"+pvttusac.TAKEARR[1].name); 
	    // Fewer than two candidates counted, or a stored partner of another order, cancels the
	    // claim.
	    if( cpt < 1 || 
		pvttusac.TAKEARR[0].order != v.order || 
		pvttusac.TAKEARR[1].order != v.order 
		) {
		pvttusac.TAKETYPE = 0; // chow with Chowable not chows 
       	    } else if( (v.order < 4 && v.number < 4 && pvttusac.TAKEARR[0].number < 4 && pvttusac.TAKEARR[1].number < 4 ) ||
		       (v.order < 4 && v.number > 3 && pvttusac.TAKEARR[0].number > 3 && pvttusac.TAKEARR[1].number > 3 ) ||
		       (v.order == 4 ) ){
    			// Two partners of the same kind, or a partner equal to v, also cancel it.
    			if( pvttusac.TAKEARR[0].name.compareTo(pvttusac.TAKEARR[1].name)==0 ) {
			    pvttusac.TAKETYPE = 0; // same tile in both chows
			}
			if( pvttusac.TAKEARR[0].name.compareTo(v.name)==0 ) {
			    pvttusac.TAKETYPE = 0; // same tile in chow and coming
			}
			if( pvttusac.TAKEARR[1].name.compareTo(v.name)==0 ) {
			    pvttusac.TAKETYPE = 0; // same tile in chow and coming
			}
		    } else {
			pvttusac.TAKETYPE = 0; 
		    }
		} 
		// Only TAKETYPE 3 or 4 gives true; a 0 from the checks above, or a 1 left by another test,
		// gives false.
		if( pvttusac.TAKETYPE != 3 && pvttusac.TAKETYPE != 4 )
		    return false; // not enough chows (3)
		else {
		    pvttusac.dText("aChow SUM: "+v.name +" taketype:"+ pvttusac.TAKETYPE);
		    return true;
		}
    }


    /**
     * Same scan and checks as aChow, with no aChow4 fallback. For an order-4 CHOW partner it may
     * first turn v's PAIR into a rac SIMPLE.
     */
    public boolean aChow3( Tile v ) {
        int cpt=-1;
	Tile tprev= new Tile();

        pvttusac.clearFlags(); // clear taketype etc
        for (int i = 0; i < maxTiles; i++) {
            Tile t = getTileFromPos(i);

            if( t.name.compareTo( v.name ) != 0 && 
                t.name.compareTo( tprev.name ) != 0 && 
                t.number > 0 && 
                t.order == v.order
                ) {
                if( t.type == pvttusac.typeFig.CHOWABLE 
                   ) {
                    if( // new nb:(W1-7,D1-7)
                       (t.order < 4 && v.number < 4 && t.number < 4 ) ||
                       (t.order < 4 && v.number > 3 && t.number > 3 ) ||
                       (t.order == 4 )
                ) {
			// End Game: XPM general can't be taken for Chow if 3 generals exposed, included kong exposed (paired)
			if( t.order < 4 && v.number > 3 && t.number > 3 && t.number == 6) {
			    int k3 = getNbTile( t );
			    if( k3 > 2 ) { 
				pvttusac.dText("aChow CHOWABLE: "+v.name+":"+t.name+":k3="+k3+" 3 Generals in hand.");
				return false;
			    }
			}
			cpt++;
			int i1 = t.figname.charAt( 1 );
			i1 -= 48;
			int i2 = t.figname.charAt( 2 );
			i2 -= 48;
			if ( v.number != i1 && v.number != i2 ) {
			    // For Chow, check that vincoming is not in the middle
			    // new numbering A3B5C7
			    pvttusac.dText("aChow XPM: "+v.name+":"+t.name+" v.number:="+ v.number + " :i1="+i1+" :i2="+i2);
			    pvttusac.TAKEARR[cpt] = t;
			    pvttusac.TAKETYPE = 3;
			}
                    }
	        } else if( t.type == pvttusac.typeFig.CHOW && t.order == 4 ) {
		    int iQ=4;

		    // Applies only when NRAC is 1 and RAC1's order is below 4.
		    if (pvttusac.NRAC == 1 && pvttusac.RAC1.order < 4) {
			// RAC other than Soldiers
			for(int m=0; m<maxTiles; m++ ) {
			    Tile u = getTileFromPos( m );
			    if( u.name.compareTo(v.name) == 0 ) {
				if( u.type == pvttusac.typeFig.PAIR  ) {
				    // getTileFromPos returns the slot's own tile, so this retyping changes the
				    // hand itself and not a copy.
				    u.type = pvttusac.typeFig.SIMPLE;
				    u.rac = 1;
				    pvttusac.TAKETYPE = 1; // RAC as Pair
				    iQ=1;
				    break;
				}
			    }
			}
		    }
		    // iQ drops to 1 only after that conversion, which then skips the digit test and leaves
		    // TAKETYPE at 1, so the method returns false.
		    if( iQ == 4 ) {
			cpt++;
			int i1 = t.figname.charAt( 1 );
			i1 -= 48;
			int i2 = t.figname.charAt( 2 );
			i2 -= 48;
   			int i3 = t.figname.charAt( 3 );
			i3 -= 48;

			pvttusac.dText("aChow QUAD: "+v.name +":"+ t.name + 
				    " v.number:=" + v.number + 
				    " :i1=" + i1 + 
				    " :i2=" + i2 + 
				    " :i3=" + i3
				    );
			if ( v.number != i1 && v.number != i2 &&
			     v.number != i3 ) {
			    // For Chow, check that vincoming is not in the middle
			    // new numbering A3B5C7 (Soldiers are not Chows)
			    pvttusac.TAKEARR[cpt] = t;
			    pvttusac.TAKETYPE = 4;
			    pvttusac.dText("aChow QUAD: "+v.name +":"+ t.name + 
				    " v.number:=" + v.number + 
				    " t.number:=" + t.number
				    );
			}
		    }
		}
	    }
	    tprev = t;
	}

	if( pvttusac.TAKETYPE == 3 
            ) { 
	    // check for already paired in hand -> no Chow
	    pvttusac.dText("aChow check again: "+v.name+":"+
			pvttusac.TAKEARR[0].name+":"+pvttusac.TAKEARR[1].name); 
	    if( cpt < 1 || 
		pvttusac.TAKEARR[0].order != v.order || 
		pvttusac.TAKEARR[1].order != v.order 
		) {
		pvttusac.TAKETYPE = 0; // chow with Chowable not chows 
       	    } else if( (v.order < 4 && v.number < 4 && pvttusac.TAKEARR[0].number < 4 && pvttusac.TAKEARR[1].number < 4 ) ||
		       (v.order < 4 && v.number > 3 && pvttusac.TAKEARR[0].number > 3 && pvttusac.TAKEARR[1].number > 3 ) ||
		       (v.order == 4 ) ){
    			if( pvttusac.TAKEARR[0].name.compareTo(pvttusac.TAKEARR[1].name)==0 ) {
			    pvttusac.TAKETYPE = 0; // same tile in both chows
			}
			if( pvttusac.TAKEARR[0].name.compareTo(v.name)==0 ) {
			    pvttusac.TAKETYPE = 0; // same tile in chow and coming
			}
			if( pvttusac.TAKEARR[1].name.compareTo(v.name)==0 ) {
			    pvttusac.TAKETYPE = 0; // same tile in chow and coming
			}
		    } else {
			pvttusac.TAKETYPE = 0; 
		    }
		} 
		if( pvttusac.TAKETYPE != 3 && pvttusac.TAKETYPE != 4 )
		    return false; // not enough chows (3)
		else {
		    pvttusac.dText("aChow SUM: "+v.name +" taketype:"+ pvttusac.TAKETYPE);
		    return true;
		}
    }


    
    /**
     * Tries three ways to fill TAKEARR with two order-4 partners for v and sets TAKETYPE 3,
     * returning at the first that passes. iPlayer is not read.
     */
    public boolean aChow4 ( Tile v, int iPlayer ) {
	int i;
	// quad only
	for( i=0; i<maxTiles; i++ ) {
	    Tile t = getTileFromPos( i );
	    // First way: a CHOW of v's order with another number, plus the pair hasPair finds for it,
	    // as long as TAKEARR[0] is not already v's kind.
	    if( t.number > 0 && t.order == v.order && t.number != v.number ) {
		if( t.type == pvttusac.typeFig.CHOW ) {
		    if( hasPair( 4, t) && pvttusac.TAKEARR[0].name.compareTo(v.name) != 0  ) {
			pvttusac.PAIRARR[1] = t;
			pvttusac.TAKEARR[0] = pvttusac.PAIRARR[0];
			pvttusac.TAKEARR[1] = pvttusac.PAIRARR[1];
			pvttusac.TAKETYPE = 3;
			return true;
		    }
		}
	    }
	}
	// sequentially brute force all possibilities
	int k2 = -1; // not found
	// Second way: an order-4 SIMPLE for which has2Pairs finds two pairs; those pairs become the
	// partners when they differ from v and from each other.
	for( i=0;i<maxTiles;i++ ) {
	    Tile t = getTileFromPos( i );
	    if( t.number > 0 && t.order == 4 && t.number != v.number && t.type == pvttusac.typeFig.SIMPLE ) {
		if( has2Pairs( 4, t ) ) {
		    k2 = 1; // found
		    pvttusac.PAIRARR[2] = t;
		    break;
		}
	    }
	}
	if( k2 == 1 ) {
	    if( pvttusac.PAIRARR[0].name.compareTo(v.name) != 0 &&
		pvttusac.PAIRARR[1].name.compareTo(v.name) != 0 &&
		pvttusac.PAIRARR[0].name.compareTo(pvttusac.PAIRARR[1].name) != 0
		) {
		pvttusac.TAKEARR[0] = pvttusac.PAIRARR[0];
		pvttusac.TAKEARR[1] = pvttusac.PAIRARR[1];
		pvttusac.TAKETYPE = 3;
		if( aChowCheck( v ) ) {
		    return true;
		}
	    }
	} 
	k2 = -1; 
	// Third way: a PAIR of v's order with two further pairs. It also needs a fourth different kind
	// that is not a PUNG before aChowCheck is tried.
	for( i=0;i<maxTiles;i++ ) {
	    Tile t = getTileFromPos( i );
	    if( t.number > 0 && t.order == v.order && t.number != v.number && t.type == pvttusac.typeFig.PAIR ) {
		if( has2Pairs( 4, t ) ) {
		    k2 = 1; // found
		    pvttusac.PAIRARR[2] = t;
		    break;
		}
	    }
	}
	if( k2 == 1 ) {
	   for( i=0;i<maxTiles;i++ ) {
		Tile t = getTileFromPos( i );
		if( t.number > 0 && t.order == v.order && t.number != v.number && 
		    t.name.compareTo(pvttusac.PAIRARR[0].name) != 0 && 
		    t.name.compareTo(pvttusac.PAIRARR[1].name) != 0 &&
		    t.name.compareTo(pvttusac.PAIRARR[2].name) != 0 &&
		    t.type != pvttusac.typeFig.PUNG ) {
		    pvttusac.TAKEARR[0] = pvttusac.PAIRARR[0];
		    pvttusac.TAKEARR[1] = pvttusac.PAIRARR[1];
		    pvttusac.TAKETYPE = 3;
		    if( aChowCheck( v ) ) {
			return true;
		    }
		}
	    }
	    return false;
	} else {
	    return false;
	} 
    }
    
    /**
     * Succeeds when a rac SIMPLE of v's order, numbered below 6 and within the band, has a second
     * pair, also below 6, that is neither v nor itself. The two become TAKEARR partners with
     * TAKETYPE 3.
     */
    public boolean aChow5 ( Tile v, int iPlayer ) {
	int i;
	// Quad with RAC as Chowable but not as Pair
	// quad only
	for( i=0;i<maxTiles;i++ ) {
	    Tile t = getTileFromPos( i );
	    if( t.number > 0 && t.order == v.order && t.number != v.number ) {
		if( t.type == pvttusac.typeFig.SIMPLE && t.number < 6 &&
		    t.rac == 1 && ((t.order < 4 && v.number < 4 && t.number < 4) || t.order == 4)
		    ) {
		    if( hasPair( 4, t) && pvttusac.PAIRARR[0].name.compareTo(v.name) != 0 &&
			pvttusac.PAIRARR[0].name.compareTo(t.name) != 0 && pvttusac.PAIRARR[0].number < 6
			) {
			pvttusac.PAIRARR[1] = t;
			pvttusac.TAKEARR[0] = pvttusac.PAIRARR[0];
			pvttusac.TAKEARR[1] = pvttusac.PAIRARR[1];
			pvttusac.TAKETYPE = 3;
			return true;
		    }
		}
	    }
	}
	return false;
    }

    public boolean aChow6 ( Tile v ) {
	int cpt=-1;
	Tile tprev= new Tile();
	
	pvttusac.clearFlags(); // clear taketype etc
	for (int i = 0; i < maxTiles; i++) {
	    Tile t = getTileFromPos(i);
	    
	    // There is no CHOWABLE test here: any rac tile of v's order numbered 4 or 5 is a
	    // candidate.
	    if( t.number > 0 && t.name.compareTo( tprev.name ) != 0 && 
		t.order == v.order && t.number > 3 
		&& t.number < 6 && t.rac == 1 ) {
		cpt++;
		pvttusac.dText("aChow6: "+v.name +":"+ t.name + " chowable");
		pvttusac.TAKEARR[cpt] = t;
		pvttusac.TAKETYPE = 3;
	    }
	    tprev = t;
	}
	if( pvttusac.TAKETYPE == 3 ) {
	    // check for already paired in hand -> no Chow

	    if(  cpt < 1 || 
		 pvttusac.TAKEARR[0].order != v.order || 
		 pvttusac.TAKEARR[1].order != v.order ) 
	    {
		pvttusac.TAKETYPE = 0; // chow with Chowable not chows 
	    } else {
		if( pvttusac.TAKEARR[0].name.compareTo(pvttusac.TAKEARR[1].name)==0 ) {
		    pvttusac.TAKETYPE = 0; // same tile in both chows
		}
		if( pvttusac.TAKEARR[0].name.compareTo(v.name)==0 ) {
		    pvttusac.TAKETYPE = 0; // same tile in chow and coming
		}
		if( pvttusac.TAKEARR[1].name.compareTo(v.name)==0 ) {
		    pvttusac.TAKETYPE = 0; // same tile in chow and coming
		}
	    }
	}
	// cpt above 0 means at least two candidates were stored.
	if( pvttusac.TAKETYPE == 3 && cpt > 0 )
	    return true;
	else 
	    return false;
    }
    
    /**
     * For TAKETYPE 3, partners 3 and 5 with v 5 fail on the repeated number and reset TAKETYPE to
     * 0. Any other non-zero TAKETYPE is accepted as it stands.
     */
    public boolean aChowCheck( Tile v ) {
	// check that the two taken tiles and v are of the same order with no repeated number
	if( pvttusac.TAKETYPE==3 ) {
	    if( pvttusac.TAKEARR[0].order==pvttusac.TAKEARR[1].order &&
		(pvttusac.TAKEARR[0].order == v.order && 
		 pvttusac.TAKEARR[1].order == v.order )
		) {
		if( pvttusac.TAKEARR[0].number == pvttusac.TAKEARR[1].number ||
		    pvttusac.TAKEARR[0].number == v.number ||
		    pvttusac.TAKEARR[1].number == v.number ) 
		    {
			pvttusac.TAKETYPE = 0; // repeated number, no chow
			return false;
		    }
		return true;
	    } else {
		pvttusac.TAKETYPE = 0;
		return false;
	    }
	} else {
	    if( pvttusac.TAKETYPE == 0 ) {
		return false;
	    } else {
		return true;
	    }
	}
    }

	     
    /**
     * True for a KONG slot of t's kind, for a number-6 kind whose first slot holds 3 or more
     * tiles, or for any kind whose first slot holds 4 or more tiles.
     */
    public boolean aTripple(Tile t) {
	for( int i=0;i<maxTiles;i++ ) {
	    if( sets[i].tile.name.compareTo( t.name ) == 0) {
		if( sets[i].type == pvttusac.typeFig.KONG ) return true;
	    }
	}
	int k = getNbTile( t );
	if( t.number == 6 && k > 2) {
	    return true;
	}
	if( k > 3 ) {
	    return true;
	}
        return false;
    }
    
    public void showFigs()  {
        for (int j = 0; j < maxTiles; j++) {
            sets[j].name().length();
        }
    }

    public int aTile(Tile t) {
        int result = -1;
        // Always scans 20 slots, whatever maxTiles is, and keeps the last match rather than the
        // first.
        for (int i = 0; i < 20; i++) {
            if (sets[i].name().compareTo(t.name) == 0) {
                result = i;
            }
        }
        return (result);
    }

    /**
     * Turns a flat position into a slot index. With counts 3, 2, position 3 gives slot 1, and a
     * position past all tiles gives -1.
     */
    public int getFigFromPos(int i) {
        return (getFigFromTile(getTileFromPos(i)));
    }
    
    // to avoid leaving hole in hand
    public boolean isEmpty(int i) {
        // A position past the last tile maps to -1: it holds no tile.
        if( getFigFromPos( i ) < 0 ) {
            return true;
        } else {
            return false;
        }
    }
    
	/**
	 * Bubble-sorts the slots by Set.isInferiorTo. The sorted order determines the flat positions,
	 * so positions read before the call go stale.
	 */
	public void sortTile() {
	    // Sort tiles in order
	    Set temp=new Set();
	    int i = 0;
	    while( i < maxTiles - 1 ) {
		// When a slot is inferior to the next, the two swap and the scan restarts from 0, so the
		// loop ends only after a full pass with no swap.
		if( sets[i].isInferiorTo(sets[i+1]) ) {
		    temp = sets[i];
		    sets[i]   = sets[i+1];
		    sets[i+1] = temp;
		    i=0;
		} else {
		    i++;
		}
	    }
	}
    
}
