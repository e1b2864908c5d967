/*
 * Models one cell of a grid map: its position, terrain category, owning player, occupying unit or
 * object, combat bonuses and display images. Each cell is reshaped by copying attributes from
 * model cells that the map looks up by name. Evolution uses static tables indexed by category, so
 * nextDay only counts days and giveLife acts on them. An ownership change can notify players,
 * trigger a conquest, warn the province's owner and swap in a city model chosen by the new owner's
 * country. Constructors share a static instance counter, and all cells share the static icon
 * objects.
 */
package MeldaTix;

import PelveTec.UniqueIdGenerator;

import DalvoRix.MathParser;

import CyteTia.AutomaticTextParser;

public class SimpleMapCell {
	/**
	 * Label placement codes held in labelPos, which starts at north.
	 */
	public static byte LABEL_POS_NORTH = 0;
	public static byte LABEL_POS_CENTER = 1;
	public static byte LABEL_POS_SOUTH = 2;

	/**
	 * Every constructor call increments this and nothing here decrements it, so it counts all
	 * cells ever built.
	 */
	public static int SPRITE_COUNTER = 0;
	public static String STR_NAME_DEFAULT = "";
	public static String STR_CATEGORY_DEFAULT = "*";

	/**
	 * Category codes held in the category field; they are also the indexes into the category
	 * evolution tables.
	 */
	public static int CATEGORY_DEFAULTLOC = 0;//empty
	public static int CATEGORY_STRATEGICLOC = 1;//not devoted, but also not empty
	public static int CATEGORY_STRATEGICKINGHOMELOC = 2;//not devoted, but also not empty
	public static int CATEGORY_POWERLOC = 3;

	/**
	 * Unnamed cells hold this exact instance, because isNamedCell and copyBlankAttributes compare
	 * names by reference.
	 */
	public static String UNKNOWN = "Unknown";
	
	//used to have more depth
	protected static boolean useAdvancedLogic = false;

    /**
     * Image objects shared by every cell; they start as null here.
     */
    public static Object strategicLoc_smallIcon = null;
    public static Object strategicLocOwned_smallIcon = null;
	public static Object attack_nord =null,attack_nord_est=null,attack_nord_ovest=null,
	attack_sud=null,attack_sud_est=null,attack_sud_ovest=null,
	attack_est=null, attack_ovest=null;
	public static Object bonus_defend=null, bonus_range=null, bonus_attack=null, bonus_move=null;
	public static Object path_outOfSupply=null;
	public static Object game_avoidedmoves=null;
	public static Object game_attackmoves=null;

	public static Object[] attack_explosions_light=null;
	public static Object[] attack_explosions_medium=null;
	public static Object[] attack_explosions_heavy=null;
	public static Object attack_Bullet=null;
	public static Object attack_Bullet_Light=null;
	public static Object[] attack_sword_swing=null;
	public static Object[] attack_unitDeadAnim=null;
	public static Object[] attack_unitWounded=null;

	
	/**
	 * Parallel tables indexed by category, read together by changeCategory. Only the action
	 * table's length is checked there, so the threshold and loop tables must cover every index
	 * that has an action.
	 */
	public static long[] categoryEvolutionLifeDaysThereshold=null;
	public static String[] categoryEvolutionAction=null;
	public static boolean[] categoryEvolutionLoop=null;
	
	/**
	 * Ring buffer of 50 entries, allocated on the first printDebug call; debugMessagesCounter is
	 * the next slot to write.
	 */
	public String[] debugMessages;
	
	public Object label;
	public Object labelComputed;
	public Object labelDamage;
	
	private String name = "cell";
	protected int category = CATEGORY_DEFAULTLOC;
	protected String categoryDesc = STR_CATEGORY_DEFAULT;
	protected String placeNeeds = null;
	public String rgbColorStr = null;
	
	private int rowCell = 0;
	private int colCell = 0;
	public boolean enabled = true;

	protected long lifeDays = 0;

