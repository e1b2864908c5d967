/*
 * Shows a title over a scrollable table with one row per label, each row holding a status image, a
 * fixed-width spacer and the label text, and keeps a selected row index that maps into the
 * parallel labels and values arrays. buildUI creates the list table and fills it through
 * refreshData, so refreshData and the selection setters need buildUI to have run first. Every row
 * gets a ListHandlerChangeListener carrying its row index. When a touch is released with no
 * pointer still down, the listener highlights that row through setListSelectedIndex and then calls
 * the listInputSelection hook. The getters read the label or value at the stored index, with -1
 * meaning no selection.
 */
package CalviNix.ActivityScreens;

import CalviNix.Drawable;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;

public class ListSelectionScreen extends DefaultScreen {

	/**
	 * labels and values are read by the same index, so values needs at least as many entries as
	 * labels for the value getters to work on every row.
	 */
	protected String[] labels;
	protected String[] values;
	/**
	 * One image per row, rebuilt on each refreshData; setListImageOnItem swaps its drawable.
	 */
	protected Image images[];

	protected Table list;
	private String title;
	/**
	 * -1 means no row is selected; the getters below then return null or -1.
	 */
	private int listSelectedIndex=-1;

	protected Drawable listItemSelectedBack; // image to mark list selected item
	
	/**
	 * Only stores the arrays; list stays null until buildUI, so no refreshData or selection call
	 * may come before it.
	 */
	public ListSelectionScreen(VideoGameBL g, String title, String labels[], String values[]) {
		super(g);
		this.title=title;

		this.labels=labels;
		this.values=values;
		
	}

	public void buildUI() {
		super.buildUI();
		
		// The first call builds the widgets; later calls only reload the highlight drawable and
		// keep the rows already built.
		if (list==null) {
			Label tl=new Label(title,skin);
			
			listItemSelectedBack = new Drawable("images/SCREEN/backMenuItem.png");

			list = new Table(skin);

			// Must follow the creation of list above, since refreshData calls list.reset().
			refreshData(labels, values);

			// list is wrapped in a second table before going into the ScrollPane, which then
			// scrolls the whole row table.
			Table listScrollTable = new Table(skin);
			listScrollTable.add(list);
			ScrollPane listTableScroller = new ScrollPane(listScrollTable, skin);

			table_0_0.add(tl);
			table_1_0.add(listTableScroller);
		}
		else {
			listItemSelectedBack = new Drawable("images/SCREEN/backMenuItem.png");
		}
	}

	/**
	 * reset all about menu list status
	 */
	public void resetSelection() {
		super.resetSelection();
		setListSelectedIndex(-1);
	}

	public void refreshData(final String[] labels, final String[] values) {
		// The row count comes from labels.length alone; values is stored but not used to build
		// rows.
		final Table tables[]=new Table[labels.length];
		
		this.images = new Image[labels.length];

		this.labels=labels;
		this.values=values;
		
		// Drops the rows of any earlier call, so child index equals row index, which
		// setListSelectedIndex relies on.
		list.reset();
						
		for (int i=0; i<tables.length; i++) {
			tables[i] = new Table(skin);
			
			// Each row starts with the game's not-checked image.
			images[i] = new Image(game.IMAGE_LIST_NOTCHECK_OBJ);
			
			tables[i].add(images[i]).left().expandY().fillY();
			// Empty label 10 wide that only spaces the image from the text.
			tables[i].add(new Label("",skin)).width(10).expandY().fillY();
			tables[i].add(new Label(labels[i],skin)).left().expandY().fillY();
			
			list.add(tables[i]).left();
			list.row();
			// The listener keeps i, so a touch inside this row reports this row's index.
			tables[i].addListener(new ListHandlerChangeListener(this,game,i));
		
		}
	}

	/**
	 * Empty hook; subclasses can override it.
	 */
	public void listMoveOnSelection(InputEvent event, Actor actor, int gamePrefs_i) {
	}

	/**
	 * manage change of selection in the list
	 */
	public void listChangedSelection(ChangeListener.ChangeEvent event, Actor actor, int gamePrefs_i) {

		// Only stores the index; no row background changes here, unlike the touch path.
		listSelectedIndex=gamePrefs_i;
		
	}
	
	/**
	 * list selectable, capture input of item at index gamePref_i where the listener is
	 * by default it only stores the selected index
	 * @param event
	 * @param actor
	 * @param gamePref_i
	 */
	public void listInputSelection(InputEvent event, Actor actor, int gamePref_i) {
		// The listener calls this after it has already highlighted the row, so overrides see the
		// new index in place.
		listSelectedIndex=gamePref_i;
	}

	public void show() { super.show(); }
	public void render(float delta) { super.render(delta); fadeOutEffect(); }

	public void resize(int widthParam, int heightParam)
	{
		super.resize(widthParam,heightParam);
		
			if (DEBUG_LIBGDX) VideoGameBL.debugPrint("ListSelectionScreen", "resize()");
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		super.touchDown(x, y, pointer, button);
		
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("ListSelectionScreen:touchDown :"+x+","+y);

		return false;
	}
	
