/*
 * Gives a map-bound game object its position, facing, image selection and step-by-step travel
 * toward a target cell. setLoc records the cell and works out the facing from the move, and the
 * attack and direction image lists read that facing through two-frame cursors. setTargetLoc picks
 * the destination, moving it next to an occupied target. Each approachTargetLoc call builds a plan
 * with findPath if none is held, then takes at most one step through move, which consumes the head
 * of the plan. findPath reuses per-instance scratch vectors, so the path it returns is the same
 * object that the next search clears.
 */
package MeldaTix;

import PelveTec.SimpleThread;

import java.util.Vector;

public class SimpleSprite extends SimpleThread {
	static public String STR_NAME_DEFAULT = "";
	static public String STR_CATEGORY_DEFAULT = "*";
	/**
	 * Time budget in milliseconds for one findPath search; once it is exceeded the search stops
	 * and returns whatever partial path it holds.
	 */
	static public int maxTimeMsBeforeExiting = 200;
	static public int MINIMUM_ADJACENT_DISTANCEQ = 4;
	/**
	 * Counts constructed sprites across all instances; both constructors increment it and nothing
	 * here decrements it.
	 */
	protected static int SPRITE_COUNTER = 0;
	/**
	 * Parallel to dressOnMapCellImages: entry i is a cell category description whose image is
	 * entry i of that array.
	 */
	protected String[] dressOnMapCellCategory;
	protected Object[] dressOnMapCellImages;
	protected String[] dressOnMapCellImagesStr;
	protected int category = 0;
	protected String categoryDesc = STR_CATEGORY_DEFAULT;
	protected SimpleMap map = null;
	protected SimpleMapCell loc = null;
	/**
	 * Set by move and cleared by closeDayTurn.
	 */
	public boolean lifeDayLastTick_hasMoved = false;
	protected SimpleMapCell loc_last = null;
	protected int locAltitude = 0;
	public int paintedZOrder = 0;
	protected Player ownerPlayer = null;
	protected SimpleSprite fkGenerateBySimpleSprite = null;
	protected SimpleUnit propertyOf = null;
	protected Object image = null;
	protected Object imageOriginal = null;
	protected String imageFkStr = null;
	protected Object imageBookmark = null;
	protected Object imageDead = null;
	protected Object imageDeadAnim = null;
	protected Object imageFireBullet = null;
	protected Object imageFireBulletTargetEffect = null;
	protected Object imageFireBulletTargetEffectLabel = null;
	protected int imageWidth = 0;
	protected int imageHeight = 0;
	protected int imageBookmarkWidth = 0;
	protected int imageBookmarkHeight = 0;
	protected Object fkSoundMove = null;
	protected Object fkSoundFire = null;
	protected Object[] fkSpriteFire = null;
	protected Object[] fkSpriteFireEffect = null;
	/**
	 * Compared by reference against the SimpleMap direction constants, so it must hold one of
	 * those constants for the image offsets and rotation to match; starts as unknown.
	 */
	private String direction = SimpleMap.DIRECTION_UNKNOWN;
	/**
	 * Eight frames, two per facing, in the order N, S, E, O; directionAnimCursor picks frame 0 or
	 * 1 within a pair.
	 */
	protected Object[] dressOnDirectionImages = null;
	protected String dressOnDirectionImagesStr = null;
	protected byte directionAnimCursor = 0;
	/**
	 * Same eight-frame layout as the direction images, stepped by attackAnimCursor.
	 */
	protected Object[] dressOnAttackImages = null;
	protected String dressOnAttackImagesStr = null;
	protected byte attackAnimCursor = 0;

	protected SimpleMapCell fkHomeLoc = null;
	protected SimpleMapCell fkTargetLoc = null;
	/**
	 * The current plan: cells still to step onto, head first; null means no plan and makes
	 * approachTargetLoc build one.
	 */
	protected java.util.Vector fkTargetListLoc;
	protected boolean pathActive = true;
	protected SimpleMapCell fkPathStartPointTargetLoc = null;
	protected SimpleMapCell fkPathEndPointTargetLoc = null;
	protected boolean pathDirectionGoToEndLoc = true;

