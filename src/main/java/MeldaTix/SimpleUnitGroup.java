package MeldaTix;

import java.util.Vector;

/**
 * A group of SimpleUnit flocking around a leader and sharing a destination.
 */

public class SimpleUnitGroup  {
	/**
	 * A unit counts as near a cell while its distanceQ to that cell is at most this value.
	 * isNearCell needs every unit within it.
	 */
	protected static int MINIMUM_ADJACENT_DISTANCEQ = 4;
	
	/**
	 * Formations are compared by reference with ==, so only these constant instances select a
	 * layout. Any other string falls to the last else branch of calculateFormationAroundLeader.
	 */
	public static String FORMATION_RECTANGLE = "-";
	public static String FORMATION_COLUMN="|";
	public static String FORMATION_SQUARE="[]";
	public static String FORMATION_TRIANGLE="^";
	
	protected String name = "";
	protected Vector units = new Vector();
	protected SimpleUnit leader = null;
	protected SimpleMapCell fkTargetLoc = null;
	protected SimpleMapCell isNearLoc = null;
	protected String formation = FORMATION_SQUARE;
	
	public SimpleUnitGroup(String name) {
		this.name = name;
	}
	
	
	/** gets the Leader of the group **/
	public SimpleUnit getLeader() {
		return leader;
	}

	
	/**
	 * sets the SimpleUnit who is in charge to govern this group and
	 * recalculates the formation of the other units around it.
	 * **/
	public void setLeader(SimpleUnit leader) {
		// This is logged before the assignment, so it goes through the previous leader's player,
		// and nothing is printed if there was no leader.
		printDebug("Choosing new leader "+ leader);
		this.leader = leader;
		// The leader follows nobody, because its slot is the origin that every other offset is
		// measured from.
		if (leader != null) leader.setUnitToFollow(null);
		// Offsets are relative to the leader, so every change of leader recomputes them.
		this.calculateFormationAroundLeader();
	}
	
	
	/** says if the leader of the group unit is still active **/
	public boolean isGoodLeader(SimpleUnit unit) {
		boolean result = false;
		// A null or dead unit, or one whose alarmLevel is at or above SEVERITY_MEDIUM, is never
		// accepted as leader.
		if (unit != null && unit.isAliveUnit() && (unit.alarmLevel < SimpleUnit.SEVERITY_MEDIUM)) {
			result = true;
		} else {  //leader is not a great mate
			if (unit!= null) printDebug("Choosing new leader "+ unit);
			result = false;
		}
		return result;
	}
	
	
	/** adds a SimpleUnit to this group. A new leader is chosen if the current one
	 * is not good or the added unit is stronger.
	 * **/
	public void add(SimpleUnit unit) {
		// Adding a unit that is already present does nothing.
		if (!units.contains(unit)) {
			units.add(unit);
			//is this SimpleUnit better as leader?
			if ((!isGoodLeader(leader)) || 
				(unit.getStrenghtEvaluation()> leader.getStrenghtEvaluation())) {
				// The strength comparison only runs when the current leader is good, so a null
				// leader is never dereferenced.
				this.chooseNewLeader();
			}
		}
	}


