package MeldaTix.ApplicationBusinessLogics;
import PelveTec.UniqueIdGenerator;

import CalviNix.ActivityScreens.EditSimpleMapCellDetails;
import CalviNix.ActivityScreens.EditSimpleUnitDetails;
import CalviNix.ActivityScreens.MenuBuilder;
import CalviNix.Drawable;
import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;
import MeldaTix.SimpleUnitObject;
import MeldaTix.SoundTrack;
import MeldaTix.VideoGamePainter;

import com.badlogic.gdx.Gdx;

/**
 * Game logic for the simple strategy game. It turns map clicks into editor edits, unit placement,
 * or unit orders, and it sets up a new local game.
 */
public class SimpleStrategyGameBL extends VideoGameBL {

	public static SimpleMap editorMap;
	public static String backGroundImage = null;
	public static Drawable backGroundImageObj = null;
	// length of the prefix in the names of the player interface buttons
	private static int INTERFACE_BUTTON_NAMEPREFIX = 14;

	public int actualMapScreenCol;
	public int actualMapScreenRow;
	public int screenInside_H;
	public int screenInside_W;
	public int GRANULARITY_MAP = GRANULARITY;

	public SimpleMap objBag;
	public SimpleMap playerInterface;
	public SimpleMap gameMap;

	public SimpleMap editorMapUnits;
	public SimpleMap editorMapBuildings;
	public SimpleMap editorMapObjects;

	public String userOperationDescr = "";


