package MeldaTix;

import CyteTia.AutomaticTextParser;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A grid of SimpleMapCell with lists of units, named cells and objects, and a name-to-object table
 * shared by all maps.
 */
public class SimpleMap {

	/**
	 * distance between the named cells of the map
	 */
	public static int[][] namedLocDistancep = null;
	/**
	 * distance between the king home cells of the map
	 */
	public static int[][] namedLocKingHomeDistance = null;

	/**
	 * object table - create at class creation !!
	 */
	protected static Hashtable VG_stringId_Obj_Table = new Hashtable();

	// DIRECTION OF THE OBJECT
	/**
	 * Object direction
	 */
	public static String DIRECTION_UNKNOWN = "UNKNOWN";
	/**
	 * Object direction
	 */
	public static String DIRECTION_N = "N";
	/**
	 * Object direction
	 */
	public static String DIRECTION_NE = "NE";
	/**
	 * Object direction
	 */
	public static String DIRECTION_E = "E";
	/**
	 * Object direction
	 */
	public static String DIRECTION_SE = "SE";
	/**
	 * Object direction
	 */
	public static String DIRECTION_S = "S";
	/**
	 * Object direction
	 */
	public static String DIRECTION_SO = "SO";
	/**
	 * Object direction
	 */
	public static String DIRECTION_O = "O";
	/**
	 * Object direction
	 */
	public static String DIRECTION_NO = "NO";
	// DIRECTION OF THE OBJECT (DEGREE)
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_UNKNOWN = -1;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_N = 0;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_NE = 45;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_E = 90;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_SE = 135;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_S = 180;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_SO = 225;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_O = 270;
	/**
	 * Object direction DEGREE
	 */
	public static int DIRECTION_DEGREE_NO = 315;
	/**
	 * Object direction string array
	 */
	public static String[] DIRECTION_ARRAY = { DIRECTION_UNKNOWN,
			DIRECTION_N, DIRECTION_NE, DIRECTION_E, DIRECTION_SE, DIRECTION_S,
			DIRECTION_SO, DIRECTION_O, DIRECTION_NO };
	/**
	 * Object direction degree array
	 */
	public static int[] DIRECTION_DEGREE_ARRAY = { DIRECTION_DEGREE_UNKNOWN,
			DIRECTION_DEGREE_N, DIRECTION_DEGREE_NE, DIRECTION_DEGREE_E,
			DIRECTION_DEGREE_SE, DIRECTION_DEGREE_S, DIRECTION_DEGREE_SO,
			DIRECTION_DEGREE_O, DIRECTION_DEGREE_NO, };

	/**
	 * default initial capacity of the vectors .
	 */
	private static int ARRAY_SIZE_DEF = 50;

	// ASSETS

	/**
	 * Object[][] map_UserInterface
	 */
	public Object[][] map_UI_UserInterfaceElements;

	/**
	 * background img
	 */
	private Object backGroundImage;
	private String backGroundImageStr;

	/**
	 * Indexed [row][col]; null until a sizing constructor or reBuild runs.
	 */
	public SimpleMapCell[][] mapCellArray;

	/**
	 * Map name
	 */
	protected String name = "mapName"; //$NON-NLS-1$
	/**
	 * Map description
	 */
	protected String mapDescriptionTxt = ""; //$NON-NLS-1$

	/**
	 * cell selected by user
	 */
	protected SimpleMapCell userSelectedCell = null;

	/**
	 * unit selected by user
	 */
	protected SimpleUnit userSelectedUnit = null;
	/**
	 * map selected by user
	 */
	protected SimpleMap userSelectedSimpleMap = null;

	// Tables of the objects

	/**
	 * table of units
	 */
	private Vector units = null;
	/**
	 * table of cells (simplemapcell) that have name (also house/tower)
	 */
	private Vector cellsWithName = null;
	/**
	 * this table contains all the mapcell that are not of default category
	 */
	private Vector cellsWithNoDefaultCategory = null;
	/**
	 * table of cells (simplemapcell) that have a specified rgb color
	 */
	private Vector cellModelsWithRgbColor = null;
	/**
	 * table of objects that can go into simplemapcell
	 */
	private Vector objects = null;

	/**
	 * money of the map (model/building)
	 */
	private int money = 0;
	/**
	 * build cost of the map (model/building)
	 */
	private int cost = 0;

	/**
	 * pre-requisite per building to construct
	 */
	protected String placeNeeds = null;

	/**
	 * wind of the map
	 */
	public String weatherWind = null;

	// datastructure info for drawing .

	/**
	 * flag, draw grid
	 */
	public boolean showGrid = false;
	/**
	 * flag, draw grid
	 */
	public boolean showGridCellCoord = false;

	/**
	 * flag, show unit target enemy
	 */
	public boolean showUnitTargetEnemy = true;

	/**
	 * to show color for each cell for the player owner of the province
	 */
	public boolean showImageColorDominion = false;
	/**
	 * to show color for each cell for the unit that can move in that cell
	 */
	public boolean showImageColorUnitMovAvailable = false;

	/**
	 * draw a line from the unit loc to the destinatino loc and to show province
	 * of the cell
	 */
	public boolean showLineForUnitProvinceOf = false;

	/**
	 * to show fog of war color
	 */
	public boolean showImageColorFogOfWar = false;

	/**
	 * to show color for mapcell by categoryDescr
	 */
	public boolean showImageColorCellModel = false;

	/**
	 * to show color for mapcell "NOT ACCESSIBLE" like walls and houses
	 */
	public boolean showImageColorCellNotAccessible = false;

	/**
	 * to show color for mapcell "ROAD"
	 */
	public boolean showImageColorCellRoad = false;

	/**
	 * to show other players units also + the player own
	 */
	public boolean showHideUnitsOnMap = false;

	/**
	 * when creating a map(model of building) if user click on map or
	 * insert an object on map to guess wich cells are part of the model
	 */
	public boolean guessCellModel = true;
	/**
	 * cached pixel color for this map (for color map)
	 */
	public int[] pixels = null;
	/**
	 * pixel w
	 */
	public int width = 0;
	/**
	 * pixel h
	 */
	public int height = 0;
	/**
	 * grid rows
	 */
	private int MapRows = 0;
	/**
	 * grid cols
	 */
	private int MapCols = 0;

	/**
	 * grid granularity of the map
	 */
	public int GRANULARITY_MAP = 0;

	/**
	 * this is the FIRST (lower bound) cell row from the top ( map coordinate)
	 * of the visible map (means user viewPort from/to the start to the end of
	 * the map) (ie , if map is 1000X1000 and visible screen is 500x500 ) , this
	 * is the start row -- the endrow will be +screenrows
	 */
	public int dirtyScreenLowerBoundRow = -1;
	/**
	 * this is the LAST (upper bound) cell row from the top ( map coordinate) .
	 */
	public int dirtyScreenUpperBoundRow = -1;

	/**
	 * this is the FIRST (lower bound) cell col from the LEFT margin ( map
	 * coordinate) of the visible map (means user viewPort from/to the start to
	 * the end of the map) (ie , if map is 100X1000 and visible screen is 500x10
	 * ) , this is the start row -- the endrow will be +screencols
	 */
	public int dirtyScreenLowerBoundCol = -1;
	/**
	 * this is the LAST (upper bound) cell col from the LEFT margin ( map
	 * coordinate)
	 */
	public int dirtyScreenUpperBoundCol = -1;