	protected SimpleUnit propertyOf = null;
	/**
	 * setPopulation never lets this go below zero.
	 */
	private int population = 0;//generate production according to population
	/**
	 * Only one unit fits here; getIsFree and getIsFreeForUnitType both require it to be null.
	 */
	protected SimpleUnit occupiedByUnit = null;//can't stay on same cell
	protected SimpleUnitObject obj = null;//can stay on same cell

	protected Player playerOwnerOfTheCell = null;
	protected SimpleMap map = null;
	private Object image = null;
	protected String imageStr = null;
	private Object[] imageAnimation = null;//sequence of images
	protected String imageAnimationStr = null;
	private Object imageDead = null;
	public boolean imageTileFromMapImageCachedDir_IniFileModel = false;
	public boolean imageTileFromMapImageCachedDir_ImageLocal = false;
	public boolean imageTileFromMapImageCachedDir_ImageLocal_TOLOAD = false;
	public boolean imageTileFromRGBColourMatching_SimpleMapCellModel = false;
	public boolean imageTileFromMapXML_SimpleMapCellModel = false;
	public boolean imageTileFromMapXML_SimpleMapCellBuildingModel = false;

	/**
	 * setRgbColors reads the first three entries, so a non-null array needs at least three
	 * components.
	 */
	private int[] rgbColors = null;//used for following rgb components
	public byte labelPos = LABEL_POS_NORTH;
	private boolean isAccessible=true;//can units step over?
	/**
	 * Province cell; ownership changes of this cell can notify the province's owner.
	 */
	protected SimpleMapCell povinceOf=null;
	protected SimpleMapCell nearestStrategicCell=null;
	protected int attackAddedPoints=0;//attack +points added to same unit over me
	protected int defendAddedPoints=0;//defend +points added to an attacked unit over me
	/**
	 * Squared range bonus; attackRange_AddedPoints is derived from it, and
	 * setAttackRangeQAddedPoints keeps the two in step.
	 */
	protected int attackRangeQAddedPoints=0;//attack +range added to same unit over me
	protected int attackRange_AddedPoints=0;//attack +range added to same unit over me
	protected int moveVelocityAddedPoints=0;//move +range added to same unit over me
	private int money=0;
	private int cost=0;
	/**
	 * Set by image, occupant and object changes and by forceRepaint; nothing in this class clears
	 * it.
	 */
	protected boolean repaint=true;
	protected boolean paintLabel=false;
	protected boolean unitDiedHere=false;
	/**
	 * setImage sets this to 10 when the dead-unit image is shown.
	 */
	public int tempIconDays =0;
	public int debugMessagesCounter=0;

	/**
	 * Creates a new instance of SimpleMapCell
	 */
	public SimpleMapCell(int rowCell, int colCell, SimpleMap map) {
		SPRITE_COUNTER ++;
		this.rowCell = rowCell;
		this.colCell = colCell;
		this.name = UNKNOWN;
		this.map = map;
	}

	public String getName() {
		return this.name;
	}
	public boolean isNamedCell() {
		return this.name != UNKNOWN;
	}

	public int getRow() {
		return this.rowCell;
	}
	public int getCol() {
		return this.colCell;
	}
	public SimpleMap getMap() {
		return this.map;
	}

	public Object getImage() {
		return this.image;
	}
	public Object[] getImageAnimation() {
		return this.imageAnimation;
	}
	public Object getImageDead() {
		return this.imageDead;
	}
	public void setImageDead(Object imageDead) {
		this.imageDead = imageDead;
	}
	public int[] getRgbColors() {
		return rgbColors;
	}

	public void setRgbColors(int[] rgbColors) {
		this.rgbColors = rgbColors;
		if(this.rgbColors != null) {
			// For example {10,20,30} gives "(10,20,30)". Passing null leaves the previous
			// rgbColorStr in place.
			this.rgbColorStr = "("+rgbColors[0]+","+rgbColors[1]+","+rgbColors[2]+")";
		}
	}