	protected int maxWalkingDistanceQ = 0;
	protected int accessOnlySpecificCellCategory = -1;
	protected String moveAccessDenied = null;
	/**
	 * Scratch space for findPath: res is the path stack and is returned itself, trash holds
	 * dead-end cells, and cursorSpace holds the 3x3 neighbour candidates.
	 */
	private java.util.Vector res = new java.util.Vector();
	private java.util.Vector trash = new java.util.Vector();
	private SimpleMapCell cursorSpace[][] = new SimpleMapCell[3][3];
	/**
	 * Consecutive approachTargetLoc calls that found the next step blocked; once it goes above 3
	 * the plan is dropped.
	 */
	protected int problemsWhileFollowingPathToTargetLoc = 0;
	private long findPathStartTime = 0;

	public SimpleSprite() {
		super("SimpleSprite");
		SPRITE_COUNTER++;
	}

	/**
	 * ownerPlayer is assigned before setLoc so the starting cell is marked with the right owner;
	 * because loc is still null, setLoc leaves the facing unknown.
	 */
	public SimpleSprite(String name, Player ownerPlayer, int maxWalkingDistanceQ,
			SimpleMap map, SimpleMapCell loc) {
		super("SimpleSprite:" + name);
		this.setName(name);
		this.ownerPlayer = ownerPlayer;
		this.maxWalkingDistanceQ = maxWalkingDistanceQ;
		this.map = map;
		setLoc(loc);
		fkHomeLoc = loc;
		SPRITE_COUNTER++;
	}

	public SimpleMapCell getLoc() {
		return loc;
	}

	public SimpleMapCell getLocLast() {
		return loc_last;
	}

	public Player getOwnerPlayer() {
		return ownerPlayer;
	}

	public int getMaxWalkingDistanceQ() {
		return maxWalkingDistanceQ;
	}

	public Object getImage() {
		return image;
	}

	public Object getImageOriginal() {
		return imageOriginal;
	}

	public String getImageStr() {
		return imageFkStr;
	}

	public void setImageStr(String imageStr) {
		this.imageFkStr = imageStr;
	}

	public Object getImageBookmark() {
		return imageBookmark;
	}

	public void setImageBookmark(Object imageBookmark) {
		this.imageBookmark = imageBookmark;
	}

	public Object getImageDead() {
		return imageDead;
	}