	/** chooses the general of the group as leader or, if none, the strongest unit **/
	public void chooseNewLeader() {
		SimpleUnit unitLeader = null;
		for (int i=0; i<units.size(); i++) {
			SimpleUnit unit = (SimpleUnit) units.get(i);
			// The first general in list order wins outright. Setting i to the size ends the loop.
			if (unit.getCategory() == SimpleUnit.CATEGORY_GENERAL) {
				unitLeader = unit;
				this.isNearLoc = unitLeader.getLoc();
				this.fkTargetLoc = null;
				i = units.size();
			}
		}

		// Without a general the strongest unit leads, and on equal strength the earlier unit keeps
		// the lead. An empty group ends with a null leader and leaves both locations unchanged.
		if (unitLeader == null) {
			for (int i=0; i<units.size(); i++) {
				SimpleUnit unit = (SimpleUnit) units.get(i);
				if (unitLeader == null) {
					unitLeader = unit;
					this.isNearLoc = unitLeader.getLoc();
					this.fkTargetLoc = null;
				} else if (unit.getStrenghtEvaluation() > unitLeader.getStrenghtEvaluation()) {
					unitLeader = unit;
					this.isNearLoc = unitLeader.getLoc();
					this.fkTargetLoc = null;
				}
			}
		}
		setLeader(unitLeader);
	}

	
	/** assigns to each unit its row and column offset from the leader according to the formation **/
	public void calculateFormationAroundLeader() {
		int row=0;
		int col=0;
		int width = 0;
		int height=0;
			
		// Start from three rows and drop rows while they are not fewer than the columns. For 7
		// units, height 3 gives width 2, so height becomes 2 and width 3. Height never falls below
		// 1, so the division holds even with no units.
		if (formation == this.FORMATION_RECTANGLE) {
			height = 3;
			width = units.size()/height;
			while (height >= width && height > 1) {
				height--;
				width = units.size()/height;
			}
			row=0;
			// Followers start at column 1 because (0,0) belongs to the leader.
			col++;
		} else if (formation == this.FORMATION_COLUMN) {
			// This mirrors the rectangle with width and height swapped: 7 units end with width 2
			// and height 3.
			width = 3;
			height = units.size()/width;
			while (width >= height && width > 1) {
				width--;
				height = units.size()/width;
			}
			row=0;
			col++;
		} else if (formation == this.FORMATION_SQUARE) {
			// For 9 units the width is 4, the floor of sqrt 9 plus one.
			width = (int)(Math.sqrt(units.size())) +1;
			row=0;
			col++;
		} else if (formation == this.FORMATION_TRIANGLE) {
			// The triangle starts one row behind the leader at column -1. Row r holds 2r+1 slots
			// from -r to r, so row 1 takes -1..1 and row 2 takes -2..2.
			width = 2;
			row=1;
			col=-1;
		} else {
			height = 3;
			width = units.size()/height;
		}

		
		for (int i=0; i< units.size(); i++) {
			SimpleUnit unit = (SimpleUnit)units.get(i);
			// The leader's place in the list does not use up a slot.
			if (unit != leader) {
				unit.setUnitToFollow(leader, row, col);
				if (formation != this.FORMATION_TRIANGLE) {
					col++;
					if (col >= width) {
						row++;
						col=0;
					} 
				} else {
					col++;
					if (col >= width) {
						width = width+1;
						row++;
						col=-(width-1);
					} 
				}
			} else {
				unit.fkUnitToFollowRowOffset = 0;
				unit.fkUnitToFollowColOffset = 0;
			}
		}
	}
	
	
	
	/** places together the complete group in a formation around the leader.
	 * CAUTION: if the cell of a unit is not free on the map, the unit is left where it is.
	 * **/
	public void placeAroundLeader(SimpleMap map) {
		if (leader != null) {
			int row = leader.getLoc().getRow();
			int col = leader.getLoc().getCol();
			
			for (int i = 0; i < units.size(); i++) {
				SimpleUnit unit = (SimpleUnit) units.get(i);
				// The target is the leader's cell plus each unit's offsets, and this includes the
				// leader itself. A cell that is not free leaves its unit in place.
				SimpleMapCell cell = map.getLoc(row + unit.fkUnitToFollowRowOffset, col + unit.fkUnitToFollowColOffset);
				if (cell.getIsFree()) {
					unit.setLoc(cell);
				}
			}
		}
		
	}
	
	
	/** stops all the units of this group from following and removes the leader **/
	public void disbandGroup() {
		// Units stay in the group. Only following and the leader are cleared, so the next add or
		// sendTo picks a new leader.
		for (int i=0; i< units.size(); i++) {
			SimpleUnit unit = (SimpleUnit)units.get(i);
			unit.setUnitToFollow(null);			
		}
		leader=null;
	}
	
	
	/**  clears the destination and the current location of the group */
	public void resetGroupMoveOrders() {
		this.fkTargetLoc  = null;
		this.isNearLoc = null;
	}