	public void setName(String value) {
		this.name = value;
		// A string equal to UNKNOWN is swapped for the constant itself so reference checks still
		// work, and such a name is not registered with the map. Any other name registers the cell
		// on every call.
		if(name.equals(UNKNOWN))
			this.name = UNKNOWN;
		else {
			 map.addNamedMapCell(this);
		}
	}
	public void setRow(int value) {
		this.rowCell = value;
	}
	public void setCol(int value) {
		this.colCell = value;
	}
	public void setMap(SimpleMap value) {
		this.map = value;
	}
	public void setImage(Object value) {
		this.image = value;
		this.repaint = true;
		// Identity test against the shared dead-unit image; it starts a 10-day temporary icon.
		if(this.image == SimpleUnit.unit_dead)
			this.tempIconDays = 10;				
	}
	public void setImageAnimation(Object[] value) {
		this.imageAnimation = value;
		this.repaint = true;
	}

	public byte getLabelPos() {
		return labelPos;
	}

	public void setLabelPos(byte labelPos) {
		this.labelPos = labelPos;
	}

	public void copyAttributesFrom(SimpleMapCell cell) {
		if(cell != null) {
			// Images go through their setters so repaint is flagged; the remaining attributes come
			// from copyAttributesFrom_SkipImages.
			this.setImage(cell.getImage());
			this.setImageAnimation(cell.getImageAnimation());
			this.copyAttributesFrom_SkipImages(cell);
		}
		
	}
	
	/**
	 * Name, owner, lifeDays, population, occupants and propertyOf are not copied. The rgbColors
	 * array is shared with the source cell, not cloned. setCategory also registers this cell with
	 * the map.
	 */
	public void copyAttributesFrom_SkipImages(SimpleMapCell cell) {
		if(cell != null) {
			this.setMoney(cell.getMoney());
			this.setCost(cell.getCost());
			this.setAccessible(cell.isAccessible);
			this.setPlaceNeeds(cell.getPlaceNeeds());
			this.rgbColorStr = cell.rgbColorStr;
			this.rgbColors = cell.rgbColors;
			this.paintLabel = cell.paintLabel;
			this.setCategory(cell.getCategory());
			this.setCategoryDesc(cell.getCategoryDesc());
			this.setAttackAddedPoints(cell.getAttackAddedPoints());
			this.setDefendAddedPoints(cell.getDefendAddedPoints());
			this.setAttackRangeQAddedPoints(cell.getAttackRangeQAddedPoints());
			this.setMoveVelocityAddedPoints(cell.getMoveVelocityAddedPoints());
		}
	}
	
	/**
	 * Returns the cell to a blank, unowned state. It detaches and removes the object and kills any
	 * occupying unit before clearing the fields.
	 */
	public void copyBlankAttributes() {
		if(this.obj != null) {
			this.map.removeObject(this.obj);
			this.obj.setLoc(null);
			this.setObj(null);			
		}
		if(this.occupiedByUnit != null) {
			this.occupiedByUnit.die();
		}
		// setName(UNKNOWN) does not unregister the cell, so a named cell must be removed from the
		// map's named list first.
		if(this.getName() != UNKNOWN)//remove it if was previously named
			this.map.removeNamedMapCell(this);
		this.setName(UNKNOWN);
		this.setImage(null);
		this.setMoney(0);
		this.setCost(0);
		this.lifeDays = 0;
		this.setAccessible(true);//can units step over?
		// The name is already UNKNOWN at this point, so the city-model copy at the end of
		// setPlayerOwnerOfTheCell is skipped even when the category is still strategic.
		this.setPlayerOwnerOfTheCell(null);
		this.placeNeeds = null;
		this.rgbColorStr = null;
		this.paintLabel = false;
		// Assigned directly rather than through setCategory, so addNoDefaultCategoryMapCell is not
		// called here.
		this.category = CATEGORY_DEFAULTLOC;
		this.categoryDesc = STR_CATEGORY_DEFAULT;
		this.lifeDays = 0;
		this.propertyOf = null;
		this.population = 0;
		this.occupiedByUnit=null;
		this.obj = null;
		this.imageAnimation = null;
		this.rgbColors = null;
		this.label = null;
		this.labelComputed = null;
		this.labelDamage = null;
		this.repaint = true;
		this.attackAddedPoints=0;
		this.defendAddedPoints=0;
		this.setAttackRangeQAddedPoints(0);
		this.moveVelocityAddedPoints=0;
	}
	