	public int getListSelectedIndex() {
		return listSelectedIndex;
	}
	
	
	/**
	 * set the provided index to select one item in the list, -1 clears the selection
	 * @param item
	 */
	public void setListSelectedIndex(int item) {
		// item must be -1 or a row index. Example with four rows and item 2: rows 0 to 3 lose
		// their background, row 2 is remembered and then gets the highlight.
		this.listSelectedIndex = item;
		
		Table container=list;
		SnapshotArray<Actor> tableArray=container.getChildren();
		Table selectIndexTable=null;
		
		// change all item background 
		for (int i=0; i<tableArray.size; i++) {
			// Every child of list is a row Table added by refreshData, which this cast relies on.
			Table row_i = (Table)tableArray.get(i);
			row_i.setBackground((TextureRegionDrawable)null);
			if (item==i) selectIndexTable=row_i;
		}
		// select one item in the list
		if (listSelectedIndex!=-1) selectIndexTable.setBackground(listItemSelectedBack.getLibGDXDrawable());
		
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("ListSelectionScreen:setListSelectedIndex :"+item);
	}
	
	public void setListSelectedIndexFromValue(String value) {	
		// Starts from no selection, so an unmatched value leaves the index at -1.
		listSelectedIndex = -1;
		
		if (values!=null)
			for (int i=0; i<values.length; i++) {
				if (values[i].equals(value)) {
					setListSelectedIndex(i);
					// Ends the loop at the first match, so with duplicate values the lowest index
					// wins.
					i=values.length;
				}
			}
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("ListSelectionScreen:setListSelectedIndex :"+getListSelectedIndex());
	}
	
	public String getListSelectedStrLabel() {
		return listSelectedIndex!=-1? labels[listSelectedIndex]: null;
	}
	
	public String getListSelectedStrValue() {
		return listSelectedIndex!=-1? values[listSelectedIndex]: null;
	}
	
	public int getListSelectedIntValue() {
		// The value must be a decimal integer string, or parseInt throws NumberFormatException; -1
		// comes back both for no selection and for a stored "-1".
		return listSelectedIndex!=-1? Integer.parseInt(values[listSelectedIndex]): -1;
	}
	
	public int getListItemSize() {
		// 0 when values was never set.
		return values==null? 0: values.length;
	}
	
	public void setListImageOnItem(int index, Drawable d) {
		// Indices at or past the image count are ignored.
		if (index<images.length)
			images[index].setDrawable(d.getLibGDXDrawable());
	}
	
	/**
	 * Local class to listen for events in the menu list
	 */
    public class ListHandlerChangeListener implements EventListener {

    	private VideoGameBL game;
    	private ListSelectionScreen screen;
		/**
		 * -1 until the first touchDown on this row.
		 */
		private long msTouchStart=-1;
		
    	private int index=-1;
	
    	
    	private boolean isMovingAndDragging=false;
    	private InputEvent eventTmp;
    	private Actor actorTmp;
    	
    	
    	public ListHandlerChangeListener(ListSelectionScreen screen, VideoGameBL game, int index)
        {
    		this.game=game;
    		this.screen=screen;
    		this.index=index; 
        }
        /**
         * handle the event of a list or listitem fired by the stage
         */
		@Override
		public boolean handle(Event event) {
			// Returning true marks the event handled; touchDown asks the stage for touch focus
			// (libGDX gives it only to InputListeners), so the matching touchUp reaches this row.
			if (event instanceof InputEvent && ((InputEvent)event).getType().touchDown == ((InputEvent)event).getType()) touchDown((InputEvent)event,event.getTarget(),index);
			else if (event instanceof InputEvent && ((InputEvent)event).getType().touchUp == ((InputEvent)event).getType()) touchUp((InputEvent)event,event.getTarget(),index);
			else if (event instanceof ChangeListener.ChangeEvent) changed((ChangeListener.ChangeEvent)event,event.getTarget(),index);
			
			return true;
		}
		
        public void changed(ChangeListener.ChangeEvent event, Actor actor, int gamePrefs_i) {
        	screen.listChangedSelection(event,actor,gamePrefs_i);
        }
        
        public void touchDown(InputEvent event, Actor actor, int gamePrefs_i) {
        	// Start time of the press; touchUp subtracts it to get the press length.
        	msTouchStart=System.currentTimeMillis();
        	event.getStage().addTouchFocus(this, event.getListenerActor(), actor, event.getPointer(), event.getButton());
        }
        
        public void touchUp(InputEvent event, Actor actor, int gamePrefs_i) {
        	long msTouchStop=System.currentTimeMillis()-msTouchStart;
        	
    		// If any pointer is still down at release, the release counts as part of a drag and
    		// selects nothing.
    		if (Gdx.input.isTouched()) isMovingAndDragging=true;
    		else isMovingAndDragging=false;
    		
    		// The target must sit directly inside a row table whose parent is list, so it must be
    		// the row's image or one of its labels. A touch landing on the row table itself has
    		// list as its direct parent and is ignored.
    		if (!isMovingAndDragging && actor.getParent()!=null && Table.class.isInstance(actor.getParent()) && actor.getParent().getParent()==screen.list) {
        		eventTmp=event;
        		actorTmp=actor;
        		// Highlight first, then the hook, so code in listInputSelection reads the new
        		// index.
        		screen.setListSelectedIndex(gamePrefs_i);
        		screen.listInputSelection(event, actor, gamePrefs_i);
    		}
        }
 
    }
}
