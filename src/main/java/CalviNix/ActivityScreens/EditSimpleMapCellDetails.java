/*
 * Screen that edits a map cell's name and its map's description text. The constructor builds a
 * form into table_1_1 with a name field and a description text area. setSimpleMapCell then fills
 * the form from a cell. Pressing the back button writes the values back before leaving through the
 * superclass. A rename is checked against names already held by the cell's map, and a failed check
 * shows an alert and keeps the screen open.
 */
package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.SimpleMapCell;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

public class EditSimpleMapCellDetails extends DefaultScreen {

	
	private Label LABEL_TITLE;
	private Label LABEL_FIELD1;//Name of map cell
	private Label LABEL_DESCR;//inner map
	private Label LABEL_TXTAREA1;//txt of inner map
	public TextArea TXTAREA_1;
	public TextField TXTFIELD_1;
	protected Table tableButtons;
	private Table tableLabelFields;
	
	
	
	/**
	 * Cell being edited. It is null until setSimpleMapCell gives one and again after
	 * resetSelection, and while it is null the back button does nothing.
	 */
	private SimpleMapCell mapCell;
	
	public EditSimpleMapCellDetails(VideoGameBL game) {
		super(game);
		buildUI();
	}

	@Override
	public void buildUI() {
		super.buildUI();

		// Widgets and listeners are created once per instance, however many times buildUI runs,
		// while super.buildUI still runs on each call.
		if(tableLabelFields==null) {
			
		
			tableLabelFields = new Table();
			tableLabelFields.setDebug(false);
			
			  LABEL_TITLE = new Label("Map Cell Editor: ", skin);
			  LABEL_DESCR = new Label("Map Description: ", skin);
			  
			  
			  LABEL_TXTAREA1 = new Label("Description: ", skin);
			  TXTAREA_1 = new TextArea("", skin);
			  

			  LABEL_FIELD1 = new Label("Name: ", skin);
			  TXTFIELD_1 = new TextField("", skin);
			  
			  
			  tableLabelFields.add(LABEL_TITLE).align(Align.left);
			  tableLabelFields.row();
			  
			  
			  tableLabelFields.add(LABEL_FIELD1).align(Align.left);
			  tableLabelFields.add(TXTFIELD_1).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			 tableLabelFields.row();
			 tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_DESCR).align(Align.left);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_TXTAREA1).align(Align.left);
			  tableLabelFields.row();
			  tableLabelFields.add(TXTAREA_1).expand().fill().left();
			  tableLabelFields.row();
			  
			  
			  table_1_1.add(tableLabelFields).expand().fill().left();
			  
			  
			    // Enter appends a line break to the area's text, and any other key asks the
			    // onscreen keyboard to show.
			    TXTAREA_1.setTextFieldListener(new TextField.TextFieldListener() {
			        	@Override
			        	public void keyTyped (TextField textField, char key) {
			        		 
			        		 if(key == '\n') {
			        			 textField.setText(textField.getText()+'\n');
			                       
			                 } else {
			                	 textField.getOnscreenKeyboard().show(true);
			                 }	
			        	}
			        });
			    
			    // Enter hides the onscreen keyboard, and any other key shows it.
			    TXTFIELD_1.setTextFieldListener(new TextField.TextFieldListener() {
		        	@Override
		        	public void keyTyped (TextField textField, char key) {
		        		 
		                 if (key == '\n') {
		                        textField.getOnscreenKeyboard().show(false);
		                       
		                 }else {
		                	 textField.getOnscreenKeyboard().show(true);
		                 }
		        	}
		        });
			    
			    tableButtons = new Table(skin);
		
		}

	}
		

	
	/**
	 * Fills the form from m: the name, a label with the map size as rows x columns (a 10 by 12 map
	 * reads "Map (10x12)"), and the description. A null m only clears the reference and leaves the
	 * widgets' previous text in place.
	 */
	public void setSimpleMapCell(SimpleMapCell m) {
		
		mapCell = m;
		
	
		if(mapCell!=null) {
			TXTFIELD_1.setText(mapCell.getName());
			LABEL_DESCR.setText("Map ("+m.getMap().getRowCount()+"x"+m.getMap().getColCount()+")");
			TXTAREA_1.setText(m.getMap().getMapDescriptionTxt());
			
		}
	}


	@Override
	public void resetSelection() {
		mapCell = null;
		
		
	}
	
	

	@Override
	public void buttonTouchDown(InputEvent event, Actor actor, int button) {
		

		if(DEBUG_LIBGDX)
			VideoGameBL.debugPrint("buttonTouchDown :"+button);
		
		String fieldValidationName="";
		
		
		
		if(actor == this.backButton) { //viene cliccato il pulsante "back che serve per salvare"
			// Without a cell nothing is saved and super.buttonTouchDown is not reached, so the
			// screen stays open.
			if(mapCell!=null) {
				try {

					// The description is stored before the name is checked, so it is kept even
					// when the rename below is rejected.
					mapCell.getMap().setMapDescriptionTxt(TXTAREA_1.getText().trim());
					
					
					fieldValidationName=LABEL_FIELD1.getText()+"";
					// Names compare trimmed and case-insensitively, so changing "Forest" to "
					// FOREST " counts as unchanged and a case-only edit is not saved.
					if( TXTFIELD_1.getText().trim().toUpperCase().equals(mapCell.getName().toUpperCase())) {
						if(DEBUG_LIBGDX)
							VideoGameBL.debugPrint("EditSimpleMapCellDetails " + fieldValidationName + " is not changed");
					}else {
						// The trimmed, upper-cased new name is looked up in the map, and a hit
						// aborts the save through the catch below.
						if(mapCell.getMap().retrieveFromNameIfExist(TXTFIELD_1.getText().trim().toUpperCase())){
							throw new Exception("The name must be unique.");
						}
						
						
						mapCell.getMap().storedRemoveByName(mapCell.getName());
						mapCell.setName(TXTFIELD_1.getText().trim());
						
					}

					
						super.buttonTouchDown(event, actor, button);
						
					} catch (Exception e) {
						// fieldValidationName holds the Name label's text here, so the alert names
						// that field and the screen stays open.
						alertWindow("An error occurred in data validation of field:"+fieldValidationName +"\n"+ e.toString());
					}
			}
		}
		
		
	}

	



	/**
	 * Returns false for every event; a ChangeEvent is recognised but triggers nothing on this
	 * screen.
	 */
	@Override
	public boolean handle(Event arg0) {

		if(ChangeListener.ChangeEvent.class.isInstance(arg0)) {
			
		}
		
		
		return false;
	}

	
	
	@Override
	public void show() {
		super.show();
		
		
	}

	
	
	@Override
	public void render(float delta) {
			super.render(delta);
			this.fadeOutEffect();
		
	}

	


	@Override
	public void resize(int widthParam, int heightParam) {
		super.resize(widthParam, heightParam);
		// Recentres the camera on the width and height fields after super.resize, so for 800 by
		// 480 the camera sits at (400, 240).
		stage.getCamera().viewportWidth = this.width;
		stage.getCamera().viewportHeight = this.height;
		stage.getCamera().position.x = this.width/2;
		stage.getCamera().position.y = this.height/2;
		stage.getCamera().update();
	}

	
	


	@Override
	public void dispose() {
		super.dispose();
		stage.dispose();
		
	}

}