	/**squared distance, Integer.MAX_VALUE if c is null*/
	public int distanceQ(SimpleMapCell c) {
		// Example: (2,3) to (5,7) gives rows -3 and cols -4, so 9 + 16 = 25. Signs vanish when
		// squared, so no abs is needed.
		int res;
		if(c == null)
			res= Integer.MAX_VALUE;
		else {
			int dstRows = this.distanceRows(c);
			int dstCols = this.distanceCols(c);
			res= dstRows*dstRows + dstCols*dstCols;			
		}
		return res;
	}

	/**chessboard distance: the larger of the row and column distances*/
	public int distanceC(SimpleMapCell c) {
		// Unlike distanceQ there is no null check here; a null c throws NullPointerException in
		// distanceRows. Example: (2,3) to (5,7) gives max(3,4) = 4.
		int dstRows = this.distanceRows(c);
		int dstCols = this.distanceCols(c);
		if(dstRows <0) dstRows = -dstRows;
		if(dstCols <0) dstCols = -dstCols;
		if(dstRows <= dstCols)
			return dstCols;
		else
			return dstRows;
	}

	/**
	 * Signed difference, this cell minus c, so it is negative when c lies at a higher row.
	 */
	public int distanceRows(SimpleMapCell c) {
		return this.rowCell - c.getRow();
	}

	public int distanceCols(SimpleMapCell c) {
		return this.colCell - c.getCol();
	}

	public void forceRepaint() {
		this.repaint = true;
	}

	/**
	 * The threshold test in changeCategory uses equality, so with a threshold of 5 the action
	 * fires only on the call made when lifeDays is exactly 5.
	 */
	public void giveLife() {
		changeCategory();				
	}
	
	public void nextDay() {
        this.lifeDays ++;
	}

	/**runs the evolution action of the current category when its life days threshold is reached*/
	protected void changeCategory() {
		// Without the loop flag, lifeDays passes the threshold and the action never fires again
		// unless something resets lifeDays to zero, as copyBlankAttributes does.
		if( SimpleMapCell.categoryEvolutionAction != null &&
				SimpleMapCell.categoryEvolutionAction.length > this.category &&
				SimpleMapCell.categoryEvolutionAction[this.category] != null &&
				this.lifeDays == SimpleMapCell.categoryEvolutionLifeDaysThereshold[this.category] ) {
			//e.g. Become RegularForest, when category = mature forest
			execActionCmd(SimpleMapCell.categoryEvolutionAction[this.category]);
			if(SimpleMapCell.categoryEvolutionLoop[this.category])
				this.lifeDays = 0;
		}

		if(SimpleMapCell.useAdvancedLogic)
			SimpleMapCellAdvancedLogic.changeCategory(this);
		
	}