	public void execPenClickMapEvent(int selectedRow, int selectedCol,
			boolean leftClick, boolean doubleClick) {

		if (SimpleGameSession.debugClickScreenMode)
			debugPrint("SimpleStrategyGameBL", "execPenClickMapMovingEvent()",
					"[" + selectedRow + "," + selectedCol + "] " + leftClick);

		if (gameMap.isValidMapCell(selectedRow, selectedCol) == false)
			return;

		// Clicks are handled only in realtime mode or while paused. Otherwise the click is ignored
		// after the cell check.
		if (NetGameSession.realtimeMode || GAME_PAUSE) {

			if (NetGameSession.isNetGame()
					&& !gameSession.netGame_isMyTurn()) {
				alertWindow("Sorry this is a network game and it is not your turn. Please wait for other player actions. ");
				return;
			}

			if (GAME_END)
				showAllOfFame("", "");

			SimpleMapCell locDest = gameMap.getLoc(selectedRow,
					selectedCol);

			gameMap.setSelectedCell(locDest);

			SimpleUnit sel = locDest.getOccupiedByUnit();
			SimpleUnit userSelectedUnit = gameMap.getUserSelectedUnit();

			if (SimpleGameSession.debugClickScreenMode)
				debugPrint(getClass().getName(),
						"execPenClickMapMovingEvent()", locDest.toString());

			if (SimpleGameSession.debugClickScreenMode) {
				if (userSelectedUnit != null)
					debugPrint(getClass().getName(),
							"execPenClickMapMovingEvent() is currently selected ",
							userSelectedUnit.toString());
			}

			// In play mode, these cases turn a left click into the order path. They cover moving
			// an own unit to an empty cell, acting on another unit, and a turn-based double click
			// on the selected unit (rotate). The editor keeps the flag as given.
			if ((userSelectedUnit != null
					&& sel == null && userSelectedUnit
					.getOwnerPlayer() == gameSession
					.getCurrentPlayer())
					|| (userSelectedUnit != null
							&& sel != null
							&& sel != userSelectedUnit && userSelectedUnit
							.getOwnerPlayer() == gameSession
							.getCurrentPlayer())
					|| (sel != null && userSelectedUnit == sel
							&& !SimpleGameSession.realtimeMode && doubleClick)) {
				if (!GAME_EDITOR)
					leftClick = false;
			}

			if (GAME_EDITOR) {

				if (!leftClick) {
					if (sel != null) {
						if (editSimpleUnitDetails == null) {
							editSimpleUnitDetails = new EditSimpleUnitDetails(
									this);
						}
						editSimpleUnitDetails.setSimpleUnit(sel);
						this.setScreen(editSimpleUnitDetails);
					} else {

						if (editSimpleMapDetails == null) {
							editSimpleMapDetails = new EditSimpleMapCellDetails(
									this);
						}
						editSimpleMapDetails.setSimpleMapCell(locDest);
						this.setScreen(editSimpleMapDetails);
					}
				}

				else {
					// Editor left click priority: terrain cell, then unit, then object, then
					// building palette. With nothing picked, it falls back to selecting or moving
					// units.
					if (editorMap.getUserSelectedCell() != null) {
						locDest.copyAttributesFrom(editorMap
								.getUserSelectedCell());
						// Clears the palette name copied with the attributes. Strategic locations
						// get a coordinate name, for example "Strategic(3,7)".
						locDest.setName(SimpleMapCell.UNKNOWN);
						if (editorMap.getUserSelectedCell().getCategory()== SimpleMapCell.CATEGORY_STRATEGICLOC){
							locDest.setName("Strategic("+locDest.getRow()+","+locDest.getCol()+")");
						}
						gameMap.setSelectedCell(locDest);

					}

					else {
						if (editorMapUnits.getUserSelectedUnit() != null) {

							// An occupied cell is never stacked. The unit already there is rotated
							// instead.
							if (sel != null) {
								sel.rotateDirection();

							} else {

								// Unit name is the category plus "_" plus a generated id. The
								// owner is the current player.
								SimpleUnit unit = new SimpleUnit(
										editorMapUnits.getUserSelectedUnit()
												.getCategoryDesc()
												+ "_"
												+ UniqueIdGenerator.createId(),
										gameSession.getCurrentPlayer(), 1, 0,
										gameSession.map, locDest);

								unit.copyAttributesFrom(editorMapUnits
										.getUserSelectedUnit());

								execSelectUnitOnMap(unit);

								resetSelection();
							}
						} 
						else
							if (editorMapObjects.getUserSelectedCell() != null
								&& editorMapObjects.getUserSelectedCell().getObj() != null) {

							SimpleUnitObject obj = new SimpleUnitObject(
									editorMapObjects.getUserSelectedCell()
											.getObj().getCategoryDesc()
											+ "_"
											+ UniqueIdGenerator.createId(),
									null, 1, 0, gameSession.map, locDest);

							obj.copyAttributesFrom(editorMapObjects
									.getUserSelectedCell().getObj());

							resetSelection();
						}
						else
							if (editorMapBuildings.getUserSelectedCell() != null) {

							Object obj = gameSession.map
									.retrieveFromName(editorMapBuildings
											.getUserSelectedCell()
											.getCategoryDesc());
							if (obj != null) {
								// Only building models that are maps are stamped. Any other lookup
								// result is silently ignored.
								if (SimpleMap.class.isInstance(obj)) {
									SimpleMap buildingModel = (SimpleMap) obj;
									VideoGamePainter.SimpleMap_buildMapRegion(
											gameSession.map,locDest,
											buildingModel, null						);
								}
							}

						} else {
							if (sel != null && sel == userSelectedUnit) {
								sel.rotateDirection();

							} else {
								if (userSelectedUnit != null
										&& locDest.getIsFree()) {

									// The editor moves the selected unit to any free cell with no
									// cost or distance check.
									userSelectedUnit.setLoc(locDest);

								} else {
									if (userSelectedUnit != null
											&& sel == userSelectedUnit) {

										if (SimpleGameSession.debugClickScreenMode)
											debugPrint(getClass().getName(),
													"execPenClickMapMovingEvent()",
													"DESELECT:"
															+ sel.toString());
										execSelectUnitOnMap(null);
									} else {

										if (sel != null) {

											if (SimpleGameSession.debugClickScreenMode)
												debugPrint(
														getClass().getName(),
														"execPenClickMapMovingEvent()",
														"SELECT:"
																+ sel.toString());
											execSelectUnitOnMap(sel);

										} else {
											if (SimpleGameSession.debugClickScreenMode)
												debugPrint(
														getClass().getName(),
														"execPenClickMapMovingEvent()",
														"DESELECT GENERIC");
											execSelectUnitOnMap(null);

										}
									}
								}
							}
						}
					}
				}
			}
			else {

				if (leftClick && playerInterface.getUserSelectedCell() != null) {
					String name = getNameOfUserInterfaceSelectedObj();

					// "Clean" kills a unit only on a cell the current player owns, and only if the
					// unit is also theirs.
					if (name.equals("Clean")) {
						if (gameMap.checkModelConstraints(locDest,
								null, true)
								&& gameSession.getCurrentPlayer() == locDest
										.getPlayerOwnerOfTheCell()) {

							if (sel != null && sel.getOwnerPlayer() == gameSession.getCurrentPlayer())
								sel.die();

						}
					} else {

						// Lookup order is editor cell, then editor unit, then building model in
						// the session map.
						Object obj = editorMap.retrieveFromName(name);
						if (obj != null && SimpleMapCell.class.isInstance(obj)) {
							SimpleMapCell sourceCell = (SimpleMapCell) obj;
							// Because of &&, the player is charged only after the placement
							// constraints pass. A failure leaves the reason in userOperationDescr.
							if (gameMap.checkModelConstraints(
									locDest, sourceCell.getPlaceNeeds(),
									false)
									&& gameSession.getCurrentPlayer()
											.payForMapCell(sourceCell)) {
								locDest
										.copyAttributesFrom(sourceCell);
								locDest.setName(gameSession.map.getUniqueName(sourceCell.getCategoryDesc()));
								locDest
										.setPlayerOwnerOfTheCell(gameSession
												.getCurrentPlayer());
							} else {
								userOperationDescr = "It is not possible to place the selected cell (cost="
										+ sourceCell.getCost()
										+ ", requires="
										+ sourceCell.getPlaceNeeds()
										+ ")";
							}
						} else if (obj != null && SimpleUnit.class.isInstance(obj)) {
							SimpleUnit sourceUnit = (SimpleUnit) obj;
							if (gameMap.checkModelConstraints(
									locDest, sourceUnit
											.getPlaceNeeds(), false)
									&& gameSession
											.getCurrentPlayer()
											.payForUnit(sourceUnit)) {

								SimpleUnit unit = new SimpleUnit(
										gameSession.map
												.getUniqueName(sourceUnit
														.getCategoryDesc()),
										gameSession
												.getCurrentPlayer(),
										1, 0, gameSession.map,
										locDest);

								unit.copyAttributesFrom(sourceUnit);

								// Set after copyAttributesFrom so the current player is the owner
								// whatever the copy carried.
								unit.setOwnerPlayer(gameSession
										.getCurrentPlayer());

							} else {
								userOperationDescr = "It is not possible to place the selected unit (cost="
										+ sourceUnit.getCost()
										+ ", requires="
										+ sourceUnit.getPlaceNeeds()
										+ ")";
							}
						} else {

							obj = gameSession.map
									.retrieveFromName(name);
							if (obj != null && SimpleMap.class.isInstance(obj)) {
								SimpleMap buildingModel = (SimpleMap) obj;
								if (gameMap.checkModelConstraints(
										buildingModel,locDest, buildingModel.getPlaceNeeds(),
										false)
										&& gameSession
												.getCurrentPlayer()
												.payForBuildingModel(
														(SimpleMap) obj)) {
									VideoGamePainter
											.SimpleMap_buildMapRegion(
													gameSession.map,
													locDest,
													buildingModel,
													null);

								} else {
									userOperationDescr = "It is not possible to place the selected building model (cost="
											+ buildingModel
													.getCost()
											+ ", requires="
											+ buildingModel
													.getPlaceNeeds()
											+ ")";
								}
							} else {
								userOperationDescr = "It is not possible to place the selected " + name + " building model.";

							}
						}
					}

					// The button selection is cleared after every attempt, successful or not. Each
					// placement needs a fresh button press.
					playerInterface.setSelectedCell(null);
					gameSession.map.setSelectedSimpleMap(null);
				} else {

					// A dead selected unit is dropped, and the local copy is refreshed so the
					// branches below see null.
					if (leftClick && userSelectedUnit != null
							&& userSelectedUnit.isAliveUnit() == false) {
						if (SimpleGameSession.debugClickScreenMode)
							debugPrint(
									getClass().getName(),
									"execPenClickMapMovingEvent()",
									"User selected unit is dead, free cell and set userSelectedUnit to null");

						execSelectUnitOnMap(null);
						userSelectedUnit = gameMap.getUserSelectedUnit();
					}

					if (!leftClick) {

						if (userSelectedUnit != null && sel == null
								&&
								userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer()
						) {

							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()", "["
												+ userSelectedUnit.toString()
												+ " MOVE");

							// A move order cancels busy status and any follow target.
							userSelectedUnit.freeFromBusyStatus();
							userSelectedUnit.setUnitToFollow(null);
							
							// Turn-based moves beyond the unit's move distance deselect instead of
							// moving.
							if (	SimpleGameSession.realtimeMode==false &&
									userSelectedUnit.getLoc().distanceC(locDest) > userSelectedUnit
									.getMoveDistanceVelocity()) 
								{
								if (SimpleGameSession.debugClickScreenMode)
									debugPrint(getClass().getName(),
											"execPenClickMapMovingEvent()",
											"DESELECT:"
													+ userSelectedUnit
															.toString());
								execSelectUnitOnMap(null);

							} else {

								if (soundEventPlayer!=null)
									soundEventPlayer.playSound((SoundTrack) userSelectedUnit.getFkSoundMove());
								userSelectedUnit.setTargetLoc(locDest, true);

								// If setTargetLoc left a unit to follow in realtime, the selection
								// is released.
								if (SimpleGameSession.realtimeMode
										&& userSelectedUnit.getUnitToFollow() != null) {
									execSelectUnitOnMap(null);
								}
							}
						}

						else if (userSelectedUnit != null && sel != null
								&& userSelectedUnit != sel && userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer()) {

							userSelectedUnit.freeFromBusyStatus();

							// Clicking the unit already being followed cancels both follow and
							// attack.
							if (sel != userSelectedUnit.getUnitToFollow()) {
								if (userSelectedUnit.isEnemyOf(sel)) {

									if (SimpleGameSession.debugClickScreenMode)
										debugPrint(getClass().getName(),
												"execPenClickMapMovingEvent()",
												"["
														+ userSelectedUnit
																.toString()
														+ " ATTACK");
									userSelectedUnit.setUnitToAttack(sel);

									// In turn-based play a human only marks the target. Realtime
									// and CPU players also head toward it.
									if (SimpleGameSession.realtimeMode
											|| gameSession.getCurrentPlayer()
													.getCpu())
										userSelectedUnit.setTargetLoc(
												sel.getLoc(), false);

								} else {
									if (SimpleGameSession.realtimeMode) {

										// Realtime: clicking a friend that follows the selected
										// unit selects that friend. Otherwise the selected unit
										// starts following it.
										if (sel.getUnitToFollow() != null
												&& sel.getUnitToFollow() == userSelectedUnit) {
											execSelectUnitOnMap(sel);

										} else {
											if (SimpleGameSession.debugClickScreenMode)
												debugPrint(
														getClass().getName(),
														"execPenClickMapMovingEvent()",
														"["
																+ userSelectedUnit
																		.toString()
																+ " FOLLOW "
																+ sel
																		.getName());
											userSelectedUnit
													.setUnitToFollow(sel);
											execSelectUnitOnMap(null);
										}
									} else {	
										if (SimpleGameSession.debugClickScreenMode)
											debugPrint(
													getClass().getName(),
													"execPenClickMapMovingEvent()",
													"["
															+ userSelectedUnit
																	.toString()
															+ " CHANGE UNIT SELECTION");
										execSelectUnitOnMap(sel);
										initVideoUISettings();
									}
								}
							} else {
								userSelectedUnit.setUnitToFollow(null);
								userSelectedUnit.setUnitToAttack(null);
							}
						}

						else if (userSelectedUnit != null
								&& sel == userSelectedUnit
								&& userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer() && doubleClick) {
							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()",
										"["
												+ userSelectedUnit
														.toString()
												+ " ROTATE");
							if (soundEventPlayer!=null)
							soundEventPlayer.playSound(event_buttonPress);
							userSelectedUnit.rotateDirection();
						}

						else if (sel != null && !doubleClick) {
							execSelectUnitOnMap(sel);
							initVideoUISettings();
							
							if (VideoGamePainter.PAINT_OPTIONMENU_ONLONGPRESS) {
								debugPrint(getClass().getName(),
										"Creating menu");
								
								MenuBuilder  menu=new MenuBuilder(this);
								
								drawPanel.stage.clear();
								// Menu position is relative to the visible window, for example
								// (col 12 - first col 10) * granularity 32 = 64.
								drawPanel.drawMenuOnPosition(menu,(selectedCol-this.actualMapScreenCol)*GRANULARITY_MAP,
										(selectedRow-this.actualMapScreenRow)*GRANULARITY_MAP);
							
								// Input goes to the stage so the menu receives the next touches.
								Gdx.input.setInputProcessor(drawPanel.stage);
							
							}
						}

						// A human player's own usable unit gets its action now. The fire sound
						// plays only if that action was an attack.
						if (gameSession.getCurrentPlayer() != null
								&& !gameSession.getCurrentPlayer()
										.getCpu()
								&& userSelectedUnit != null
								&& userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer()
								&& userSelectedUnit.isUsableInThisTurn()) {

							userSelectedUnit.giveLife();

							if (userSelectedUnit.lifeDayLastTick_hasAttacked
									&& soundEventPlayer!=null) {
								soundEventPlayer.playSound((SoundTrack) userSelectedUnit.getFkSoundFire());
							}
						}

						// In turn-based play, a unit with nothing left to do this turn is
						// deselected.
						if (userSelectedUnit != null
								&& !SimpleGameSession.realtimeMode
								&& !userSelectedUnit.isUsableInThisTurn()) {
							execSelectUnitOnMap(null);

						}
					}


					else {
						if (userSelectedUnit != null && sel == userSelectedUnit) {
							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()",
										"DESELECT:" + sel.toString());

							if (soundEventPlayer!=null)
							soundEventPlayer.playSound(event_buttonPress);
							execSelectUnitOnMap(null);
						} else if (sel != null) {
							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()",
										"SELECT:" + sel.toString());
							if (soundEventPlayer!=null)
							soundEventPlayer.playSound(event_buttonPress);
							// Realtime click on a follower selects its leader, unless the leader
							// is already selected.
							if (SimpleGameSession.realtimeMode
									&& sel.getUnitToFollow() != null
									&& sel.getUnitToFollow() != userSelectedUnit) {
								execSelectUnitOnMap(sel.getUnitToFollow());

							} else {
								execSelectUnitOnMap(sel);
							}
							
							initVideoUISettings();
						} else {
							// In realtime, clicking an empty cell keeps the current selection.
							if (!SimpleGameSession.realtimeMode) {
								if (SimpleGameSession.debugClickScreenMode)
									debugPrint(getClass().getName(),
											"execPenClickMapMovingEvent()",
											"DESELECT GENERIC");
								execSelectUnitOnMap(null);

							}
						}

						// Re-read because the calls above may have changed the selection. The
						// highlighted cell then follows the selected unit.
						userSelectedUnit = gameMap
								.getUserSelectedUnit();
						if (userSelectedUnit != null) {
							gameMap.setSelectedCell(userSelectedUnit.getLoc());
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the map and objBag selections equal, rebuilds the objBag view, and updates the status
	 * text. Null clears it.
	 */
	public void execSelectUnitOnMap(SimpleUnit unitToSelect) {


		gameMap.setUserSelectedUnit(unitToSelect);
		objBag.setUserSelectedUnit(unitToSelect);
		objBag.generateObjMapOfSelectedUnit();
		if (unitToSelect == null){
			userOperationDescr = "";
		}else{
			userOperationDescr =  "Unit " +unitToSelect.getName()+" is actually selected.";
						
		}


	}

	public String getNameOfUserInterfaceSelectedObj() {
		// Button name minus its 14-character prefix, plus "_" and the player name. For example, a
		// suffix "Barracks" and player "Red" give "Barracks_Red", or plain "Barracks" if the
		// editor map has no player-specific entry. A name shorter than the prefix makes substring
		// throw.
		String name = playerInterface.getUserSelectedCell().getName()
				.substring(INTERFACE_BUTTON_NAMEPREFIX)
				+ "_" + gameSession.getCurrentPlayer().getName();
		if (!editorMap.retrieveFromNameIfExist(name)) {
			name = playerInterface.getUserSelectedCell().getName().substring(
					INTERFACE_BUTTON_NAMEPREFIX);
		}
		return name;
	}

	/**
	 * Starts a local game. -1 means demo mode. An index below the player count makes that player
	 * human and all others CPU. Larger indexes only reset the net and background state.
	 */
	public void execNewGameInterface(int index) {

		if (DEBUG) {
			debugPrint(getClass().getName(), "execNewGameInterface(int)()", ""
					+ index);
		}

		// Any background image object is dropped so the map is drawn instead.
		if (backGroundImage != null) {

			backGroundImageObj = null;
			drawPanel.setSingleObjectToDraw(backGroundImageObj);

		}

		NetGameSession.setIsNotNetGame();

		if (index == -1) {
			gameSession.setDemoMode();
		}
		else if (index < gameSession.getPlayers().size()) {

			// All players are set to CPU first, so only the indexed player ends up human.
			gameSession.setPlayerModeAllCpu();

			gameSession.setPlayerMode(null, index);
			gameSession.getCurrentPlayer().setUserAbsoluteId(
					USERABSOLUTEID);
			gameSession.getCurrentPlayer().setUserNameLabel(USERNAMELABEL);
			System.out
					.println("execNewGameInterface gameSession.getCurrentPlayer() "
							+ gameSession.getCurrentPlayer().getName());

			// Sends the user id, version and last played game id as URL parameters.
			if (SEND_STATS) {
				String url = TECH_WEBSITE
						+ "/php/SoftwareDistribution/viewApplicationField.php?DEID="
						+ USERABSOLUTEID
						+ "&FIELD=VERSION&FILTER="
						+ APPLICATION_TITLE
						+ "&VERSION="
						+ VERSION
						+ "&SCEN="
						+ gameSession.getCurrentPlayer()
								.getLastPlayedGameId() + "&PTS=&OP=STORE";
				checkUpdateAvailableOnSite(url);
			}

			if (gameSession.getCurrentPlayer().getKingHome() != null) {
				// Centers the view on the king's home. For example, row 20 with a visible height
				// of 10 gives first row 15, and negative results are clamped to 0 below.
				actualMapScreenRow = gameSession.getCurrentPlayer().getKingHome()
						.getRow()
						- screenInside_H / 2;
				actualMapScreenCol = gameSession.getCurrentPlayer().getKingHome()
						.getCol()
						- screenInside_W / 2;

			}

			if (actualMapScreenRow < 0)
				actualMapScreenRow = 0;

			if (actualMapScreenCol < 0)
				actualMapScreenCol = 0;

		}
	}

	
}