	/**
	 * label offset
	 */
	public int LABELOFFSET = 10;

	/**
	 * rectangle shape drawn on the map
	 */
	public Object rectangleBorder = null;

	/**
	 * images of the map objects
	 */
	public Object[] imageObject = new Object[9];

	/**
	 * Set by updateProvinceReference when any strategic city or king-home cell exists.
	 */
	public boolean hasStrategicLocations = false;

	// ----------------------------------------

	/**
	 * default constructor
	 */
	public SimpleMap() {
		this.name = "MapUndefined"; //$NON-NLS-1$
	}

	/**
	 * 
	 * @param MapRows
	 * @param MapCols
	 */
	public SimpleMap(final int MapRows, final int MapCols) {
		this.build(MapRows, MapCols, null, null, 0, 0);
	}

	/**
	 * 
	 * @param MapRows
	 * @param MapCols
	 * @param backGroundImage
	 * @param backGroundImage_w
	 * @param backGroundImage_h
	 */
	public SimpleMap(final int MapRows, final int MapCols,
			final Object backGroundImage, final int backGroundImage_w,
			final int backGroundImage_h) {
		this.build(MapRows, MapCols, backGroundImage, null, backGroundImage_w,
				backGroundImage_h);
	}

	/**
	 * 
	 * @param MapRows
	 * @param MapCols
	 * @param backGroundImage
	 * @param backGroundImage_w
	 * @param backGroundImage_h
	 */
	public void reBuild(final int MapRows, final int MapCols,
			final Object backGroundImage, final String backGroundImageStr,
			final int backGroundImage_w, final int backGroundImage_h) {
		this.build(MapRows, MapCols, backGroundImage, backGroundImageStr,
				backGroundImage_w, backGroundImage_h);
	}

	private void build(final int MapRows, final int MapCols,
			final Object backGroundImage, final String backGroundImageStr,
			final int backGroundImage_w, final int backGroundImage_h) {
		this.MapRows = MapRows;
		this.MapCols = MapCols;
		this.setBackGroundImage(backGroundImage, backGroundImageStr,
				backGroundImage_w, backGroundImage_h);

		final int[] dimensions = { MapRows, MapCols };
		// Creates a rectangular rows x cols array and fills every slot, so getLoc never returns
		// null inside the bounds. Rebuilding replaces all cells but leaves the named-cell lists
		// and the name table as they were.
		this.mapCellArray = (SimpleMapCell[][]) Array.newInstance(
				SimpleMapCell.class, dimensions);
		for (int i = 0; i < MapRows; i++) {
			for (int j = 0; j < MapCols; j++) {
				final SimpleMapCell mc = new SimpleMapCell(i, j, this);
				this.mapCellArray[i][j] = mc;
			}
		}
	}

	/**
	 * 
	 * @return image - null if not set
	 */
	public Object getBackGroundImage() {
		return this.backGroundImage;
	}

	/**
	 * 
	 * @param backGroundImage
	 * @param backGroundImage_w
	 * @param backGroundImage_h
	 */
	public void setBackGroundImage(final Object backGroundImage,
			final String backGroundImageStr, final int backGroundImage_w,
			final int backGroundImage_h) {

		this.backGroundImage = backGroundImage;
		this.backGroundImageStr = backGroundImageStr;
		this.width = backGroundImage_w;
		this.height = backGroundImage_h;
	}

	// ----------------------------------------

	/**
	 * 0 if array null
	 * 
	 * @return
	 */
	public int getRowCount() {
		// The default constructor never builds the array, so this gives 0 until build runs.
		return this.mapCellArray != null ? this.MapRows : 0;
	}

	/**
	 * 
	 * @return 0 if array null
	 */
	public int getColCount() {
		return this.mapCellArray != null ? this.MapCols : 0;
	}

	/**
	 * Get Loc by specifying coord
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public SimpleMapCell getLoc(final int row, final int col) {
		// No bounds check; use isValidMapCell first.
		return this.mapCellArray[row][col];
	}

	// -------------------------------------------------------

	/**
	 * @return Returns the units.
	 */
	public Vector getUnits() {
		return this.units;
	}

	/**
	 * @param owner
	 *            The units to set.
	 */
	public void addUnit(final SimpleUnit owner) {
		if (this.units == null) {
			this.units = new Vector(ARRAY_SIZE_DEF);
		}
		this.units.addElement(owner);
		this.storeByName(owner.getName().toUpperCase(), owner);
	}

	/**
	 * @param owner
	 *            The units to set.
	 */
	public void removeUnit(final SimpleUnit owner) {
		if (this.units == null) {
			this.units = new Vector(ARRAY_SIZE_DEF);
		}
		// The selection and the owner's list are cleared before the table entry is dropped.
		// Removing an absent name does nothing.
		if (owner == this.userSelectedUnit) {
			this.setUserSelectedUnit(null);
		}
		if (owner.getOwnerPlayer() != null) {
			owner.getOwnerPlayer().removeUnit(owner);
		}
		this.units.remove(owner);
		this.storedRemoveByName(owner.getName());
	}

	/**
	 * addObject
	 * 
	 * @param obj
	 */
	public void addObject(final SimpleUnitObject obj) {
		if (this.objects == null) {
			this.objects = new Vector(ARRAY_SIZE_DEF);
		}
		this.objects.add(obj);
		this.storeByName(obj.getName(), obj);
	}

	/**
	 * removeObject
	 * 
	 * @param obj
	 */
	public void removeObject(final SimpleUnitObject obj) {
		if (this.objects == null) {
			this.objects = new Vector(ARRAY_SIZE_DEF);
		}
		this.objects.remove(obj);
		this.storedRemoveByName(obj.getName());
	}

	/**
	 * let the map know about all the cell with names
	 * 
	 * @param cell
	 */
	public void addNamedMapCell(final SimpleMapCell cell) {
		final String name = cell.getName();
		if (this.cellsWithName == null) {
			this.cellsWithName = new Vector(ARRAY_SIZE_DEF);
		}
		// storeByName runs on every call for a named cell. A second call for the same cell and
		// name prints the duplicate-name trace and leaves the table as it was.
		if (!name.equals(SimpleMapCell.UNKNOWN)) {
			// add only first time
			if (!this.cellsWithName.contains(cell)) {
				this.cellsWithName.add(cell);
			}
			this.storeByName(cell.getName(), cell);
		} else {
			this.cellsWithName.remove(cell);
			this.VG_stringId_Obj_Table.remove(cell.getName().toUpperCase());
		}

	}

	/**
	 * remove a named cell from the map
	 * 
	 * @param cell
	 */
	public void removeNamedMapCell(final SimpleMapCell cell) {
		final String name = cell.getName();
		if (this.cellsWithName == null) {
			this.cellsWithName = new Vector(ARRAY_SIZE_DEF);
		}
		if (!name.equals(SimpleMapCell.UNKNOWN)) {
			this.cellsWithName.remove(cell);
			this.VG_stringId_Obj_Table.remove(cell.getName().toUpperCase());
		}

	}

	/**
	 * let the map know about all the cell with a category other than the
	 * default one .
	 * 
	 * @param cell
	 */
	public void addNoDefaultCategoryMapCell(final SimpleMapCell cell) {
		if (this.cellsWithNoDefaultCategory == null) {
			this.cellsWithNoDefaultCategory = new Vector(ARRAY_SIZE_DEF);
		}
		if (cell.category != SimpleMapCell.CATEGORY_DEFAULTLOC) {
			if (!this.cellsWithNoDefaultCategory.contains(cell)) {
				this.cellsWithNoDefaultCategory.add(cell);
			}
		} else {
			this.cellsWithNoDefaultCategory.remove(cell);
		}

	}