	/**
	 * The text between the parentheses names a model on the map. A "become" action turns this cell
	 * into a copy of a model cell. A "generate" action places a new entity on a free adjacent
	 * cell. If a "become" model is not a cell, or the action matches neither prefix, nothing
	 * happens.
	 */
	public void execActionCmd(String action) {
		int index;
		String VAR = AutomaticTextParser.getInner(action, "(",")");
		if(VAR.indexOf(";") != -1) {//pick one of the alternatives at random
			String[] VARS = AutomaticTextParser.split(VAR, ";");
			// For example, an inner text of "A;B" picks A or B, each with equal chance.
			index = MathParser.randomGenerator.nextInt(VARS.length);
			VAR = VARS[index];
		}
		Object destEvolutionObj = this.map.retrieveFromName(VAR);
		//exec task
		if(action.startsWith(SimpleUnit.TASK_BECOME) && SimpleMapCell.class.isInstance(destEvolutionObj)) {
			SimpleMapCell destEvolutionCell = (SimpleMapCell)destEvolutionObj;
			this.copyAttributesFrom(destEvolutionCell);
		}else if (action.startsWith(SimpleUnit.TASK_GENERATE)) {
			if(SimpleGameSession.debugMode && SimpleGameSession.debugActionMode)
				this.printDebug(this.toString() + ":" + "Creating objects or other MapCells ");

			SimpleMapCell cell;
			// A unit model makes the adjacent-cell search take that unit into account; any other
			// model uses the plain search.
			if(SimpleUnit.class.isInstance(destEvolutionObj))
				cell = this.map.findAdjacentCell(this, true, true, (SimpleUnit)destEvolutionObj, 1);
			else
				cell = this.map.findAdjacentCell(this, true, true);
			if(cell != null) {
				// The new entity belongs to the owner of the adjacent cell, not this one, and gets
				// a freshly generated name.
				cell.createNewEntityFromModel(destEvolutionObj, cell.getPlayerOwnerOfTheCell(), "Obj_"+UniqueIdGenerator.createId());
			}

		}	
	}
	/**creates (or reuses) a unit or object from the given model, or turns this cell into a copy of a cell model*/
	public Object createNewEntityFromModel(Object model, Player player, String name) {
		// Units and objects are looked up by name and reused, with a warning, if they already
		// exist; either way they take the model's attributes and the given owner. A cell model
		// turns this cell into its copy and returns this cell. Any other model, including null,
		// returns null.
		Object o = null;
		if(SimpleUnit.class.isInstance(model)) {
			SimpleUnit unit = (SimpleUnit)this.map.retrieveFromName(name);
			o = unit;
			if(o == null) {// new unit
				unit= new SimpleUnit(name, player, 1, 0, this.map, this);
				o = unit;
			}else {// existing unit
				System.out.println("Warning createNewEntityFromModel:the SimpleUnit already exists " + name);
			}
			unit.copyAttributesFrom((SimpleUnit)model);
			unit.setOwnerPlayer(player);

		}else if(SimpleMapCell.class.isInstance(model)) {
			SimpleMapCell destEvolutionCell = (SimpleMapCell)model;
			this.copyAttributesFrom(destEvolutionCell);
			this.setPlayerOwnerOfTheCell(player);
			o = this;

		}else if(SimpleUnitObject.class.isInstance(model)) {
			SimpleUnitObject object = (SimpleUnitObject)this.map.retrieveFromName(name);
			if(object == null) {// new object
				object = new SimpleUnitObject(name, player,  0, 0, this.map, this);
			}else {// existing object
				System.out.println("Warning createNewEntityFromModel:the SimpleUnitObject already exists " + name);
			}
			object.copyAttributesFrom((SimpleUnitObject)model);
			object.setOwnerPlayer(player);
			o = object;
		}
		
		return o;
	}
	
	public void printDebug(String msg ) {
		if(this.debugMessages == null)
			this.debugMessages = new String[50];
		// The timestamp is in whole seconds since the epoch.
		long time = System.currentTimeMillis() /1000;
		System.out.println(time+":" +getName() + ":"  + msg);
		this.debugMessages[this.debugMessagesCounter] =time+":"+ msg;
		this.debugMessagesCounter++;
		// Wraps to zero so the 51st message overwrites the oldest one.
		if(this.debugMessagesCounter >= this.debugMessages.length)
			this.debugMessagesCounter = 0;
	}
	
	/**
	 * Reads from the write slot to the end, then from the start, so the output runs oldest first.
	 * For example, after 52 messages the counter is 2, so slots 2 to 49 (messages 3 to 50) come
	 * before slots 0 and 1 (messages 51 and 52).
	 */
	public String getDebugMessageString() {
		String res = "";
		if(this.debugMessages != null) {
			for(int i=debugMessagesCounter; i < debugMessages.length; i++) {
				if(debugMessages[i] != null)
					res += debugMessages[i] +"\n";
			}
			for(int i=0; i < debugMessagesCounter; i++) {
				if(debugMessages[i] != null)
					res += debugMessages[i] +"\n";
			}
			return res;
		}
		return res;		
	}
	