	public void setImageDead(Object imageDead) {
		this.imageDead = imageDead;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public Object getImageAnimationDead() {
		return imageDeadAnim;
	}

	public void setImageAnimationDead(Object imageDeadAnim) {
		this.imageDeadAnim = imageDeadAnim;
	}
	public Object getImageFireBullet() {
		return imageFireBullet;
	}

	public void setImageFireBullet(Object imageFireBullet) {
		this.imageFireBullet = imageFireBullet;
	}

	public Object getImageFireBulletTargetEffect() {
		return imageFireBulletTargetEffect;
	}

	public void setImageFireBulletTargetEffect(Object imageFireBulletTargetEffect) {
		this.imageFireBulletTargetEffect = imageFireBulletTargetEffect;
	}

	public Object getImageFireBulletTargetEffectLabel() {
		return imageFireBulletTargetEffectLabel;
	}

	public void setImageFireBulletTargetEffectLabel(
			Object imageFireBulletTargetEffectLabel) {
		this.imageFireBulletTargetEffectLabel = imageFireBulletTargetEffectLabel;
	}

	/**
	 * Picks the attack frame at the cursor plus a facing offset (N 0, S 2, E 4, O 6), then toggles
	 * the cursor so repeated calls alternate within the pair; e.g. facing E with cursor 1 shows
	 * index 5 and resets the cursor to 0. An unknown facing uses the N pair.
	 */
	public void setImageWhileAttack(int animIndexIterator) {
		if (dressOnAttackImages != null) {
			int offset = 0;
			if (this.direction == SimpleMap.DIRECTION_N) {
				offset = 0;
			} else if (direction == SimpleMap.DIRECTION_S) {
				offset = 2;
			} else if (direction == SimpleMap.DIRECTION_E) {
				offset = 4;
			} else if (direction == SimpleMap.DIRECTION_O) {
				offset = 6;
			}
			image = dressOnAttackImages[attackAnimCursor + offset];

			attackAnimCursor++;
			if (attackAnimCursor > 1) {
				attackAnimCursor = 0;
			}
		}		
	}

	public Object getFkSoundMove() {
		return fkSoundMove;
	}

	public void setFkSoundMove(Object fkSoundMove) {
		this.fkSoundMove = fkSoundMove;
	}

	public Object getFkSoundFire() {
		return fkSoundFire;
	}

	public void setFkSoundFire(Object fkSoundFire) {
		this.fkSoundFire = fkSoundFire;
	}

	public Object[] getFkSpriteFire() {
		return fkSpriteFire;
	}

	public void setFkSpriteFire(Object[] fkSpriteFire) {
		this.fkSpriteFire = fkSpriteFire;
	}

	public Object[] getFkSpriteFireEffect() {
		return fkSpriteFireEffect;
	}

	public void setFkSpriteFireEffect(Object[] fkSpriteFireEffect) {
		this.fkSpriteFireEffect = fkSpriteFireEffect;
	}

	/**
	 * The facing is updated only when both the old and new cells exist, and a row difference takes
	 * priority over a column difference; a zero difference keeps the old facing. The new cell is
	 * then marked as owned by ownerPlayer; the previous cell is left unchanged here.
	 */
	public void setLoc(SimpleMapCell value) {
		if (loc != null && value != null) {
			int distanceRows = value.distanceRows(loc);
			int distanceCols = value.distanceCols(loc);
			if (distanceRows > 0) {
				this.direction = SimpleMap.DIRECTION_S;
			} else if (distanceRows < 0) {
				this.direction = SimpleMap.DIRECTION_N;
			} else if (distanceCols > 0) {
				this.direction = SimpleMap.DIRECTION_E;
			} else if (distanceCols < 0) {
				this.direction = SimpleMap.DIRECTION_O;
			}
		}
		loc = value;
		if (loc != null) {
			loc.setPlayerOwnerOfTheCell(ownerPlayer);
		}
	}

	/**
	 * Starts from imageOriginal each time so a previous frame never sticks.
	 */
	public void updateImageAccordingToStatus() {
		image = imageOriginal;
		// Cell-category images take precedence: if that array is set, the direction frames are
		// never used, and a cell whose category matches no entry shows imageOriginal.
		if (loc != null && dressOnMapCellImages != null) {
			// Every entry is checked, so with duplicate categories the last match wins.
			for (int i = 0; i < dressOnMapCellCategory.length; i++) {
				if (loc.getCategoryDesc().equals(dressOnMapCellCategory[i])) {
					image = dressOnMapCellImages[i];
				}
			}
		} else {
			if (dressOnDirectionImages != null) {
				int offset = 0;
				if (this.direction == SimpleMap.DIRECTION_N) {
					offset = 0;
				} else if (direction == SimpleMap.DIRECTION_S) {
					offset = 2;
				} else if (direction == SimpleMap.DIRECTION_E) {
					offset = 4;
				} else if (direction == SimpleMap.DIRECTION_O) {
					offset = 6;
				}
				image = dressOnDirectionImages[directionAnimCursor + offset];

				directionAnimCursor++;
				if (directionAnimCursor > 1) {
					directionAnimCursor = 0;
				}
			} 
		}

	}

	public SimpleMapCell getTargetLoc() {
		return fkTargetLoc;
	}

	/**
	 * Clearing the plan makes the next approachTargetLoc call run findPath again.
	 */
	public void resetPlan() {
		fkTargetListLoc = null;
		problemsWhileFollowingPathToTargetLoc = 0;
	}

	public void closeDayTurn() {
		lifeDayLastTick_hasMoved = false;
	}

	/**
	 * Resets the blocked-step counter and, for a home target, records it as home; the rest runs
	 * only when the destination changes.
	 */
	public void setTargetLoc(SimpleMapCell locationDest, boolean isHome) {
		problemsWhileFollowingPathToTargetLoc = 0;
		if (isHome)
			fkHomeLoc = locationDest;
		// The plan is not cleared here; approachTargetLoc drops a plan whose last cell lies more
		// than one distanceC from the new target.
		if (locationDest != fkTargetLoc) {
			fkTargetLoc = locationDest;
			if (DEBUG) {
				if (fkTargetLoc != null)
					printDebug(getName() + ":" + "setTargetLoc:" + fkTargetLoc.toString());
			}
			// A target equal to the current cell is kept even if occupied, since the sprite itself
			// stands there.
			if (fkTargetLoc != null && loc != null
					&& fkTargetLoc != loc) {
				// An occupied target is swapped for a cell found by map.findAdjacentCell, and the
				// home location follows the replacement; if none is found the target becomes null.
				if (!checkIfCellIsFree(fkTargetLoc)) {
					if (DEBUG) {
						printDebug(getName() + ":" + "setTargetLoc:"
								+ "Changing destination to a near one because it is not free.");
					}
					fkTargetLoc = map.findAdjacentCell(fkTargetLoc, true, false,
							this, 1);
					if (fkTargetLoc == null) {
						if (DEBUG) {
							printDebug(getName() + ":" + "setTargetLoc:"
									+ "Can not find an adjacent cell aborting.");
						}
					} else {
						if (isHome)
							fkHomeLoc = fkTargetLoc;
					}
				}
			}	
		}
	}

	public void setMovementPath(SimpleMapCell start, SimpleMapCell end) {
		fkPathStartPointTargetLoc = start;
		fkPathEndPointTargetLoc = end;
	}

	public void setOwnerPlayer(Player value) {
		ownerPlayer = value;
	}

	public void setMaxWalkingDistanceQ(int value) {
		maxWalkingDistanceQ = value;
	}

	/**
	 * Sets both fields so updateImageAccordingToStatus falls back to this image.
	 */
	public void setImage(Object value) {
		image = value;
		imageOriginal = value;
	}

	/**
	 * Records the old cell in loc_last and marks the turn as moved. A cell at the head of the plan
	 * is consumed; stepping to any other cell invalidates the plan.
	 */
	protected synchronized void move(SimpleMapCell c) {
		lifeDayLastTick_hasMoved = true;
		loc_last = loc;
		setLoc(c);

		if (fkTargetListLoc != null) {
			if (fkTargetListLoc.size() > 0 && c == fkTargetListLoc.get(0))
				fkTargetListLoc.removeElementAt(0);
			else
				resetPlan();
		}
	}

	/**
	 * Advances at most one cell per call toward fkTargetLoc, which must be set because the plan
	 * check and findPath dereference it. Returns null after a step or when nothing is left to
	 * walk, the blocked next cell while waiting, and fkTargetLoc when no plan could be built.
	 */
	public synchronized SimpleMapCell approachTargetLoc() {
		SimpleMapCell res = null;
		if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
			printDebug(getName() + ":" + "approachCell:" + fkTargetLoc.getRow() + " "
					+ fkTargetLoc.getCol());
		// An exhausted plan, or one aimed more than one distanceC from the current target, is
		// dropped so a fresh one is built below.
		if (fkTargetListLoc!=null && fkTargetListLoc.size() == 0) {
			resetPlan();
		} else if (fkTargetListLoc != null
				&& fkTargetLoc
				.distanceC(((SimpleMapCell) fkTargetListLoc.get(fkTargetListLoc
						.size() - 1))) > 1) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				SimpleMapCell oldTargetCell = (SimpleMapCell) fkTargetListLoc
						.get(fkTargetListLoc.size() - 1);
				printDebug(getName() + ":" + "approachCell: Dropping an old plan for different destination " + oldTargetCell.getRow()
						+ " " + oldTargetCell.getCol());
			}
			resetPlan();
		}
		boolean move = false;
		if (fkTargetListLoc == null) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
				printDebug(getName() + ":" + "approachCell:I build a plan");
			fkTargetListLoc = findPath(fkTargetLoc);
			if (fkTargetListLoc.size() == 0) {
				if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
					printDebug(getName() + ":" + "approachCell:Plan not possible");
				res = fkTargetLoc;
			} else {
				if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
					printDebug(getName() + ":"	+ "approachCell:I have a plan of steps "
							+ fkTargetListLoc.size());
				// findPath puts the current cell first, so it is removed before stepping; a plan
				// holding only that cell leaves nothing to walk.
				fkTargetListLoc.removeElementAt(0);
				move = true;
			}
		} else {
			move = true;
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(getName() + ":" + "approachCell:I have already a plan of steps "
						+ fkTargetListLoc.size());
			}
		}
		if (move) {
			if (fkTargetListLoc.size() > 0) {
				SimpleMapCell cell = (SimpleMapCell) fkTargetListLoc
						.elementAt(0);
				// A blocked step waits instead of replanning: calls 1 to 3 return the blocked
				// cell, and on the 4th consecutive block the plan is dropped (resetPlan also
				// zeroes the counter) so the next call replans.
				if (!checkIfCellIsFree(cell)) {
					problemsWhileFollowingPathToTargetLoc++;
					res = cell;
					if (problemsWhileFollowingPathToTargetLoc > 3) {
						resetPlan();
						if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
							printDebug(getName() + ":" + "approachCell:Not possible:The cell is still not free, drop the path.");
					}else{
						if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) 
							printDebug(getName()+":"+"approachCell:Not possible:The cell is not free. Waiting. (problemsWhileFollowingPathToTargetLoc="+this.problemsWhileFollowingPathToTargetLoc+")");
					}
					return res;
				}
				// A successful step clears the wait count; move then pops this cell from the plan.
				problemsWhileFollowingPathToTargetLoc = 0;
				move(cell);
			}
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
				printDebug(getName() + ":" + "approachCell:Moving");
		} else {
			// Reached only when findPath returned an empty path; the empty plan is discarded and
			// the failure counted.
			fkTargetListLoc = null;
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode)
				printDebug(getName() + ":" + "approachCell:Not possible");
			problemsWhileFollowingPathToTargetLoc++;
		}
		return res;
	}

	/**
	 * Swaps cells with u. Both locations are cleared first, so neither setLoc sees an old cell: u
	 * keeps its facing and this sprite's loc_last becomes null. Only this sprite goes through
	 * move, which also resets its plan unless exchangeB is the head of that plan.
	 */
	public void exchangeLoc(SimpleUnit u) {
		if (u != null) {
			SimpleMapCell exchangeA = loc;
			SimpleMapCell exchangeB = u.getLoc();
			u.freeFromBusyStatus();
			setLoc(null);
			u.setLoc(null);
			u.setLoc(exchangeA);
			move(exchangeB);
		}
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Turns a quarter clockwise (N, E, S, O) only when the sprite has no cell, the cell has no
	 * map, or the map has no weatherWind; otherwise it does nothing. A facing outside the four
	 * becomes unknown.
	 */
	public void rotateDirection() {
		if (getLoc() == null || getLoc().getMap() == null
				|| getLoc().getMap().weatherWind == null) {
			if (getDirection() == SimpleMap.DIRECTION_N) {
				setDirection(SimpleMap.DIRECTION_E);
			} else if (getDirection() == SimpleMap.DIRECTION_E) {
				setDirection(SimpleMap.DIRECTION_S);
			} else if (getDirection() == SimpleMap.DIRECTION_S) {
				setDirection(SimpleMap.DIRECTION_O);
			} else if (getDirection() == SimpleMap.DIRECTION_O) {
				setDirection(SimpleMap.DIRECTION_N);
			} else {
				setDirection(SimpleMap.DIRECTION_UNKNOWN);
			}
		}
	}

	/**
	 * Copies appearance, facing, category, owner and access settings; the arrays are shared by
	 * reference, not cloned. Location, targets, plan and animation cursors are left as they are.
	 */
	public void copyAttributesFrom(SimpleSprite unit) {
		image = unit.image;
		imageOriginal = unit.imageOriginal;
		imageWidth = unit.imageWidth;
		imageHeight = unit.imageHeight;

		direction = unit.direction;
		category = unit.category;
		categoryDesc = unit.categoryDesc;
		setOwnerPlayer(unit.ownerPlayer);
		maxWalkingDistanceQ = unit.maxWalkingDistanceQ;
		accessOnlySpecificCellCategory = unit.accessOnlySpecificCellCategory;
		dressOnMapCellCategory = unit.dressOnMapCellCategory;
		dressOnMapCellImages = unit.dressOnMapCellImages;
		dressOnDirectionImages = unit.dressOnDirectionImages;
		dressOnAttackImages = unit.dressOnAttackImages;
		fkSoundMove = unit.fkSoundMove;
		fkSoundFire = unit.fkSoundFire;
	}

	/**
	 * Default test for stepping onto a cell: the cell must be free of units, with no occupant
	 * filters.
	 */
	protected boolean checkIfCellIsFree(SimpleMapCell cell) {
		return checkIfCellIsFree(cell, true, false, false, false, false);
	}

	/**
	 * True when there is no plan or the plan is empty.
	 */
	protected boolean checkIfNextCellPathIsFree() {
		boolean res = true;
		if (fkTargetListLoc != null && fkTargetListLoc.size() != 0) {
			res = checkIfCellIsFree((SimpleMapCell) fkTargetListLoc.get(0));
		}
		return res;
	}

	/**
	 * A cell passes when it is accessible for this unit type, is free (with freeFromUnit) or
	 * merely accessible, and is either unoccupied or has an occupant that meets every requested
	 * filter and is not a king. The follower filter accepts an occupant that follows this sprite
	 * or follows the same non-null unit this sprite follows.
	 */
	private boolean checkIfCellIsFree(SimpleMapCell cell, boolean freeFromUnit,
			boolean acceptOnlySamePlayerUnit, boolean acceptOnlyBusyUnit,
			boolean acceptOnlyIdleUnit, boolean acceptOnlyFollowers) {

		SimpleUnit owner = null;
		// Because of this cast, the method works only on sprites that are SimpleUnit instances;
		// any other sprite throws ClassCastException.
		SimpleUnit thisSimpleUnit = (SimpleUnit) this;

		owner = cell.getOccupiedByUnit();
		return (cell.isAccessibleForUnitType(this)
				&& (freeFromUnit && cell.getIsFree() || !freeFromUnit && cell
				.isAccessible()) && (owner == null
				|| ((!acceptOnlySamePlayerUnit || owner.getOwnerPlayer() == ownerPlayer) 
						&& (!acceptOnlyBusyUnit || owner.isBusy()) 
						&& (!acceptOnlyIdleUnit || !owner.isBusy()) 
						&& (!acceptOnlyFollowers || owner.getUnitToFollow() == this || (owner
								.getUnitToFollow()!=null && owner.getUnitToFollow() == thisSimpleUnit.getUnitToFollow()))
						&& owner.getCategory() != SimpleUnit.CATEGORY_KING)));
	}

	/**
	 * Prints a byte grid with one symbol per value: 3 as '@', 2 as 'x', 1 as '#', 0 as '0'; any
	 * other value prints nothing.
	 */
	private void stampaArray(byte[][] arrayToP) {
		String toP = "\n";
		System.out.println(getName() + ":" + "----------------------");
		for (int i = 0; i < arrayToP.length; i++) {
			for (int j = 0; j < arrayToP[i].length; j++) {
				if (arrayToP[i][j] == 3) {
					toP += "@";
				}
				if (arrayToP[i][j] == 2) {
					toP += "x";
				}
				if (arrayToP[i][j] == 1) {
					toP += "#";
				}
				if (arrayToP[i][j] == 0) {
					toP += "0";
				}
			}
			toP += "\n";
		}
		System.out.println(getName() + ":" + toP);
	}

	/**
	 * Greedy depth-first search from the current cell. res is a stack of visited cells, and each
	 * round pushes the free neighbour nearest to end by distanceQ, or pops the top into trash when
	 * no neighbour is left. The returned Vector is the res field itself, so the next call empties
	 * it.
	 */
	public Vector findPath(SimpleMapCell end) {
		boolean found = false;
		boolean notExistSolution = false;

		SimpleMapCell loc = this.loc;

		res.removeAllElements();
		trash.removeAllElements();

		res.addElement(this.loc);

		findPathStartTime = System.currentTimeMillis();

		if (DEBUG)
			printDebug(getName() + ":" + "findPath to " + end.toString());

		// Already on end: the path is just the current cell.
		if (this.loc.getRow() == end.getRow()
				&& this.loc.getCol() == end.getCol()) {
			found = true;
		}
		// The end test and every neighbour test accept cells held by same-player followers, so a
		// path may run through such units.
		if (!checkIfCellIsFree(end, false, true, false, false, true)) {
			notExistSolution = true;
			res.removeAllElements();
			if (DEBUG)
				printDebug(getName() + ":" + "findPath can not be performed because the destination is not free.");
		}

		// Caps the stack at 1000 cells; beyond that, or past the time budget, the search stops and
		// returns the partial stack.
		int maxPathSize = 1000;

		while (!found && !notExistSolution) {
			boolean wayPossible = false;
			SimpleMapCell cursor = (SimpleMapCell) res.elementAt(res.size() - 1);
			SimpleMapCell cell;
			SimpleMapCell cursorPrec = null;

			if (res.size() > 1) {
				cursorPrec = (SimpleMapCell) res.elementAt(res.size() - 2);
			}

			// Fills the 3x3 candidate grid around the top of the stack; the centre, off-map cells,
			// the previous cell, cells already on the path and trashed dead ends stay null.
			for (int i = -1; i < 2; i++) {
				for (int j = -1; j < 2; j++) {
					cursorSpace[i + 1][j + 1] = null;
					if (map.isValidMapCell(cursor.getRow() + i, cursor.getCol()
							+ j)) {
						cell = map.getLoc(cursor.getRow() + i, cursor.getCol()
								+ j);
						if (!((i == 0) && (j == 0))) {
							if (checkIfCellIsFree(cell, false, true, false, false, true)) {
								if (cell != cursorPrec) {
									boolean addNew = true;

									if (res.indexOf(cell) != -1) {
										addNew = false;
									}
									if (addNew) {
										if (trash.contains(cell)) {
											addNew = false;
										}
									}
									if (addNew) {
										cursorSpace[i + 1][j + 1] = cell;
										wayPossible = true;
									}
								}
							}
						}
					}
				}
			}
			// Row-major scan with a strict less-than, so on equal distanceQ the first candidate
			// found, upper-left first, wins.
			int minDist = Integer.MAX_VALUE;
			int distanceQ = Integer.MAX_VALUE;
			cell = null;

			if (wayPossible) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						if (!((i == 1) && (j == 1))) {
							if (cursorSpace[i][j] != null) {
								distanceQ = cursorSpace[i][j].distanceQ(end);
								if (distanceQ < minDist) {
									cell = cursorSpace[i][j];
									minDist = distanceQ;
								}
							}
						}
					}
				}
				if (cell != null) {
					res.addElement(cell);
				}
			}

			if (res.size() != 0) {
				cell = (SimpleMapCell) res.elementAt(res.size() - 1);
				if (cell == end) {
					found = true;
				}

				// Dead end: with path [A, B, C] and no candidate around C, C goes to trash and the
				// next round searches again from B, now skipping C.
				if (!wayPossible && !found) {
					trash.addElement(cell);
					res.removeElementAt(res.size() - 1);
				}
			}

			// An empty stack means the start itself was a dead end, so no path exists and an empty
			// Vector is returned.
			if (res.size() == 0 || res.size() > maxPathSize) {
				notExistSolution = true;
			} else {
				long now = System.currentTimeMillis();
				if (now - findPathStartTime > maxTimeMsBeforeExiting) {
					notExistSolution = true;
				}
			}
		}
		if (DEBUG && res.size() > 100)
			printDebug(getName() + ":" + "findPath returned path of " + res.size() + " (analyzed discarted cells " + trash.size() + ") in ms " + (System.currentTimeMillis() - findPathStartTime));


		return res;
	}

	/**
	 * Shortens path in place and returns how many cells it removed, each of which is also appended
	 * to trash. With notExistSolution it first cuts everything after the cell nearest to end by
	 * distanceQ, keeping the earliest such cell on ties.
	 */
	public int optimizePath(java.util.Vector path, java.util.Vector trash,
			SimpleMapCell end, boolean notExistSolution) {
		int res = 0;
		SimpleMapCell last;
		SimpleMapCell first;
		int counter = 0;
		if (notExistSolution) {
			int minDist = Integer.MAX_VALUE;
			int pointer = 0;
			for (int i = 0; i < path.size(); i++) {
				if (end.distanceQ(((SimpleMapCell) path.get(i))) < minDist) {
					pointer = i;
					minDist = end.distanceQ(((SimpleMapCell) path.get(i)));
				}
			}
			while (path.size() > (pointer + 1)) {
				trash.add(path.get(path.size() - 1));
				path.remove(path.size() - 1);
				res++;
			}
		}
		// Shortcut pass: when a later cell i lies at distanceQ 1 from an earlier cell j with at
		// least one cell between them, the cells between are removed; e.g. [A, B, C, D] with D at
		// distanceQ 1 from A becomes [A, D] and adds 2. The indexes are then reset to the new last
		// cell.
		for (int i = path.size() - 1; i > 1 && i < path.size(); i--) {
			last = ((SimpleMapCell) path.get(i));
			for (int j = 0; j < i - 1; j++) {
				first = ((SimpleMapCell) path.get(j));
				if (last.distanceQ(first) == 1) {
					counter = i - j - 1;
					while (counter > 0) {
						res++;
						trash.add(path.get(j + 1));
						path.remove(j + 1);
						counter--;
					}
					i = path.size() - 1;
					j = 0;
				}
			}
		}
		return res;
	}

	public SimpleMapCell getHomeLoc() {
		return fkHomeLoc;
	}

	public void setHomeLoc(SimpleMapCell fkHomeLoc) {
		this.fkHomeLoc = fkHomeLoc;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public SimpleSprite getGenerateBy() {
		return this.fkGenerateBySimpleSprite;
	}

	public void setGenerateBy(SimpleSprite sprite) {
		this.fkGenerateBySimpleSprite = sprite;
	}

	public void setAccessOnlySpecificCellCategory(
			int accessOnlySpecificCellCategory) {
		this.accessOnlySpecificCellCategory = accessOnlySpecificCellCategory;
	}

	public SimpleUnit getPropertyOf() {
		return propertyOf;
	}

	public void setPropertyOf(SimpleUnit propertyOf) {
		this.propertyOf = propertyOf;
	}

	/**
	 * Any row difference decides between N (smaller row) and S, so diagonals count as N or S. Only
	 * a same-row cell gives E or O, and the same cell or a missing one gives unknown; e.g.
	 * deltaRow -1 and deltaCol 1 give N.
	 */
	public String getDirection(SimpleMapCell cell) {
		String directionParam = SimpleMap.DIRECTION_UNKNOWN;
		if (loc != null && cell != null) {
			int deltaRow = cell.getRow() - loc.getRow();
			int deltaCol = cell.getCol() - loc.getCol();
			if (cell != null) {
				if (deltaRow < 0 && deltaCol == 0) {
					directionParam = SimpleMap.DIRECTION_N;
				} else if (deltaRow < 0 && deltaCol > 0) {
					directionParam = SimpleMap.DIRECTION_N;
				} else if (deltaRow < 0 && deltaCol < 0) {
					directionParam = SimpleMap.DIRECTION_N;
				} else if (deltaRow > 0 && deltaCol == 0) {
					directionParam = SimpleMap.DIRECTION_S;
				} else if (deltaRow > 0 && deltaCol > 0) {
					directionParam = SimpleMap.DIRECTION_S;
				} else if (deltaRow > 0 && deltaCol < 0) {
					directionParam = SimpleMap.DIRECTION_S;
				} else if (deltaRow == 0 && deltaCol > 0) {
					directionParam = SimpleMap.DIRECTION_E;
				} else if (deltaRow == 0 && deltaCol < 0) {
					directionParam = SimpleMap.DIRECTION_O;
				}
			}
		}
		return directionParam;
	}

	/**
	 * Angle from the sprite to cell in degrees: 0 for a cell straight up (smaller row), 90 for a
	 * larger column, 180 straight down and -90 to the left. For example, deltaRow 0 and deltaCol 1
	 * give atan2(1, 0) = 90. Both loc and cell must be non-null.
	 */
	public float getDirectionDegree(SimpleMapCell cell) {
		return (float) Math.toDegrees(Math.atan2(cell.getCol() - loc.getCol(), -(cell.getRow() - loc.getRow())));
	}

}
