/*
 * Screen that edits a unit's name and its combat and movement numbers, or deletes the unit.
 * setSimpleUnit copies the unit's values into seven text fields. Pressing back parses those
 * fields, writes them into the unit and only then leaves through the superclass. Any failure shows
 * an alert naming the field and keeps the screen open. The delete button opens a yes/no dialog,
 * and handle reacts to the answer by killing the unit, clearing the form and going back, while
 * renames are checked against, and re-registered in, the name store of the map at the unit's
 * location.
 */
package CalviNix.ActivityScreens;

import CalviNix.AssetStoreManager;
import CalviNix.Drawable;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.SimpleUnit;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

public class EditSimpleUnitDetails extends DefaultScreen {

	
	private Image IMAGE_1;
	private Label LABEL_DESCR;
	private Label LABEL_FIELD1;//NAME
	private Label LABEL_FIELD2;//LIFE POINTS
	private Label LABEL_FIELD3;//ATTACK POINTS
	private Label LABEL_FIELD4;//DEFEND POINTS
	private Label LABEL_FIELD5;//ATTACK RANGE
	private Label LABEL_FIELD6;//MOVE POINTS
	private Label LABEL_FIELD7;//ATTACK ATTEMPTS
	
	public TextField TXTFIELD_1;
	public TextField TXTFIELD_2;
	public TextField TXTFIELD_3;
	public TextField TXTFIELD_4;
	public TextField TXTFIELD_5;
	public TextField TXTFIELD_6;
	public TextField TXTFIELD_7;
	
	/**
	 * Delete control: buttonTouchDown and handle both match on this instance, and the confirmation
	 * dialog records it as the actor that asked.
	 */
	private Image button_DeleteUnit;
	
	
	
	private Table tableLabelFields;
	
	/**
	 * Unit being edited. It is null until setSimpleUnit and after resetSelection, and both save
	 * and delete are skipped while it is null.
	 */
	private SimpleUnit unit;
	
protected Table tableButtons;
	