	public SimpleUnit getOccupiedByUnit() {
		return occupiedByUnit;
	}

	public void setOccupiedByUnit(SimpleUnit value) {
		this.occupiedByUnit = value;
		this.forceRepaint();
	}

	public SimpleUnitObject getObj() {
		return obj;
	}

	public void setObj(SimpleUnitObject obj) {
		this.obj = obj;
		this.forceRepaint();
	}

	@Override
	public String toString() {
		// An occupied cell prints as "name(r,c)" and an empty one as "name at (r,c)".
		return (this.occupiedByUnit!=null)? this.name + "(" + this.rowCell +","+ this.colCell +")" : this.name +" at (" + this.rowCell +","+ this.colCell +")" ;
	}
	
	public String toStringDescriptionHeader(boolean showBrainAI) {
		String res =this.getName() +"\n"+
		"loc=("+ this.getRow()  +","+ this.getCol() +")"+"\n"+
		"category="+ this.categoryDesc +"("+this.category+")"+"\n"+
		"population="+ this.population +"\n"+
		"money="+ this.money +"\n"+
		"accessible="+ this.isAccessible +"\n"+
		"att-def-rng-vel="+ this.attackAddedPoints + "-"+
						this.defendAddedPoints + "-"+
						this.attackRange_AddedPoints + "-"+
						this.moveVelocityAddedPoints + "\n";
		// The debug section adds province, nearest strategic cell, occupant and owner; the owner's
		// country is shown when it has one.
		if(SimpleGameSession.debugMode) {
			res += "category="+ this.category +"\n"+
			"rgbColorStr="+ this.rgbColorStr +"\n";
			if(this.povinceOf != null)
				res += "povinceOf="+ this.povinceOf.toString() +"\n";
			if(this.nearestStrategicCell != null)
				res += "nearestStrat="+ this.nearestStrategicCell.toString() +"\n";
			if(this.occupiedByUnit != null)
				res += "occupied by="+ this.occupiedByUnit.toString() +"\n";
			if(this.playerOwnerOfTheCell != null) {
				if(this.playerOwnerOfTheCell.getCountry() != null)
					res += "country="+ this.playerOwnerOfTheCell.getCountry();
				else
					res += "ownerPlayer="+ this.playerOwnerOfTheCell.toString();
			}									
		}
		return res;
	}
	
	public String toStringMapCellAttributes() {
		String res =this.toStringDescriptionHeader(false) + "\n"+
		"imageTileFromMapImageCachedDir_IniFileModel="+this.imageTileFromMapImageCachedDir_IniFileModel+"\n"+
		"imageTileFromMapImageCachedDir_ImageLocal="+this.imageTileFromMapImageCachedDir_ImageLocal+"\n"+
		"imageTileFromMapImageCachedDir_ImageLocal_TOLOAD="+this.imageTileFromMapImageCachedDir_ImageLocal_TOLOAD+"\n"+
		"imageTileFromRGBColourMatching_SimpleMapCellModel="+this.imageTileFromRGBColourMatching_SimpleMapCellModel+"\n"+
		"imageTileFromMapXML_SimpleMapCellModel="+this.imageTileFromMapXML_SimpleMapCellModel+"\n"+
		"imageTileFromMapXML_SimpleMapCellBuildingModel="+this.imageTileFromMapXML_SimpleMapCellBuildingModel+"\n";
		return res;
	}

	public boolean getIsFree() {
		// Only the unit slot is checked; an object on the cell does not make it unfree.
		return this.isAccessible() && this.occupiedByUnit == null;
	}
	
	public boolean getIsFreeForUnitType(SimpleSprite unit) {
		return this.isAccessibleForUnitType(unit) && this.occupiedByUnit == null;
	}