	/**
	 * add the cell to the cell models with rgb color , or remove it if already
	 * there .
	 * 
	 * @param cell
	 */
	public void addRgbColorMapCellModel(final SimpleMapCell cell) {
		if (this.cellModelsWithRgbColor == null) {
			this.cellModelsWithRgbColor = new Vector(ARRAY_SIZE_DEF);
		}
		// Calling twice with the same cell adds it and then removes it.
		if (!this.cellModelsWithRgbColor.contains(cell)) {
			this.cellModelsWithRgbColor.add(cell);
		} else {
			// remove the cell
			this.cellModelsWithRgbColor.remove(cell);
		}
	}

	/**
	 * whever a new player is added it is stored by name
	 * 
	 * @param obj
	 *            - the player
	 */
	public void addPlayer(final Player obj) {
		this.storeByName(obj.getName().toUpperCase(), obj);
	}

	/**
	 * 
	 * @param namePrefix
	 * @return unique name for simplemapcell / player , chatter etc . prepared
	 *         for stringid lookup .
	 */

	public String getUniqueName(final String namePrefix) {

		final String s = namePrefix.toUpperCase();
		// SPRITE_COUNTER is a static of SimpleMapCell, shared by every map. It only advances past
		// taken names, and the returned name is not stored, so two calls before storeByName return
		// the same name. Example: prefix "tree" with counter 7 and TREE7 taken returns "TREE8".
		while (this.VG_stringId_Obj_Table.containsKey(s
				+ SimpleMapCell.SPRITE_COUNTER)) {
			SimpleMapCell.SPRITE_COUNTER++;
		}
		return s + SimpleMapCell.SPRITE_COUNTER;
	}

	/**
	 * @param name
	 * @return true if an object is stored with this name
	 */
	public boolean retrieveFromNameIfExist(final String name) {
		return this.VG_stringId_Obj_Table.containsKey(name.toUpperCase());
	}

	/**
	 * 
	 * @param name
	 * @return object
	 */

	public Object retrieveFromName(final String name) {
		return this.retrieveFromName(name, false);
	}

	/**
	 * 
	 * @param name
	 * @return object
	 */

	public Object retrieveFromName(final String name,
			final boolean warningMsg) {
		Object obj;
		// Null or empty names give null without a lookup.
		if (name == null || name.equals("")) { //$NON-NLS-1$
			obj = null;
		} else {
			obj = this.VG_stringId_Obj_Table.get(name.toUpperCase());
			if (obj == null) {
				if (warningMsg) {
					if (name.length() != 0) {
						System.out
								.println("*****************\nOBJECT not found: " //$NON-NLS-1$
										+ name
										+ " in the table VG_stringId_Obj_Table of " //$NON-NLS-1$
										+ this.VG_stringId_Obj_Table.size()
										+ "\n*****************"); //$NON-NLS-1$
					}
				}

				obj = null;

			}
		}
		return obj;
	}

	/**
	 * 
	 * @param name
	 * @param obj
	 */
	public void storeByName(String name, final Object obj) {
		// Keys are always upper case, so lookups ignore case.
		name = name.toUpperCase();
		// A null object prints a trace and ends the whole JVM with System.exit(0). A name already
		// in the table prints a trace and the new object is not stored. Callers must pass unique
		// names, for example from getUniqueName.
		if (obj == null) {
			System.out.println("*****************\nMAP:" + this.getName() //$NON-NLS-1$
					+ "\nOBJECT is NULL: " //$NON-NLS-1$
					+ name + " in the table of " //$NON-NLS-1$
					+ this.VG_stringId_Obj_Table.size() + "\n\n*****************"); //$NON-NLS-1$
			new Exception("storeByName Error").printStackTrace(); //$NON-NLS-1$
			System.exit(0);

		} else {
			final Object objExist = this.VG_stringId_Obj_Table.get(name);
			if (objExist == null) {
				this.VG_stringId_Obj_Table.put(name, obj);
			} else {
				System.out
						.println("*****************\nMAP:" + this.getName() //$NON-NLS-1$
								+ "\nOBJECT already found: " //$NON-NLS-1$
								+ name + " in the table of " //$NON-NLS-1$
								+ this.VG_stringId_Obj_Table.size() + "\n" //$NON-NLS-1$
								+ objExist.toString() + " is the name of a " //$NON-NLS-1$ 
								+ objExist.getClass().toString() + " and of " //$NON-NLS-1$
								+ obj.getClass().toString() + "\n*****************"); //$NON-NLS-1$
				new Exception("storeByName Error").printStackTrace(); //$NON-NLS-1$
				return;
			}
		}
	}

	/**
	 * 
	 * @param name
	 */
	public void storedRemoveByName(String name) {
		name = name.toUpperCase();
		this.VG_stringId_Obj_Table.remove(name);
	}

	/**
	 * VG_stringId_Obj_Table.clear();
	 */
	public static void resetObjtable() {
		SimpleMap.VG_stringId_Obj_Table.clear();
	}

	/**
	 * VG_stringId_Obj_Table.clear();
	 */
	public void die() {
		SimpleMap.resetObjtable();
	}

	/**
	 * print
	 */
	public static void printObjTable() {
		final Enumeration enumeration = SimpleMap.VG_stringId_Obj_Table
				.elements();
		while (enumeration.hasMoreElements()) {
			System.out.println("---- " + enumeration.nextElement()); //$NON-NLS-1$
		}

	}

	/**
	 * @return cell selected from user mouse
	 */
	public SimpleMapCell getUserSelectedCell() {
		return this.userSelectedCell;
	}

	/**
	 * @return unit selected from user mouse
	 */
	public SimpleUnit getUserSelectedUnit() {
		return this.userSelectedUnit;
	}

	/**
	 * @return object selected from user mouse
	 */
	public SimpleUnitObject getUserSelectedObject() {
		return this.userSelectedCell != null ? this.userSelectedCell.getObj()
				: null;
	}

	/**
	 * @return map selected from user mouse
	 */
	public SimpleMap getUserSelectedSimpleMap() {
		return this.userSelectedSimpleMap;
	}

	/**
	 * 
	 * @param value
	 */
	public void setSelectedSimpleMap(final SimpleMap value) {
		this.userSelectedSimpleMap = value;
	}

	/**
	 * 
	 * @param value
	 */
	public void setSelectedCell(final SimpleMapCell value) {
		// Both the old and the new cell are repainted, so the highlight moves.
		if (this.userSelectedCell != null) {
			this.userSelectedCell.forceRepaint();
		}
		if (value != null) {
			value.forceRepaint();
		}
		this.userSelectedCell = value;
	}

	// auxiliary

	/**
	 * vector of units in screen
	 */
	private Vector unitsOnScreen;