	public EditSimpleUnitDetails(VideoGameBL game) {
		super(game);
		buildUI();
	}

	
	@Override
	public void buildUI() {
		super.buildUI();
		// Widgets are built once per instance, and later buildUI calls only reload the delete
		// button's image into the existing Image.
		if(tableLabelFields==null) {
			
		
			tableLabelFields = new Table();
			tableLabelFields.setDebug(false); 
			  
			
			  IMAGE_1 = new Image();
			  LABEL_DESCR = new Label("Text: ", skin);
			  
			  LABEL_FIELD1= new Label("Name: ", skin);
			  TXTFIELD_1= new TextField("", skin);
			  
			  LABEL_FIELD2= new Label("Life Points: ", skin);
			  TXTFIELD_2= new TextField("", skin);
			  
			  LABEL_FIELD3= new Label("Attack Points: ", skin);
			  TXTFIELD_3= new TextField("", skin);
			  
			  LABEL_FIELD4= new Label("Defend Points: ", skin);
			  TXTFIELD_4= new TextField("", skin);
			  

			  LABEL_FIELD5= new Label("Attack Range (Q): ", skin);
			  TXTFIELD_5= new TextField("", skin);
			  
			  LABEL_FIELD6= new Label("Move Points: ", skin);
			  TXTFIELD_6= new TextField("", skin);
			  
			  LABEL_FIELD7= new Label("Attack Attempts: ", skin);
			  TXTFIELD_7= new TextField("", skin);
			  
			  
			  tableLabelFields.add(IMAGE_1);
			  tableLabelFields.add(LABEL_DESCR);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_FIELD1).align(Align.left);
			  tableLabelFields.add(TXTFIELD_1).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_FIELD2).align(Align.left);
			  tableLabelFields.add(TXTFIELD_2).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_FIELD3).align(Align.left);
			  tableLabelFields.add(TXTFIELD_3).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_FIELD4).align(Align.left);
			  tableLabelFields.add(TXTFIELD_4).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_FIELD5).align(Align.left);
			  tableLabelFields.add(TXTFIELD_5).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_FIELD6).align(Align.left);
			  tableLabelFields.add(TXTFIELD_6).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			  tableLabelFields.add(LABEL_FIELD7).align(Align.left);
			  tableLabelFields.add(TXTFIELD_7).width(DEFAULT_TEXTFIELDSIZE);
			  tableLabelFields.row();
			  
			  table_1_1.add(tableLabelFields).expand().fill().left();
			  
			  // Enter hides the onscreen keyboard and any other key shows it; the six numeric
			  // fields below use the same handling.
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

			  TXTFIELD_2.setTextFieldListener(new TextField.TextFieldListener() {
				 @Override
				 public void keyTyped (TextField textField, char key) {
			                 if (key == '\n') {//chiudo la tastiera
			                        textField.getOnscreenKeyboard().show(false);
			                 }else {//mostro la tastiera
			                	 textField.getOnscreenKeyboard().show(true);
			                 }
				 }
			  });
			  
			  TXTFIELD_3.setTextFieldListener(new TextField.TextFieldListener() {
					 @Override
					 public void keyTyped (TextField textField, char key) {
				                 if (key == '\n') {//chiudo la tastiera
				                        textField.getOnscreenKeyboard().show(false);
				                 }else {//mostro la tastiera
				                	 textField.getOnscreenKeyboard().show(true);
				                 }
					 }
			  });
			  TXTFIELD_4.setTextFieldListener(new TextField.TextFieldListener() {
					 @Override
					 public void keyTyped (TextField textField, char key) {
				                 if (key == '\n') {//chiudo la tastiera
				                        textField.getOnscreenKeyboard().show(false);
				                 }else {//mostro la tastiera
				                	 textField.getOnscreenKeyboard().show(true);
				                 }
					 }
			  });
			  TXTFIELD_5.setTextFieldListener(new TextField.TextFieldListener() {
					 @Override
					 public void keyTyped (TextField textField, char key) {
				                 if (key == '\n') {//chiudo la tastiera
				                        textField.getOnscreenKeyboard().show(false);
				                 }else {//mostro la tastiera
				                	 textField.getOnscreenKeyboard().show(true);
				                 }
					 }
			  });
			  
			  TXTFIELD_6.setTextFieldListener(new TextField.TextFieldListener() {
					 @Override
					 public void keyTyped (TextField textField, char key) {
				                 if (key == '\n') {//chiudo la tastiera
				                        textField.getOnscreenKeyboard().show(false);
				                 }else {//mostro la tastiera
				                	 textField.getOnscreenKeyboard().show(true);
				                 }
					 }
			  });
			  
			  TXTFIELD_7.setTextFieldListener(new TextField.TextFieldListener() {
					 @Override
					 public void keyTyped (TextField textField, char key) {
				                 if (key == '\n') {//chiudo la tastiera
				                        textField.getOnscreenKeyboard().show(false);
				                 }else {//mostro la tastiera
				                	 textField.getOnscreenKeyboard().show(true);
				                 }
					 }
			  });
			  
			  
			  
			    tableButtons = new Table(skin);
			    
				
			button_DeleteUnit = new Image( AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png",false));
			button_DeleteUnit.addListener(new ButtonHandlerChangeListener(this,game,-1));
			button_DeleteUnit.setName("DeleteUnit");
			tableButtons.add(button_DeleteUnit).padLeft(50);
			
			
			table_3.add(tableButtons).expand().fill();
			
	        table_3.row();
		}else{
			button_DeleteUnit.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png",false).getLibGDXDrawable());			
		}
		 

	}
		

	
	/**
	 * Copies u into the form: the description label reads name(category), and each number is
	 * turned into text, so 12 life points show as "12". Attack and defend points are read with a
	 * null argument. A null u only clears the reference and leaves the previous texts and image.
	 */
	public void setSimpleUnit(SimpleUnit u) {
		
		unit = u;
		
		
		if(unit!=null) {
			
			
			// The unit's image must be a CalviNix Drawable, otherwise a ClassCastException is
			// thrown here.
			IMAGE_1.setDrawable(((Drawable)unit.getImage()).getLibGDXDrawable());
			
			LABEL_DESCR.setText(unit.getName()+"("+unit.getCategoryDesc()+")");
			TXTFIELD_1.setText(unit.getName());
			TXTFIELD_2.setText(unit.getLifePointsDefault()+"");
			
			TXTFIELD_3.setText(unit.getAttackPoints(null)+"");
			TXTFIELD_4.setText(unit.getDefendPoints(null)+"");
			
			TXTFIELD_5.setText(unit.getAttackRangeQ()+"");
			TXTFIELD_6.setText(unit.getMoveDistanceVelocity()+"");
			TXTFIELD_7.setText(unit.getAttackAttempts()+"");
			
		
		}
		
		
	}


	/**
	 * Besides dropping the unit, this blanks all seven fields but leaves the image and description
	 * label unchanged.
	 */
	@Override
	public void resetSelection() {
		unit = null;
		
		TXTFIELD_1.setText("");
		TXTFIELD_2.setText("");
		TXTFIELD_3.setText("");
		TXTFIELD_4.setText("");
		TXTFIELD_5.setText("");
		TXTFIELD_6.setText("");
		TXTFIELD_7.setText("");
		
		
	}
	
	

	@Override
	public void buttonTouchDown(InputEvent event, Actor actor, int button) {
		if(DEBUG_LIBGDX)
			VideoGameBL.debugPrint("buttonTouchDown :"+button);
		
		
		String fieldValidationName="";
		
		
		// Back acts as save: super.buttonTouchDown, which leaves the screen, is reached only if
		// every field below is accepted.
		if(actor == backButton) {
			if(unit!=null) {
				try {
					
						fieldValidationName = LABEL_FIELD1.getText()+"";
						// The comparison is trimmed and case-insensitive, so changing "Archer" to
						// "ARCHER" counts as unchanged and the new casing is not kept.
						if( TXTFIELD_1.getText().trim().toUpperCase().equals(unit.getName().toUpperCase())) {
							if(DEBUG_LIBGDX)
								VideoGameBL.debugPrint("EditSimpleUnitDetails " + fieldValidationName + " is not changed");
						}else {
							
							// Uniqueness is checked with the upper-cased name in the map of the
							// unit's location, and a hit jumps to the catch before any part of the
							// name changes.
							if(unit.getLoc().getMap().retrieveFromNameIfExist(TXTFIELD_1.getText().trim().toUpperCase())){
								throw new Exception("The name must be unique.");
							}
							
							// The unit is removed under its old name, renamed, then stored under
							// the new name, so the map's name lookup follows the unit; removal
							// must come first while the old name is still set.
							unit.getLoc().getMap().storedRemoveByName(unit.getName()); 
							unit.setName(TXTFIELD_1.getText().trim());
							unit.getLoc().getMap().storeByName(unit.getName(),unit);
							
							
						}
						// Each field's label is recorded before its parse so the alert can name
						// the field that failed. A blank or non-numeric entry makes
						// Integer.parseInt throw NumberFormatException.
						fieldValidationName=LABEL_FIELD2.getText()+"";
						// Life points set both the current and the default value, so an edit also
						// refills the unit; move points and attack attempts do the same below.
						unit.setLifePoints(Integer.parseInt(TXTFIELD_2.getText().trim()));
						unit.setLifePointsDefault(Integer.parseInt(TXTFIELD_2.getText().trim()));

						fieldValidationName=LABEL_FIELD3.getText()+"";
						unit.setAttackPoints(Integer.parseInt(TXTFIELD_3.getText().trim()));
						fieldValidationName=LABEL_FIELD4.getText()+"";
						unit.setDefendPoints(Integer.parseInt(TXTFIELD_4.getText().trim()));
						
						fieldValidationName=LABEL_FIELD5.getText()+"";
						unit.setAttackRangeQ(Integer.parseInt(TXTFIELD_5.getText().trim()));
						
						fieldValidationName=LABEL_FIELD6.getText()+"";
						unit.setMoveDistanceVelocity(Integer.parseInt(TXTFIELD_6.getText().trim()));
						unit.setMoveDistanceVelocityDefault(Integer.parseInt(TXTFIELD_6.getText().trim()));
						
						fieldValidationName=LABEL_FIELD7.getText()+"";
						unit.setAttackAttempts(Integer.parseInt(TXTFIELD_7.getText().trim()));
						unit.setAttackAttemptsDefault(Integer.parseInt(TXTFIELD_7.getText().trim()));
						
						super.buttonTouchDown(event, actor, button);
						
						} catch (Exception e) {
							// Fields parsed before the failure keep their new values: if attack
							// points is "abc", the name and life points are already written when
							// the alert appears.
							alertWindow("An error occurred in data validation of field:"+fieldValidationName +"\n"+ e.toString());
						}
			}
		
		}else if (actor == button_DeleteUnit) {
			if(unit!=null) {
				// This only opens the dialog, and the deletion itself waits for the answer in
				// handle.
				alertWindow_WaitForUserAnswer("Confirm delete of "+unit.getName()+"?",actor);
			}
		}
		
	}

	



	@Override
	public boolean handle(Event arg0) {

		if(ChangeListener.ChangeEvent.class.isInstance(arg0)) {
			
			// Answers count only when the dialog was opened by the delete button; other
			// ChangeEvents fall through and false is returned.
			if (this.dialog_WaitForUserAnswer_ActorAskedAnswer == button_DeleteUnit) {
				if (arg0.getListenerActor() == dialog_WaitForUserAnswer_YES) {
					System.out.println("EditSimpleUnitDetails:handle(Event):dialog_WaitForUserAnswer YES");
					// die runs before resetSelection because resetSelection nulls unit, and back
					// then leaves the screen.
					unit.die();
					resetSelection();
					back();
				} else if (arg0.getListenerActor() == dialog_WaitForUserAnswer_NO) {
					System.out.println("EditSimpleUnitDetails:handle(Event):dialog_WaitForUserAnswer NO");
				} 
			}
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
			// The fade effect is applied after the superclass has rendered the frame.
			this.fadeOutEffect();
		
	}

	


	@Override
	public void resize(int widthParam, int heightParam) {
		super.resize(widthParam, heightParam);
		// Recentres the camera on the width and height fields after super.resize, so for 800 by
		// 480 it sits at (400, 240).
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