	public boolean getIsFreeStrategicLoc() {
		return category == CATEGORY_STRATEGICLOC &&
		this.playerOwnerOfTheCell == null ;
	}
	
	public boolean isAccessible() {
		return this.isAccessible;
	}
	
	public boolean isAccessibleForUnitType(SimpleSprite unit) {
		// moveAccessDenied is searched for ",desc,", so the list needs a comma before and after
		// each entry. For example ",Forest,Water," blocks Forest cells. An
		// accessOnlySpecificCellCategory of -1 means any category is allowed.
		return this.isAccessible() && 
		(unit.moveAccessDenied == null || unit.moveAccessDenied.indexOf("," + this.getCategoryDesc() + ",") == -1) &&
		(unit.accessOnlySpecificCellCategory == -1 || this.getCategory() == unit.accessOnlySpecificCellCategory);
	}
	

	public boolean isAddedPointCell() {
		// The move velocity bonus is not counted here.
		return this.attackAddedPoints != 0 || this.defendAddedPoints != 0 || this.attackRangeQAddedPoints != 0 ;
	}
	
	public boolean isStrategicCell() {
		return category == CATEGORY_STRATEGICLOC ||
		category == CATEGORY_STRATEGICKINGHOMELOC;
	}
	public boolean isStrategicCityCell() {
		// For example a categoryDesc of "StrategicTown" with category 1 matches, because the
		// prefix test is case-insensitive.
		return category == CATEGORY_STRATEGICLOC && 
		this.categoryDesc.toUpperCase().startsWith("STRATEGIC");
	}
	
	public boolean isMoneyCell() {
		return this.money != 0;
	}
	
	
	public void setAccessible(boolean isAccessible) {
		this.isAccessible = isAccessible;
	}
	
	public boolean isUnitDiedHere() {
		return unitDiedHere;
	}

	public void setUnitDiedHere(boolean unitDiedHere) {
		this.unitDiedHere = unitDiedHere;
	}

	public Player getPlayerOwnerOfTheCell() {
		return this.playerOwnerOfTheCell;
	}
		
	public void setPlayerOwnerOfTheCellForced(Player newPlayerOwnerOfTheCell) {
		// Clearing the owner first sends a strategic named cell into the no-previous-owner branch,
		// which takes the new owner without the enemy check and reloads the city model.
		this.playerOwnerOfTheCell = null;
		this.setPlayerOwnerOfTheCell(newPlayerOwnerOfTheCell);
	}