	/**
	 * collects the units in the given screen area .
	 * 
	 * @param actualRow
	 * @param screenRows
	 * @param actualCol
	 * @param screenCols
	 * @param checkMultipleUnitsLocs
	 * @return vector of units
	 */
	public Vector getUnitsInScreen(int actualRow, final int screenRows,
			int actualCol, final int screenCols,
			final boolean checkMultipleUnitsLocs) {
		// A new Vector is made on every call, so a caller keeps the previous result. Negative
		// start rows or cols are clamped to 0.
		this.unitsOnScreen = new Vector();
		if (actualRow < 0) {
			actualRow = 0;
		}
		if (actualCol < 0) {
			actualCol = 0;
		}

		if (!checkMultipleUnitsLocs) {

			for (int i = actualRow; i < actualRow + screenRows
					&& i < this.mapCellArray.length; i++) {
				for (int j = actualCol; j < actualCol + screenCols
						&& j < this.mapCellArray[i].length; j++) {
					final SimpleUnit unit = this.mapCellArray[i][j]
							.getOccupiedByUnit();
					if (unit != null) {
						this.unitsOnScreen.addElement(unit);
					}
				}
			}
		} else {
			// This branch reads the units list, which stays null until the first addUnit.
			for (int i = 0; this.units != null && i < this.units.size(); i++) {
				final SimpleUnit thisUnit = (SimpleUnit) this.units.get(i);
				final SimpleMapCell thisUnitCell = thisUnit.getLoc();
				if (thisUnitCell.getRow() >= actualRow
						&& thisUnitCell.getRow() < actualRow + screenRows
						&& thisUnitCell.getCol() >= actualCol
						&& thisUnitCell.getCol() < actualCol + screenCols) {
					this.unitsOnScreen.addElement(thisUnit);
				}
			}

		}
		return this.unitsOnScreen;
	}