	/** removes a SimpleUnit from this group, choosing a new leader if it was the leader **/
	public void remove(SimpleUnit unit) {
		// Following is cleared even for a unit that is not a member. Removing a non-leader does
		// not recompute the remaining offsets.
		unit.setUnitToFollow(null);
		units.remove(unit);
		if (leader == unit) {
			leader = null;
			chooseNewLeader();
		}
	}

	
	/**  send all units to the same destination keeping the relative formation
	 * IT WILL RETURN TRUE IF THE DESTINATION WAS ALREADY REACHED. **/
	public boolean sendTo(SimpleMapCell cell) {
		boolean result = false;
		if (!isGoodLeader(leader)) this.chooseNewLeader();
		if (leader != null && cell != null) {
			// Arrival means the leader stands on the cell, or the cell belongs to the leader's
			// player and the leader is near it. The target is recorded only when it changes, so
			// the message logs once.
			if ((leader.getLoc()==cell)
				|| (cell.getPlayerOwnerOfTheCell()==leader.getOwnerPlayer() && leader.isNearCell(cell))) { //arrived!!!
				if (fkTargetLoc != cell) {
					fkTargetLoc = cell;
					printDebug("The group "+ this.name + " is already at "+ cell +" leaded by "+leader);
				}
				result = true;
			} else  {
				if (Player.DEBUG) printDebug("The group "+ this.name + " is NOT already at "+ cell +" sending to dest all units.");
				if (leader.isBusyBecauseAttacking()==false) { //the leader is not attacking
					// Orders are re-issued only when the group's or the leader's target differs,
					// so repeated calls while moving do not reset the units. Units busy attacking
					// are left alone.
					if (this.fkTargetLoc != cell || leader.fkTargetLoc != cell) {
						printDebug("Sending group "+ this.name + " to "+ cell +" leaded by "+leader);
						fkTargetLoc = cell;
						leader.setTargetLoc(cell, true);
						for (int i=0; i<units.size(); i++) {
							SimpleUnit unit = (SimpleUnit)units.get(i);
							if (unit != leader && unit.isBusyBecauseAttacking()==false) {
								unit.freeFromBusyStatus();
								unit.setUnitToFollow(leader);
							}
						}
					}
				} else {
					if (Player.DEBUG)printDebug("The group "+ this.name + " has its leaser busy for attacking... wait");
				}
			}
		}
		return result;
	}

	/** return true if this unit group has as main target moving to the SimpleMapCell "cell".*/
	public boolean hasBeenSentTo(SimpleMapCell cell) {
		boolean result = false;
		// A bad leader is replaced, and the call then returns false even if the target matches.
		if (!this.isGoodLeader(leader)) {
			this.chooseNewLeader();
		} else if (this.fkTargetLoc == cell) {
			result = true;
		}
		return result;
	}
	
	/** gets the type of formation this group is flocking around its leader **/
	public String getFormation() {
		return formation;
	}

	
	/** sets the type of formation this group should have flocking around its leader **/
	public void setFormation(String formation) {
		this.formation = formation;
		this.calculateFormationAroundLeader();
	}


	/**  returns the number of units in this group  */
	public int size() {
		return this.units.size();
	}


	/**  return if the group is significantely near to the SimpleMapCell cell  */
	public boolean isNearCell(SimpleMapCell cell) {
		boolean result = false;
		
		// A null cell skips the checks, returns true and sets isNearLoc to null. A bad leader is
		// replaced and the answer is false. A single unit beyond the distance also makes it false.
		if (cell != null) {
			if (!this.isGoodLeader(leader)) {
				this.chooseNewLeader();
				return result;
			}
			for (int i = 0; i < units.size(); i++) {
				SimpleUnit unit = (SimpleUnit) units.get(i);
				if (unit.loc.distanceQ(cell) > SimpleUnitGroup.MINIMUM_ADJACENT_DISTANCEQ) {
					return result;
				}
			}
		}
		this.isNearLoc = cell;
		result = true;
		return result;
	}


	public boolean contains(SimpleUnit unit) {
		return this.units.contains(unit);
	}
	
	
	public void printDebug(String msg) {
		if (leader != null) leader.getOwnerPlayer().printDebug(this.name +":" +msg);
	}


	public String toString() {
		String res = this.name +" of "+ this.size() +" units in "+ this.isNearLoc + " going to "+this.fkTargetLoc +":"; 
		if (Player.DEBUG) res += "\t"+ " formation="+this.formation;
			
		if (Player.DEBUG) {
			for (int i=0; i< units.size(); i++) {
				SimpleUnit unit = (SimpleUnit)units.get(i);
				if (unit != leader) {
					res += "\t"+ "("+unit.loc.distanceQ(isNearLoc)+")"+ unit.toString() +" ," ;
				} else {
					res += "\t"+ "("+unit.loc.distanceQ(isNearLoc)+")(Leader)"+ unit.toString() +" ," ;
				}
			}
		}
		return res;
	}


}