	public void setPlayerOwnerOfTheCell(Player newPlayerOwnerOfTheCell) {
		Player oldOwner = this.playerOwnerOfTheCell;
		boolean updateFromModel = false;
		// Clearing ownership always requests a model refresh; that refresh is used only by named
		// strategic cells.
		if(newPlayerOwnerOfTheCell == null) {//change ownership
			this.playerOwnerOfTheCell = null;
			updateFromModel = true;
		}else if(oldOwner != null && oldOwner != newPlayerOwnerOfTheCell && 
				category == CATEGORY_STRATEGICLOC && 
					!this.name.equals(UNKNOWN) ) {//change ownership
			// Only an enemy takes over a named strategic cell. For a non-enemy different owner
			// this branch leaves the owner unchanged.
			if(newPlayerOwnerOfTheCell.isEnemyOf(oldOwner)) {
				//changes city image according to the new owner
				oldOwner.printDebug("City of " + this.getName() + " has been conquered by " + newPlayerOwnerOfTheCell.getName(), Player.MSGPRIORITY_HIGH );
				newPlayerOwnerOfTheCell.printDebug("City of " + this.getName() + " has been conquered by " + newPlayerOwnerOfTheCell.getName(), Player.MSGPRIORITY_HIGH );
				// Both notifications and isAttackedBy run while the old owner still holds the
				// cell; ownership switches only afterwards.
				oldOwner.isAttackedBy(newPlayerOwnerOfTheCell, this);
				this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
				updateFromModel = true;
				newPlayerOwnerOfTheCell.gameSession.updateUnitsAfterConquest(newPlayerOwnerOfTheCell, this);
				// If the lost city was the old owner's king home, the old owner must pick a new
				// one.
				if(oldOwner.getKingHome() == this)//invalid kinghome
					oldOwner.recognizeKingHome();
			}
		}else if(oldOwner == null && category == CATEGORY_STRATEGICLOC && 
				!this.name.equals(UNKNOWN) ){
			this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
			updateFromModel = true;
		}else
			this.playerOwnerOfTheCell = newPlayerOwnerOfTheCell;
		
		//governed by the new invading country
		if(newPlayerOwnerOfTheCell != null && 
				this.povinceOf!=null && this.povinceOf.playerOwnerOfTheCell != null &&
				!povinceOf.playerOwnerOfTheCell.isAlliedOf(newPlayerOwnerOfTheCell) &&
				!povinceOf.playerOwnerOfTheCell.isSubmittedTo(newPlayerOwnerOfTheCell)) {
			povinceOf.playerOwnerOfTheCell.isInvadedBy(newPlayerOwnerOfTheCell, povinceOf);
		}
		
		//also change image (from map catalog)
		if(updateFromModel && category == CATEGORY_STRATEGICLOC && this.isNamedCell()) {
			Object destEvolutionObj;
			if(newPlayerOwnerOfTheCell != null)
				destEvolutionObj= this.map.retrieveFromName("City"+newPlayerOwnerOfTheCell.getCountry());
			else
				destEvolutionObj= this.map.retrieveFromName("CityIndependent");

			if(destEvolutionObj != null && SimpleMapCell.class.isInstance(destEvolutionObj)) {
				SimpleMapCell destEvolutionCell = (SimpleMapCell)destEvolutionObj;
				this.copyAttributesFrom(destEvolutionCell);
			}
		}
	}
	
	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		// addNoDefaultCategoryMapCell is called for every value, including the default category.
		this.category = category;
		this.map.addNoDefaultCategoryMapCell(this);
	}
	
	public long getLifeDays() {
		return lifeDays;
	}

	public String getPlaceNeeds() {
		return placeNeeds;
	}

	public void setPlaceNeeds(String placeNeeds) {
		this.placeNeeds = placeNeeds;
	}

	public boolean isPaintLabel() {
		return paintLabel;
	}

	public void setPaintLabel(boolean paintLabel) {
		this.paintLabel = paintLabel;
	}

	public int getPopulation() {
		return population;
	}

	public void setPopulation(int population) {
		this.population = population;
		// For example -5 is stored as 0.
		if(this.population < 0)
			this.population = 0;
	}

	public SimpleMapCell getPovinceOf() {
		return povinceOf;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getAttackAddedPoints() {
		return attackAddedPoints;
	}

	public void setAttackAddedPoints(int attackAddedPoints) {
		this.attackAddedPoints = attackAddedPoints;
	}

	public int getDefendAddedPoints() {
		return defendAddedPoints;
	}

	public void setDefendAddedPoints(int defendAddedPoints) {
		this.defendAddedPoints = defendAddedPoints;
	}

	public int getAttackRangeQAddedPoints() {
		return attackRangeQAddedPoints;
	}
	public int getAttackRange_AddedPoints() {
		return attackRange_AddedPoints;
	}

	public void setAttackRangeQAddedPoints(int value) {
		this.attackRangeQAddedPoints = value;
		// Truncated square root: 10 gives 3 and 9 gives 3. A negative value gives NaN, which Java
		// casts to 0.
		this.attackRange_AddedPoints = (int)Math.sqrt(value);//range = Q ^1/2
	}

	public int getMoveVelocityAddedPoints() {
		return moveVelocityAddedPoints;
	}

	public void setMoveVelocityAddedPoints(int moveVelocityAddedPoints) {
		this.moveVelocityAddedPoints = moveVelocityAddedPoints;
	}

	public SimpleUnit getPropertyOf() {
		return propertyOf;
	}

	public void setPropertyOf(SimpleUnit propertyOf) {
		this.propertyOf = propertyOf;
	}
}