	// -----------------------------------------
	/**
	 * tentative user obj concept unit'obj put in map
	 */
	public void generateObjMapOfSelectedUnit() {
		int vectorIndex = 0;
		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				final SimpleMapCell cell = this.getLoc(i, j);

				// Objects of the selected unit's bag are laid out one per cell, row by row from
				// (0,0), and the remaining cells are cleared. Example: 3 objects on a 2x2 map fill
				// (0,0), (0,1) and (1,0), and (1,1) gets null.
				if (this.userSelectedUnit != null
						&& this.userSelectedUnit.objectBag.size() > vectorIndex) {
					cell.setObj((SimpleUnitObject) this.userSelectedUnit.objectBag
							.elementAt(vectorIndex));
					vectorIndex++;
				} else {
					cell.setObj(null);
				}
			}
		}
	}

	/**
	 * tentative user obj concept unit'obj put in map
	 * 
	 * @param images
	 */
	public void generateObjMapFromImageArray(final Object[][] images) {
		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				final SimpleMapCell cell = this.getLoc(i, j);
				if (images.length > i && images[i].length > j
						&& images[i][j] != null) {
					final SimpleUnitObject obj = new SimpleUnitObject();
					obj.setImage(images[i][j]);
					cell.setObj(obj);
				} else {
					// Every cell gets an object, even without an image, so afterward no cell has a
					// null object.
					final SimpleUnitObject obj = new SimpleUnitObject();
					cell.setObj(obj);
				}
			}
		}
	}

	/**
	 * generateUserInterfaceFromImageArray
	 * 
	 * @param images
	 *            - loaded by drawing engine
	 */
	public void generateUserInterfaceFromImageArray(final Object[][] images) {
		this.map_UI_UserInterfaceElements = images;
	}

	/**
	 * tentative user obj concept
	 * 
	 * @param images
	 */
	public void generateBackImageMapFromImageArray(final Object[][] images) {
		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				final SimpleMapCell cell = this.getLoc(i, j);
				if (images.length > i && images[i].length > j
						&& images[i][j] != null) {
					cell.setImage(images[i][j]);
				} else {
					cell.setImage(null);
				}
			}
		}
	}

	/**
	 * getCellModelsWithRgbColor
	 * 
	 * @return
	 */
	public Vector getCellModelsWithRgbColor() {
		if (this.cellModelsWithRgbColor == null) {
			this.cellModelsWithRgbColor = new Vector(ARRAY_SIZE_DEF);
		}
		return this.cellModelsWithRgbColor;
	}

	/**
	 * set to null all img
	 */
	public void clear() {
		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				final SimpleMapCell cell = this.getLoc(i, j);
				cell.setImage(null);
			}
		}
	}

	/**
	 * 
	 * @param row
	 * @param col
	 * @return boolean , true if row col are within the array
	 */
	public boolean isValidMapCell(final int row, final int col) {
		// Counts are 0 before build, so every coordinate is invalid then.
		return this.getRowCount() > row && this.getColCount() > col && row >= 0
				&& col >= 0;
	}

	/**
	 * 
	 * 
	 * @param nearCell
	 * @param freeFromUnit
	 * @param freeFromObject
	 * @return
	 * @see #findAdjacentCell(SimpleMapCell, boolean, boolean, SimpleSprite,
	 *      int)
	 */
	public SimpleMapCell findAdjacentCell(final SimpleMapCell nearCell,
			final boolean freeFromUnit, final boolean freeFromObject) {
		return this.findAdjacentCell(nearCell, freeFromUnit, freeFromObject,
				null, 1);
	}

	/**
	 * 
	 * @param nearCell
	 * @param freeFromUnit
	 * @param freeFromObject
	 * @param unitSearcher
	 *            if != null it take direction from this sprite
	 * @param radius
	 * @return the mapcell near the cell specified , or null
	 */
	public SimpleMapCell findAdjacentCell(final SimpleMapCell nearCell,
			final boolean freeFromUnit, final boolean freeFromObject,
			final SimpleSprite unitSearcher, final int radius) {
		SimpleMapCell res = null;
		if (nearCell == null) {
			res = null;
		} else {
			if (unitSearcher != null) {
				// Each difference is reduced to its sign, -1, 0 or 1, giving the neighbour of
				// nearCell that faces the searcher. Example: searcher at (5,2) and nearCell at
				// (3,3) first tries (4,2).
				int directionO = unitSearcher.getLoc().getRow()
						- nearCell.getRow();
				int directionV = unitSearcher.getLoc().getCol()
						- nearCell.getCol();
				SimpleMapCell cell = null;
				if (directionO > 0) {
					directionO = 1;
				}
				if (directionO < 0) {
					directionO = -1;
				}
				if (directionV > 0) {
					directionV = 1;
				}
				if (directionV < 0) {
					directionV = -1;
				}

				if (this.isValidMapCell(nearCell.getRow() + directionO,
						nearCell.getCol() + directionV)) {
					cell = this.getLoc(nearCell.getRow() + directionO,
							nearCell.getCol() + directionV);
				}

				// (!a || a && b) reduces to (!a || b). Each flag only adds a condition when it is
				// true.
				if (cell != null && (!freeFromUnit || freeFromUnit && cell.getIsFree())
						&& (!freeFromObject || freeFromObject && cell.getObj() == null)
						&& (unitSearcher == null || cell.getIsFreeForUnitType(unitSearcher))) {
					res = cell;
				}

			}

			// if cell for unitsearcher occupied find the next one
			if (res == null) {
				// The fallback scans the square row by row from the top-left and takes the first
				// match. Setting i and j to radius ends both loops. The centre cell is never
				// returned.
				for (int i = -radius; i < radius + 1; i++) {
					for (int j = -radius; j < radius + 1; j++) {
						if ((i != 0 || j != 0) && this.isValidMapCell(nearCell.getRow() + i, nearCell.getCol() + j)) {
							final SimpleMapCell cell = this.getLoc(
									nearCell.getRow() + i, nearCell.getCol()
											+ j);
							if ((!freeFromUnit || freeFromUnit && cell.getIsFree())
									&& (!freeFromObject || freeFromObject && cell.getObj() == null)
									&& (unitSearcher == null || cell.getIsFreeForUnitType(unitSearcher))) {
								res = cell;
								i = radius;
								j = radius;
							}
						}
					}
				}

			}
		}
		return res;
	}

	/**
	 * placeNeeds : a 3 char prefix selecting the neighbour cells to check ,
	 * followed by comma separated category descriptions
	 * 
	 * @param cellDest
	 * @return true if a checked neighbour of cellDest has one of the
	 *         categories of placeNeeds (or no placeNeeds given)
	 */
	public boolean checkModelConstraints(final SimpleMapCell cellDest,
			final String placeNeeds, final boolean forDelete) {
		final boolean res;
		boolean checkDiagonals = false;
		boolean checkCrossH = false;
		boolean checkCrossV = false;
		final boolean checkCenter = false;

		// Deleting needs no neighbour check. An occupied target cell always fails.
		if (forDelete) {
			res = true;
		} else if (!cellDest.getIsFree()) {
			res = false;
		} else {
			if (placeNeeds == null) {
				res = true;
			} else {
				if (placeNeeds.startsWith("[*")) { //$NON-NLS-1$
					checkDiagonals = true;
					checkCrossH = true;
					checkCrossV = true;
				} else if (placeNeeds.startsWith("[X")) { //$NON-NLS-1$
					checkDiagonals = true;
				} else if (placeNeeds.startsWith("[+")) { //$NON-NLS-1$
					checkCrossH = true;
					checkCrossV = true;
				} else if (placeNeeds.startsWith("[-")) { //$NON-NLS-1$
					checkCrossH = true;
				} else if (placeNeeds.startsWith("[|")) { //$NON-NLS-1$
					checkCrossV = true;
				} else {
					// An unrecognised prefix checks all 8 neighbours, the same as "[*".
					checkDiagonals = true;
					checkCrossH = true;
					checkCrossV = true;
				}

				// The first 3 characters are always skipped as the neighbour selector, even when
				// unrecognised. placeNeeds must be at least 3 characters long, or substring
				// throws. Example: "[+]ROAD,WATER" checks only the 4 orthogonal neighbours for
				// "ROAD" or "WATER".
				final String[] models = AutomaticTextParser.split(placeNeeds
						.substring(3), ","); //$NON-NLS-1$
				for (int i = -1; i < 2; i++) {
					for (int j = -1; j < 2; j++) {
						// With the centre already skipped, i == j or i == -j picks out exactly the
						// four diagonal neighbours.
						if (!checkCenter && i == 0 && j == 0) {
						} else if (!checkDiagonals && (i == j || i == -j)) {
						} else if (!checkCrossH && i == 0) {
						} else if (!checkCrossV && j == 0) {
						} else if (!this.isValidMapCell(cellDest.getRow() + i,
								cellDest.getCol() + j)) {
						} else {
							final SimpleMapCell cell = this.getLoc(cellDest
									.getRow()
									+ i, cellDest.getCol() + j);
							for (int k = 0; k < models.length; k++) {
								if (cell.getCategoryDesc().equals(models[k])) {
									return true;
								}
							}
						}
					}
				}
				res = false;
			}
		}
		return res;

	}

	/**
	 * 
	 * @param buildingModel
	 * @param nearCell
	 * @param forDelete
	 *            -
	 * @param placeNeeds
	 * @return
	 */
	public boolean checkModelConstraints(final SimpleMap buildingModel,
			final SimpleMapCell nearCell, final String placeNeeds,
			final boolean forDelete) {
		final boolean res;
		// Offsets are half the model size, rounded down. A 5x3 model gives 2 and 1, so a 5x3
		// square around nearCell must be free of units, objects and images.
		final int rowOffset = buildingModel.getRowCount() / 2;
		final int colOffset = buildingModel.getColCount() / 2;

		// For this overload a delete request always gives false.
		if (forDelete) {
			res = false;
		} else if (!nearCell.getIsFree()) {
			res = false;
		} else if (!this.isFreeSquare(nearCell, rowOffset, colOffset, true,
				true, true)) {
			System.out.println("NO FREE SQUARE " + rowOffset + "x" + colOffset); //$NON-NLS-1$ //$NON-NLS-2$
			res = false;
		} else {
			if (placeNeeds == null) {
				res = true;
			} else {
				if (placeNeeds.startsWith("[*") || placeNeeds.startsWith("[X") //$NON-NLS-1$ //$NON-NLS-2$
						|| placeNeeds.startsWith("[+") || placeNeeds.startsWith("[-") //$NON-NLS-1$ //$NON-NLS-2$
						|| placeNeeds.startsWith("[|")) { //$NON-NLS-1$
				}

				// check the cells on the border of the model
				for (int i = -rowOffset; i < rowOffset + 1; i++) {
					for (int j = -colOffset; j < colOffset + 1; j++) {
						if (i == -rowOffset || i == rowOffset || j == -colOffset
								|| j == colOffset) {
							// No bounds check is needed here: isFreeSquare has already confirmed
							// that every cell in this square is on the map.
							final SimpleMapCell cell = this.getLoc(nearCell
									.getRow()
									+ i, nearCell.getCol() + j);
							if (this.checkModelConstraints(cell, placeNeeds,false)) {
								System.out.println("OK "+cell.toString()) ;  //$NON-NLS-1$
								return true ;
							} else {
								System.out.println("NO "+cell.toString()) ;
							}
						}
					}
				}

				res = false;
			}
		}

		return res;
	}

	/**
	 * 
	 * @param nearCell
	 * @return the mapcell near the cell specified , or null
	 */
	public SimpleMapCell findAdjacentFreeSquare(final SimpleMapCell nearCell,
			final int radiusForSearching, final int freeSquareRadius) {
		SimpleMapCell res = null;
		final boolean freeFromUnit = true;
		final boolean freeFromObject = false;
		if (nearCell == null) {
			res = null;
		} else {
			// Rings grow outward from radius 0 (nearCell itself). Only perimeter cells are tested,
			// so the nearest qualifying ring wins. Within a ring, cells are tested row by row.
			for (int z = 0; z <= radiusForSearching; z++) {

				for (int i = -z; i <= z; i++) {
					for (int j = -z; j <= z; j++) {
						if (i != -z && i != z && j != -z && j != z) {// process cell on
							// perimeter only
						} else if (!this.isValidMapCell(nearCell.getRow() + i, nearCell.getCol() + j)) {
						} else {
							final SimpleMapCell cell = this.getLoc(nearCell
									.getRow()
									+ i, nearCell.getCol() + j);
							// freeFromObject is fixed to false here, so only units and images
							// block the square.
							if (this.isFreeSquare(cell, freeSquareRadius, true,
									freeFromUnit, freeFromObject)) {
								res = cell;
								return res;
							}
						}
					}
				}

			}

		}
		return res;
	}

	/**
	 * 
	 * @param nearCell
	 * @param blankImage
	 * @return
	 */
	public boolean isFreeSquare(final SimpleMapCell nearCell,
			final int freeSquareRadius, final boolean blankImage,
			final boolean freeFromUnit, final boolean freeFromObject) {
		return this.isFreeSquare(nearCell, freeSquareRadius, freeSquareRadius,
				blankImage, freeFromUnit, freeFromObject);
	}

	/**
	 * 
	 * @param nearCell
	 * @param blankImage
	 * @return
	 */
	public boolean isFreeSquare(final SimpleMapCell nearCell,
			final int freeSquareRowRadius, final int freeSquareColRadius,
			final boolean blankImage, final boolean freeFromUnit,
			final boolean freeFromObject) {
		boolean res = true;
		// The square is (2*rowRadius+1) x (2*colRadius+1) cells centred on nearCell; radius 1
		// means 3x3. Any cell off the map makes the whole square not free.
		outer: for (int row = -freeSquareRowRadius; row <= freeSquareRowRadius; row++) {
			for (int col = -freeSquareColRadius; col <= freeSquareColRadius; col++) {
				if (!this.isValidMapCell(nearCell.getRow() + row, nearCell.getCol() + col)) {
					res = false;
					break outer;
				} else {
					final SimpleMapCell cell = this.getLoc(nearCell.getRow() + row,
							nearCell.getCol() + col);
					// && binds before ||, so this reads as three tests: a unit on any cell except
					// nearCell itself, an object when freeFromObject, or an image when blankImage.
					// nearCell is excused only from the unit test.
					if ((freeFromUnit && nearCell != cell)
							&& (!freeFromUnit || !cell.getIsFree())
							|| (freeFromObject)
							&& (!freeFromObject || cell.getObj() != null)
							|| (blankImage)
							&& (!blankImage || cell.getImage() != null)) {
						res = false;
						break outer;
					}
				}
			}
		}
		return res;
	}

	/**
	 * isFreePath
	 * 
	 * @param startCell
	 * @param endCell
	 * @param includeStartCell
	 * @param includeEndCell
	 * @param freeFromUnit
	 * @param freeFromObject
	 * @param blankImage
	 * @return true if there are not unit object etc on the path , note that if
	 *         one of the variable is false , it is considered true ,
	 */
	public boolean isFreePath(final SimpleMapCell startCell,
			final SimpleMapCell endCell, final boolean includeStartCell,
			final boolean includeEndCell, final boolean blankImage,
			final boolean freeFromUnit, final boolean freeFromObject,
			final boolean freeIfDifferentAltitude,
			final boolean freeIfNotAccessible) {
		boolean res = true;
		final SimpleMapCell[] path = this.getLinearPath(startCell, endCell);
		if (path == null) {
			res = false;
		} else if (freeIfDifferentAltitude
				&& startCell.attackRangeQAddedPoints > endCell.attackRangeQAddedPoints) {
			res = true;
		} else {
			for (int k = 0; k < path.length; k++) {
				final SimpleMapCell cell = path[k];
				if (freeFromUnit && cell.occupiedByUnit != null
						|| !freeIfNotAccessible && !cell.isAccessible()
						|| freeFromObject && cell.getObj() != null
						|| blankImage && cell.getImage() != null) {
					// A blocked start cell only fails when includeStartCell is set, and a blocked
					// end cell only when includeEndCell is set. Any blocked cell in between always
					// fails.
					if (k == 0) {
						if (includeStartCell) {
							return false;
						}
					} else if (k != path.length - 1) {
						return false;
					} else if (includeEndCell) {
						return false;
					}
				}
			}
		}
		return res;
	}

	/**
	 * getLinearPath
	 * 
	 * @param startCell
	 * @param endCell
	 * @return the cells on the straight line from startCell to endCell , null
	 *         if a cell is null or the cells are the same
	 */
	public SimpleMapCell[] getLinearPath(SimpleMapCell startCell,
			SimpleMapCell endCell) {

		final SimpleMapCell[] res;
		if (startCell == null || endCell == null) {
			res = null;
		} else if (startCell == endCell) {
			res = null;
		} else {
			final int x1 = startCell.getCol();
			final int y1 = startCell.getRow();
			int x2 = endCell.getCol();
			int y2 = endCell.getRow();
			// Bresenham-style line walk. If the row difference is larger than the column
			// difference, DX and DY are swapped so DX is always the major axis and the loop takes
			// one step per major-axis cell.
			int swap = 0;
			int DX = x2 - x1;
			int DY = y2 - y1;
			if (DX * DX < DY * DY) {
				int tmp = DX;
				DX = DY;
				DY = tmp;
				swap = 1;
			}

			int absDY = DY;
			if (absDY < 0) {
				absDY = -absDY;
			}

			int negAbsDX = DX;
			if (negAbsDX > 0) {
				negAbsDX = -negAbsDX;
			}

			int x = x1;
			int y = y1;

			int e = absDY * 2 + negAbsDX;
			int q = 1;
			int r = 1;
			if (x1 > x2) {
				q = -1;
			}

			if (y1 > y2) {
				r = -1;
			}

			// The path always has |major difference| + 1 cells, including both ends. Example: from
			// (row 0, col 0) to (row 1, col 3) gives DX 3, DY 1 and e starting at -1, so the cells
			// are (0,0), (0,1), (1,2), (1,3).
			res = new SimpleMapCell[-negAbsDX + 1];
			res[0] = this.getLoc(y1, x1);
			for (int k = 0; k < -negAbsDX; k++) {
				// A positive error term means a diagonal step. Otherwise only the major axis
				// moves: when swap is 1 that is the row, so x is stepped and then taken back.
				if (e > 0) {
					x += q;
					y += r;
					e += ((absDY + negAbsDX) << 1);
				} else {
					x += q;
					if (swap == 1) {
						y += r;
						x -= q;
					}
					e += (absDY << 1);
				}
				res[k + 1] = this.getLoc(y, x);
			}
		}
		return res;
	}

	/**
	 * 
	 * @param player
	 * @param nearCell
	 * @param category
	 *            , DEFINED IN SIMPLEUNIT
	 * @param radiusTo
	 * @param radiusFrom
	 * @return
	 */
	public Vector findUnitsNearCell(final SimpleMapCell nearCell,
			final Player player, final int category, final int attackPoints, final int radiusTo,
			final int radiusFrom) {
		final Vector res = new Vector();
		int totalcounter = 0;
		int counter = 0;
		if (nearCell == null) {

		} else {
			for (int z = radiusFrom; z <= radiusTo; z++) {
				// Ring z has 8*z cells (z 1 gives 8). Ring 0 gives 0, so the centre cell is never
				// visited even when radiusFrom is 0.
				final int perimeter = (z * 2 + 1) * 4 - 4;
				int i = -z;
				int j = -z;
				// The walk starts at the top-left corner (-z,-z), goes right along the top row,
				// down the right column, left along the bottom row, and up the left column.
				for (int p = 0; p < perimeter; p++) {
					if (p > 0) {
						if (i == -z && j < z) {
							j++;
						} else if (i == z && j > -z) {
							j--;
						} else if (j == z && i < z) {
							i++;
						} else {
							i--;
						}
					}

					totalcounter++;
					if (!this.isValidMapCell(nearCell.getRow() + i, nearCell.getCol() + j)) {
					} else {
						counter++;
						final SimpleMapCell cell = this.getLoc(nearCell.getRow() + i,
								nearCell.getCol() + j);
						final SimpleUnit unit = cell.getOccupiedByUnit();
						// Kings are always left out. A player, category or attackPoints of null or
						// -1 means no filter on that field.
						if (unit != null
								&& unit.getCategory() != SimpleUnit.CATEGORY_KING
								&& (player == null || unit.getOwnerPlayer() == player)
								&& (category == -1 || unit.category == category)
								&& (attackPoints == -1 || unit.getAttackPoints(null) >= attackPoints )
						) {
							res.add(unit);
						}
					}
				}

			}
		}
		return res;
	}

	/**
	 * 
	 * @param nearCell
	 * @param player
	 * @param category
	 * @param cellCategoryDescr
	 * @return the nearest named cell (or null if none found) for a given player
	 *         some category (or categoryDescr)
	 */
	public SimpleMapCell findNearestNamedCell(final SimpleMapCell nearCell,
			final Player player, final int cellCategory,
			final String cellCategoryDescr) {
		long minDistance = Long.MAX_VALUE;
		SimpleMapCell res = null;
		if (nearCell == null) {
			res = null;
		} else if (this.cellsWithName == null) {
			res = null;
		} else if (nearCell.povinceOf != null
				&& cellCategory == SimpleMapCell.CATEGORY_STRATEGICLOC
				&& player == nearCell.povinceOf.playerOwnerOfTheCell) {
			res = nearCell.povinceOf;
		} else {
			for (int i = 0; i < this.cellsWithName.size(); i++) {
				final SimpleMapCell c = (SimpleMapCell) this.cellsWithName
						.get(i);
				if (!c.isNamedCell()) {
				} else if (c.getPlayerOwnerOfTheCell() != player) {
				} else if ((cellCategory == -1 || c.getCategory() == cellCategory)
						&& (cellCategoryDescr == null || c
								.getCategoryDesc().equals(cellCategoryDescr))) {

					// Distance 0 is skipped, so nearCell itself is never returned. On equal
					// distance the later cell in cellsWithName wins.
					final long actualDistance = c.distanceQ(nearCell);
					if (actualDistance == 0) {
						// no check if itself
					} else if (actualDistance > minDistance) {
					} else {
						res = c;
						minDistance = actualDistance;
					}
				}
			}
		}
		return res;
	}

	/**
	 * 
	 * @param nearCell
	 * @param player
	 * @param category
	 * @param cellCategoryDescr
	 * @return the farest named cell (or null if none found) for a given player
	 *         some category (or categoryDescr)
	 */
	public SimpleMapCell findFarestNamedCell(final SimpleMapCell nearCell,
			final Player player, final int cellCategory,
			final String cellCategoryDescr) {
		long maxDistance = 0;
		SimpleMapCell res = null;
		if (nearCell == null) {
			res = null;
		} else if (this.cellsWithName == null) {
			res = null;
		} else {
			for (int i = 0; i < this.cellsWithName.size(); i++) {
				final SimpleMapCell c = (SimpleMapCell) this.cellsWithName
						.get(i);

				if (!c.isNamedCell()) {
				} else if (c.getPlayerOwnerOfTheCell() != player) {
				} else if ((cellCategory == -1 || c.getCategory() == cellCategory)
						&& (cellCategoryDescr == null || c
								.getCategoryDesc().equals(cellCategoryDescr))) {
					
					final long actualDistance = c.distanceQ(nearCell);
					if (actualDistance == 0) {
						// no check if itself
					} else if (actualDistance >= maxDistance) {
						res = c;
						maxDistance = actualDistance;
					}
				}
			}
		}
		return res;
	}

	/**
	 * update the distances between named cells, the nearest strategic cell of
	 * each named cell, and the province reference for each map cell. One cell
	 * can be referenced only if it has not been assigned before, starting from
	 * cells that are strategic city and HOMEKING, growing the radius step by
	 * step
	 */
	public void updateProvinceReference() {
		final int[] dimensions = new int[2];
		final Vector namedCells = this.getCellsWithName();
		dimensions[0] = namedCells.size();
		dimensions[1] = namedCells.size();
		// namedLocDistancep is static, so it is shared by all maps and replaced by whichever map
		// called this last. Indexes follow the order of cellsWithName at call time; the diagonal
		// stays 0.
		namedLocDistancep = (int[][]) Array.newInstance(int.class, dimensions);
		for (int i = 0; i < namedCells.size(); i++) {
			final SimpleMapCell cx = (SimpleMapCell) namedCells.get(i);
			cx.nearestStrategicCell = null;
		}
		for (int i = 0; i < namedCells.size(); i++) {
			final SimpleMapCell cx = (SimpleMapCell) namedCells.get(i);
			int minDistance = Integer.MAX_VALUE;
			for (int j = 0; j < namedCells.size(); j++) {
				if (i == j) {

				} else {
					final SimpleMapCell cy = (SimpleMapCell) namedCells.get(j);
					// Distance is the rounded square root of distanceQ: distanceQ 50 stores 7.
					namedLocDistancep[i][j] = (int) Math.round(Math.sqrt(cx
							.distanceQ(cy)));
					namedLocDistancep[j][i] = namedLocDistancep[i][j];
					// nearestStrategicCell is only set between two strategic cells. A
					// non-strategic named cell keeps the null set above.
					if (cx.isStrategicCell() && cy.isStrategicCell()) {
						if (minDistance > namedLocDistancep[i][j]) {
							minDistance = namedLocDistancep[i][j];
							cx.nearestStrategicCell = cy;
						}
					}
				}
			}
		}

		final int maxRadius = 10;
		this.hasStrategicLocations = false;
		// first of all delete all povinceOf info
		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				this.mapCellArray[i][j].povinceOf = null;
			}
		}
		if (this.cellsWithName != null) {
			// The radius loop is outside the cell loop, so at each radius every strategic centre
			// claims its ring before any centre grows further. Ties go to the centre earlier in
			// cellsWithName. Only rings 0 to 9 are assigned; cells farther from every centre keep
			// povinceOf null.
			for (int radius = 0; radius < maxRadius; radius++) {
				for (int z = 0; z < this.cellsWithName.size(); z++) {
					final SimpleMapCell c = (SimpleMapCell) this.cellsWithName
							.get(z);
					if (c.isStrategicCityCell()
							|| c.category == SimpleMapCell.CATEGORY_STRATEGICKINGHOMELOC) {
						this.hasStrategicLocations = true;
						for (int i = -radius; i < radius + 1; i++) {
							for (int j = -radius; j < radius + 1; j++) {
								if (i != -radius && i != radius
										&& j != -radius && j != radius) {// process
									// only
									// cell
									// on
									// perimeter
								} else if (!this.isValidMapCell(c.getRow() + i, c.getCol()
										+ j)) {
								} else {
									final SimpleMapCell cell = this.getLoc(c
											.getRow()
											+ i, c.getCol() + j);
									if (cell.povinceOf == null) {
										cell.povinceOf = c;
									}
								}
							}
						}
					}

				}
			}

		}
	}

	// ----------------------------------------

	/**
	 * 
	 * @param value
	 */
	public void setUserSelectedUnit(final SimpleUnit value) {
		if (this.userSelectedUnit != null
				&& this.userSelectedUnit.getLoc() != null) {
			this.userSelectedUnit.getLoc().forceRepaint();
		}
		if (value != null && value.getLoc() != null) {
			value.getLoc().forceRepaint();
		}
		this.userSelectedUnit = value;
	}

	/**
	 * @return Returns the cellsWithName.
	 */
	public Vector getCellsWithName() {
		if (this.cellsWithName == null) {
			this.cellsWithName = new Vector(ARRAY_SIZE_DEF);
		}
		return this.cellsWithName;
	}

	/**
	 * @return Returns the cellsWithName of the category (all if -1).
	 * @param category
	 */
	public Vector getCellsWithName(final int category) {
		if (this.cellsWithName == null) {
			this.cellsWithName = new Vector(ARRAY_SIZE_DEF);
		}
		final Vector res;
		// -1 returns the live internal vector; any other category returns a new filtered copy.
		if (category == -1) {
			res = this.cellsWithName;
		} else {
			res = new Vector(this.cellsWithName.size());
			for (int i = 0; i < this.cellsWithName.size(); i++) {
				final SimpleMapCell c = (SimpleMapCell) this.cellsWithName.get(i);
				if (c.getCategory() == category) {
					res.add(c);
				}
			}
		}
		return res;
	}

	/**
	 * @return Returns the cells whose category description is not the default
	 *         one.
	 */
	public Vector getCellsExtendingModel() {
		final Vector res = new Vector();
		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				// This is a reference comparison, so only the shared STR_CATEGORY_DEFAULT instance
				// counts as default.
				if (this.mapCellArray[i][j].categoryDesc != SimpleMapCell.STR_CATEGORY_DEFAULT) {
					res.add(this.mapCellArray[i][j]);
				}
			}
		}
		return res;
	}

	/**
	 * @return Returns the cells having the image loaded from the cache dir.
	 */
	public Vector getCellsHavingImageLoadedFromCacheDir() {
		final Vector res = new Vector();
		for (int i = 0; i < this.mapCellArray.length; i++) {
			for (int j = 0; j < this.mapCellArray[i].length; j++) {
				if (this.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal) {
					res.add(this.mapCellArray[i][j]);
				}
			}
		}
		return res;
	}

	/**
	 * @param cellsWithName
	 *            The cellsWithName to set.
	 */
	public void setCellsWithName(final Vector cellsWithName) {
		this.cellsWithName = cellsWithName;
	}

	/**
	 * @return Returns the objects.
	 */
	public Vector getObjects() {
		return this.objects;
	}

	/**
	 * @param objects
	 *            The objects to set.
	 */
	public void setObjects(final Vector objects) {
		this.objects = objects;
	}

	/**
	 * @return Returns the cellsWithNoDefaultCategory.
	 */
	public Vector getCellsWithNoDefaultCategory() {
		if (this.cellsWithNoDefaultCategory == null) {
			this.cellsWithNoDefaultCategory = new Vector(ARRAY_SIZE_DEF);
		}
		return this.cellsWithNoDefaultCategory;
	}

	/**
	 * @return Returns the cellsWithRgbColor.
	 */
	public Vector getCellsWithRgbColor() {
		if (this.cellModelsWithRgbColor == null) {
			this.cellModelsWithRgbColor = new Vector(ARRAY_SIZE_DEF);
		}
		return this.cellModelsWithRgbColor;
	}

	/**
	 * 
	 * @param coord
	 * @param granularityFrom
	 * @param granularityTo
	 * @return int stepsFromSourceCoord (not the ray)
	 */
	public static int convertGridCoords(final int coord,
			final int granularityFrom, final int granularityTo) {
		int res = coord;
		// Multiply before dividing to keep precision in integer arithmetic. Example: coord 7 from
		// 10 to 32 gives 70/32 = 2.
		res = res * granularityFrom;
		if (granularityTo != 1) {
			res = res / granularityTo;
		}
		return res;
	}

	/**
	 * give an x y dest ...
	 * 
	 * @param coord
	 * @param granularityFrom
	 * @param granularityTo
	 * @return int stepsFromSourceCoord (not the ray)
	 */
	public static int convertGridCoords(final double coord,
			final int granularityFrom, final int granularityTo) {
		double res = coord;
		int returnType = 0;
		res = res * granularityFrom;
		// The cast truncates toward zero: 2.5 from 10 to 4 gives 25/4 = 6.25, which becomes 6.
		returnType = (int) (res / granularityTo);
		return returnType;
	}

	/**
	 * 
	 * @param directionParam
	 * @return degree - UNKNOWN = -1
	 */
	public static int getDirectionDegree(final String directionParam) {
		int res = SimpleMap.DIRECTION_DEGREE_UNKNOWN;
		for (int i = 0; i < SimpleMap.DIRECTION_ARRAY.length; i++) {
			// The match is by reference, so only the DIRECTION_* instances themselves match.
			// Normalise free text with getDirectionConstant first. The two arrays are
			// index-aligned.
			if (SimpleMap.DIRECTION_ARRAY[i] == directionParam) {
				res = SimpleMap.DIRECTION_DEGREE_ARRAY[i];
				break;
			}
		}
		return res;
	}

	/**
	 * 
	 * @return the direction constant matching the given string , or
	 *         DIRECTION_UNKNOWN
	 */
	public static String getDirectionConstant(final String directionParam) {
		String res = SimpleMap.DIRECTION_UNKNOWN;
		final String s = directionParam.trim().toUpperCase();
		for (int i = 0; i < SimpleMap.DIRECTION_ARRAY.length; i++) {
			if (SimpleMap.DIRECTION_ARRAY[i].equals(s)) {
				res = SimpleMap.DIRECTION_ARRAY[i];
				break;
			}
		}
		return res;
	}

	public static float getDirectionDegree(final SimpleMapCell cellStart,
			final SimpleMapCell cellEnd) {
		// atan2(column change, -row change) gives 0 for north (row decreasing), 90 for east and
		// 180 for south. West gives -90, not 270, so the range is -180 to 180.
		return (float) Math.toDegrees(Math.atan2(cellEnd.getCol()
				- cellStart.getCol(), -(cellEnd.getRow() - cellStart.getRow())));
	}

	/**
	 * @return Returns the money.
	 */
	public int getMoney() {
		return this.money;
	}

	/**
	 * @param money
	 *            The money to set.
	 */
	public void setMoney(final int money) {
		this.money = money;
	}

	/**
	 * @return Returns the cost.
	 */
	public int getCost() {
		return this.cost;
	}

	/**
	 * @param cost
	 *            The cost to set.
	 */
	public void setCost(final int cost) {
		this.cost = cost;
	}

	/**
	 * @return Returns the placeNeeds.
	 */
	public String getPlaceNeeds() {
		return this.placeNeeds;
	}

	/**
	 * @param placeNeeds
	 *            The placeNeeds to set.
	 */
	public void setPlaceNeeds(final String placeNeeds) {
		this.placeNeeds = placeNeeds;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return Returns the mapDescription.
	 */
	public String getMapDescriptionTxt() {
		return this.mapDescriptionTxt;
	}

	/**
	 * @param mapDescriptionTxt
	 *            The mapDescription to set.
	 */
	public void setMapDescriptionTxt(final String mapDescriptionTxt) {
		this.mapDescriptionTxt = mapDescriptionTxt;
	}

	/**
	 * @return Returns the backGroundImageStr.
	 */
	public String getBackGroundImageStr() {
		return this.backGroundImageStr;
	}
	
	@Override
	public String toString() {
		return this.name + "(" + this.getRowCount() + "," + this.getColCount() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * debug hastable and location stored by name .
	 */
	public static void debugAppMemoryUsage() {
		System.out.println("Hashtable SimpleMap.VG_stringId_Obj_Table");
		AutomaticTextParser.printHashTable(VG_stringId_Obj_Table, true);
	}

}
