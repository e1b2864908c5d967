/*
 * Renders a game screen by compositing five object lists into offscreen buffers and showing the
 * cached result on every frame. render() caps the frame delta. It then either asks the game to
 * repaint, when a rebuild is requested, or advances game.clock() and three animation sub-cycles
 * across one system tick, and finally calls onDraw(). paint() runs update() only when a rebuild is
 * requested or no drawing surface exists. update() draws layer 1 into frameBuffer_1, copies that
 * into the main frameBuffer, and draws layers 2 to 5 over it; the main texture is then drawn to
 * the screen. Callers fill the layer vectors and raise the request flags between paints, and
 * onSizeChanged disposes the buffers so paint() recreates them at the new size.
 */
package CalviNix;

import CalviNix.ActivityScreens.MainAppScreen;
import CalviNix.DrawingImages.AnimatedDrawable;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.SimpleGameSession;
import MeldaTix.VideoGamePainter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Vector;

public class JPanelDrawArea extends MainAppScreen {

	public static boolean DEBUG = false;
	public static boolean DEBUG_DRAWING = false;
	/**
	 * Countdown of extra update() passes that keep debug output on. update() decrements it on each
	 * pass while DEBUG is set, and switches DEBUG and DEBUG_DRAWING off once it is below zero, so
	 * the starting value 4 gives six logged passes.
	 */
	public static int DEBUG_ONLYFIRSTDRAW = 4;

	/**
	 * Background image for layer 1, drawn at singleObjectToDrawX/Y only right after layer 1's
	 * buffer is cleared, that is while cleanRequestOnFirstLayer is true and layer 1 has objects.
	 */
	private Drawable singleObjectToDraw = null;
	private int singleObjectToDrawX = 0;
	private int singleObjectToDrawY = 0;

	
	/**
	 * Layer 1 objects. Each layer vector may hold a Drawable (drawn at 0,0), a Line2D, a
	 * Rectangle, a Label, an AnimatedDrawable, an Object[] {Drawable, Integer x, Integer y}, or an
	 * Object[] {Line2D or Rectangle, Integer x, Integer y, Color}; update() skips elements of any
	 * other shape.
	 */
	private Vector objectsToDraw = new Vector();
	private Vector objectsToDraw_SecondLayer = new Vector();
	private Vector objectsToDraw_ThirdLayer = new Vector();
	private Vector objectsToDraw_FourthLayer = new Vector();
	private Vector objectsToDraw_FifthLayer = new Vector();
	
	/**
	 * AnimatedDrawable actors queued for stageForAnimation; update() adds those not yet on a stage
	 * and then empties the vector.
	 */
	public Vector objectsToPlayAnimation = new Vector();

	public Object[] selectedClickObj = null;


	/**
	 * Size from the last onSizeChanged; -1 means no size has arrived yet, and
	 * setImageDrawNeedFullUpdateAfterResize then does nothing.
	 */
	private int widthOrig = -1;
	private int heightOrig = -1;

	/**
	 * Drawing surface used for every draw of this screen, both into the frame buffers and onto the
	 * screen; paint() recreates it with the camera's combined matrix whenever it is null.
	 */
	public Canvas bimg = null;
	/**
	 * Scratch bitmap where the current layer's lines and rectangles are rasterised before
	 * bimgBMP_Drawable draws them onto bimg.
	 */
	private Bitmap bimgBMP;
	/**
	 * Main composite buffer holding layer 1's copy plus layers 2 to 5; its texture is what paint()
	 * shows.
	 */
	private FrameBuffer frameBuffer;
	
	private TextureRegion frameBufferTexture;
	
	
	/**
	 * Layer 1 buffer, kept between updates, so an empty layer 1 still contributes its last content
	 * when layer 2's pass copies it.
	 */
	private FrameBuffer frameBuffer_1;
	private TextureRegion frameBufferTexture_1;

	private Drawable bimgBMP_Drawable;
	private Drawable myImage;


	
	/**
	 * Set when the layered buffers must be rebuilt; render() then calls game.paint(this) instead
	 * of advancing the clock, and update() resets it.
	 */
	public boolean paintRequest_UpdateMainFrameBuffer = true;
	/**
	 * While true, layer 1's buffer is cleared to opaque black and the background object is redrawn
	 * before layer 1's objects.
	 */
	private boolean cleanRequestOnFirstLayer = true;
	/**
	 * Per-layer repaint requests. paint() sets them all false after an update, and
	 * clearLayersBeforePaintAnimations only empties the layers from 2 to 5 whose request is true.
	 */
	public boolean paintRequestOnFirstLayer = true;
	public boolean paintRequestOnSecondLayer = true;
	public boolean paintRequestOnThirdLayer = true;
	public boolean paintRequestOnFourthLayer = true;
	public boolean paintRequestOnFifthLayer = true;
	
	
	/**
	 * Set for the duration of paint(); the clear methods do nothing while it is true.
	 */
	public boolean paintingInProgress = false;


	/**
	 * Thresholds, in the millisecond counter kept by render(), at which animation sub-cycles 1, 2
	 * and 3 fire; systemTick ends the cycle. All are set in show().
	 */
	private long systemTickDiv1 = 0;
	private long systemTickDiv2 = 0;
	private long systemTickDiv3 = 0;
	private long systemTick = 0;
	

	private float scaleFactor = 1.0f;
	
	
	private Typeface font = new Typeface();

	private boolean previousLayerBufferHasBeenDrawn = false;
	private boolean[] layerBufferHasBeenDrawn = new boolean[5];
	
	
	AnimatedDrawable animTEST;
	
	/**
	 * Index 0 marks that game.clock() ran in the current cycle, indexes 1 to 3 that
	 * clockAnimCycle(1..3) ran; all are reset together when time reaches systemTick.
	 */
	private boolean[] clockAndAnimCounter = new boolean[4];

	
	/**
	 * Builds the screen with the fade-out effect disabled and places one AnimatedDrawable at
	 * (20,20) on the animation stage; show() later gives it its looping movement.
	 */
	public JPanelDrawArea(VideoGameBL game1) {
			
		super(game1);
		
		disableFadeOutEffect = true;
		
		Drawable d=new Drawable(VideoGameBL.IMAGE_LIST_CHECK);
		animTEST= new AnimatedDrawable(d);
		animTEST.setPosition(20, 20);

		
		stageForAnimation.addActor(animTEST);

		
		if(DEBUG)
			game.debugPrint("JPanelDrawArea","w h "+width+" "+height );

	}


	/**
	 * pulisce i buffer di tutti i layer
	 */
	public void clearLayersBeforePaint() {
		// Skipped while painting, so update() never iterates a vector that is being emptied; the
		// background object is dropped as well.
		if(!paintingInProgress) {
			singleObjectToDraw=null;
			objectsToDraw.removeAllElements();
			objectsToDraw_SecondLayer.removeAllElements();
			objectsToDraw_ThirdLayer.removeAllElements();
			objectsToDraw_FourthLayer.removeAllElements();
			objectsToDraw_FifthLayer.removeAllElements();
		}
	}
	

	/**
	 * pulisce i buffer solo per fase di animazioni
	 */
	public void clearLayersBeforePaintAnimations() {
		if(!paintingInProgress) {
			// Layer 1 is emptied unconditionally here, while layers 2 to 5 keep their objects
			// unless their repaint request is set, so unchanged layers are redrawn from the same
			// list.
			objectsToDraw.removeAllElements();
			if(paintRequestOnSecondLayer==true) {
				objectsToDraw_SecondLayer.removeAllElements();
			}
			if(paintRequestOnThirdLayer==true) {
				objectsToDraw_ThirdLayer.removeAllElements();
			}	
			if(paintRequestOnFourthLayer==true) {
				objectsToDraw_FourthLayer.removeAllElements();
			}
			if(paintRequestOnFifthLayer==true) {
				objectsToDraw_FifthLayer.removeAllElements();
			}
		}
	}
	
	

	protected void onDraw(Canvas canvas, float delta) {
		
		// The order sets stacking: the cached layer buffer first, then the optional debug label,
		// then animated actors, then the UI stage on top.
		paint(canvas);
		
		if(VideoGameBL.DEBUG) {
			screenDrawingBatch.begin();			
			Label fpsLabel=new Label("fps: "+Gdx.graphics.getFramesPerSecond()+"(ck"+game.VGbackendThread.systemTick+") Mem "+((Gdx.app.getJavaHeap()/1000)));
			drawLabelOnPosition(screenDrawingBatch,fpsLabel, width-150, 10);
			screenDrawingBatch.end();
		}

		stageForAnimation.act(delta);
		stageForAnimation.draw();				
		
		stage.act(delta);
		stage.draw();		
		
		
	}
	/**
	 * disegna il main buffer solo se non e attualmente in modalita disegno (paintingInProgress=false), se e in disegno semplicemente
	 * disegna l'ultimo commit di frame buffer
	 */
	public void paint(Canvas canvas)	{
		
		// Both this screen's and the game's painting flags must be clear; otherwise the else
		// branch only shows the last committed buffer.
		if(paintingInProgress==false && this.game.paintingInProgress==false)	{
		
			paintingInProgress=true;
			
			// Buffers are rebuilt only on first use or on request; otherwise the existing
			// frameBuffer texture is shown unchanged.
			if(bimg==null || paintRequest_UpdateMainFrameBuffer==true) {
								
				if (JPanelDrawArea.DEBUG) {
					game.debugPrint("JPanelDrawArea",
							"---- paint(imageDrawNeedFullUpdate=TRUE) ");
				}
				
				if (bimg == null) {					
					bimg = new Canvas();
					bimg.getProjectionMatrix().set(cam.combined);					
				}

				if (bimgBMP == null) {
					bimgBMP = new Bitmap(width, height);					
				}
				
				if (bimgBMP_Drawable == null) {					
					bimgBMP_Drawable = new Drawable(bimgBMP);					
				}

				// Both frame buffers are created together at the current width and height, with a
				// depth buffer. onSizeChanged disposes them and nulls frameBuffer, so this block
				// recreates both at the new size.
				if (frameBuffer == null) {				
					
					frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width , height, true);					
					frameBufferTexture = new TextureRegion(frameBuffer.getColorBufferTexture());
			        frameBufferTexture.flip(false, true); // Frame buffers are flipped
			        
					frameBuffer_1 = new FrameBuffer(Pixmap.Format.RGB888, width , height, true);					
					frameBufferTexture_1 = new TextureRegion(frameBuffer_1.getColorBufferTexture());
			        frameBufferTexture_1.flip(false, true); // Frame buffers are flipped
			        			        
				}
				
				// update Fixed Objects 
				update();
				
				
				if (JPanelDrawArea.DEBUG)
					game.debugPrint("JPanelDrawArea",
							"paint() paintRequestOnFirstLayer SET to FALSE");
				// The update just done consumes every per-layer request.
				paintRequestOnFirstLayer = false;
				paintRequestOnSecondLayer = false;
				paintRequestOnThirdLayer = false;
				paintRequestOnFourthLayer = false;
				paintRequestOnFifthLayer = false;
								

			}
			
			if (JPanelDrawArea.DEBUG)
				game.debugPrint("JPanelDrawArea", "---- paint() FLASHING frameBuffer on SCREEN");
			

			// Draws the committed composite at the origin with a white tint, so its colours are
			// unchanged.
			bimg.begin();
			bimg.setColor(1, 1, 1, 1);
			bimg.draw(frameBufferTexture,0,0);
			bimg.end();

			paintingInProgress=false;
			
		
		
		} else {
			if (JPanelDrawArea.DEBUG)
				game.debugPrint("JPanelDrawArea",
						"---- paint(Graphics g) DISCARDED ");
			
			// bimg is null before the first paint and after a resize request, so nothing is drawn
			// then.
			if(bimg!=null) {
				bimg.begin();
				bimg.setColor(1, 1, 1, 1);
				bimg.draw(frameBufferTexture,0,0);
				bimg.end();
			}
		}

	}


	/**
	 * impagina gli oggetti sul una unica immagine 
	 */
	private synchronized void update() {

		if (JPanelDrawArea.DEBUG) {
			game.debugPrint("JPanelDrawArea", "---- update()");
		}
		
		int counter = 0;
		boolean bimgBMP_HasToDraw=false;
		
		Vector objectsDrawVector=null;

		// Pass k draws layer k+1. Layer 1 goes into frameBuffer_1; at k 1 the main frameBuffer
		// opens, layer 1's texture is copied into it, and layers 2 to 5 draw on top until it
		// closes at k 4. For example, with objects only in layers 1 and 3, frameBuffer_1 is
		// filled, copied into frameBuffer, and layer 3 is drawn over it, while layers 2, 4 and 5
		// add nothing.
		for(int k=0; k < 5;k++) { //serve per disegnare i layer uno sull'altro al fine di costruire una immagine che è la fusione dei frame buffer dei layer
			counter = 0;
			bimgBMP_HasToDraw=false;
			layerBufferHasBeenDrawn[k]=false;
			
			
			
			if(k==0) { //layer 1, serve per ripulire il layer
				objectsDrawVector=objectsToDraw;
			}
			if(k==1) {
				objectsDrawVector=objectsToDraw_SecondLayer;
			}
			if(k==2) {
				objectsDrawVector=objectsToDraw_ThirdLayer;
			}

			if(k==3) {
				objectsDrawVector=objectsToDraw_FourthLayer;
			}			
			
			if(k==4) {
				objectsDrawVector=objectsToDraw_FifthLayer;
			}			
			
			

			if(k==0) { //layer 1, serve per ripulire il layer
				// An empty layer 1 leaves frameBuffer_1 untouched, so the copy at k 1 reuses its
				// previous content.
				if(objectsDrawVector.size()>0) {
										
					frameBuffer_1.begin();
					
					if(JPanelDrawArea.DEBUG) {
						game.debugPrint("JPanelDrawArea",(k+1)+"------ using Layer 1 frameBuffer");											
					}
					
					if(cleanRequestOnFirstLayer==true) {
						Gdx.gl.glClearColor(0f, 0f, 0f, 1f);            
						Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); 	 
						
						if(JPanelDrawArea.DEBUG) {
							game.debugPrint("JPanelDrawArea",(k+1)+"------ Clear Layer 1 frameBuffer");											
						}
						
						
						//riporto l'immagine di sfondo se esiste
						if(this.singleObjectToDraw!=null) {
							
							if(JPanelDrawArea.DEBUG) {
								game.debugPrint("JPanelDrawArea",(k+1)+"------ draw Layer 1 singleObjectToDraw");											
							}							
							
							// The background goes in before layer 1's objects, so they cover it.
							bimg.begin();
							drawDrawableOnPosition(bimg,this.singleObjectToDraw,singleObjectToDrawX,singleObjectToDrawY);
							bimg.end();
						}
					}
				}

			} else if(k==1) {
				// The main buffer opens here whatever the layers contain and stays bound through k
				// 4.
				frameBuffer.begin();

				if(JPanelDrawArea.DEBUG) {
					game.debugPrint("JPanelDrawArea",(k+1)+"------ using main frameBuffer");											
				}
				
				
				if(JPanelDrawArea.DEBUG) {
					game.debugPrint("JPanelDrawArea","------ Flash Layer 1 frameBuffer on main frameBuffer");											
				}
				
				
				bimg.begin();
				
				bimg.setColor(1, 1, 1, 1);
				bimg.draw(frameBufferTexture_1,0,0);
				
				bimg.end();
			}
			
			
			
			// The batch opens only for a non-empty layer, and the bitmap is wiped to transparent
			// so shapes from earlier layers are not drawn again.
			if(objectsDrawVector.size()>0) {

				if (JPanelDrawArea.DEBUG)
					game.debugPrint("JPanelDrawArea","Layer"+(k+1)+"------ update painting " + objectsDrawVector.size() + " objects");
				
				
				bimg.begin();

				bimg.setColor(1, 1, 1, 1);
				bimgBMP.setColor(com.badlogic.gdx.graphics.Color.CLEAR);
				bimgBMP.fill();				
				previousLayerBufferHasBeenDrawn=true;
				layerBufferHasBeenDrawn[k]=true;
			}
			
			for (int i = 0; i < objectsDrawVector.size(); i++) {

				Object obj = objectsDrawVector.get(i);

				
				// Colours are reset to white before each object, so a bare Line2D or Rectangle is
				// drawn white.
				bimgBMP.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				bimg.setColor(com.badlogic.gdx.graphics.Color.WHITE);

				if(JPanelDrawArea.DEBUG_DRAWING) {
					game.debugPrint("JPanelDrawArea",counter+" ------ object to draw "+obj.getClass().getName());
				}
				
				if(Drawable.class.isInstance(obj)) {
					if(JPanelDrawArea.DEBUG_DRAWING) {
						game.debugPrint("JPanelDrawArea","------ draw Drawable");
					}					
					
					Drawable image =(Drawable)obj;
					drawDrawableOnPosition(bimg,image,0,0);
					
				} else
				if(Object[].class.isInstance(obj)) {
					Object[] objArray = (Object[])obj;

					//ogni elemento è un array di Object che al posizione 0 ha la classe da disegnare
					if(objArray.length==3 && objArray[0]!=null ) {						
						if(Drawable.class.isInstance(objArray[0]) ) {
							if(JPanelDrawArea.DEBUG_DRAWING) {
								game.debugPrint("JPanelDrawArea","------ draw Drawable (pos specified) on "+objArray[1]+" "+objArray[2]);
							}							
							Drawable image =(Drawable)objArray[0];																
							int x = (Integer)objArray[1];
							int y = (Integer)objArray[2];
							
							drawDrawableOnPosition(bimg, image,x,y);							
						}
						
					} else if(objArray.length>3 && objArray[0]!=null ) {
						
						// With four or more elements, indexes 1 and 2 are an offset and index 3 is
						// the Color. A Line2D has both ends shifted, while for a Rectangle the
						// offset replaces its own x and y, so {rect(5,5,10,4), 20, 30, c} outlines
						// 11 by 5 pixels at (20,30).
						int x = (Integer)objArray[1];
						int y = (Integer)objArray[2];
						
						if(Line2D.class.isInstance(objArray[0]) ) {
							if(JPanelDrawArea.DEBUG_DRAWING) {
								game.debugPrint("JPanelDrawArea","------ draw Line2D on "+objArray[1]+" "+objArray[2]);
							}
							
							Line2D line=(Line2D)objArray[0];							
							bimgBMP.setColor(((com.badlogic.gdx.graphics.Color)objArray[3]));
							bimgBMP.drawLine(line.x1+x,line.y1+y, line.x2+x,line.y2+y);
							bimgBMP_HasToDraw=true;
									

							
						} else if(Rectangle.class.isInstance(objArray[0]) ) {
							if(JPanelDrawArea.DEBUG_DRAWING) {
								game.debugPrint("JPanelDrawArea","------ draw Rectangle on "+x+" "+y+" color "+((com.badlogic.gdx.graphics.Color)objArray[3]).toString());
							}
							
							bimgBMP.setColor(((com.badlogic.gdx.graphics.Color)objArray[3]));
							Rectangle rect =(Rectangle)objArray[0];

							bimgBMP.drawRectangle(x,y, rect.width+1, rect.height+1);
							bimgBMP_HasToDraw=true;
														
						}
						
					}
				} else
					if(Line2D.class.isInstance(obj)) {
						Line2D line=(Line2D)obj;

						if(JPanelDrawArea.DEBUG_DRAWING) {
							game.debugPrint("JPanelDrawArea","------ draw Line2D ");
						}
						
						bimgBMP.setColor(com.badlogic.gdx.graphics.Color.WHITE);
						bimgBMP.drawLine(line.x1, line.y1,
								line.x2, line.y2);
						bimgBMP_HasToDraw=true;
												

					} else
						if(Rectangle.class.isInstance(obj)) {
							Rectangle rect=(Rectangle)obj;
							
							if(JPanelDrawArea.DEBUG_DRAWING) {
								game.debugPrint("JPanelDrawArea","------ draw Rectangle ");
							}
							
							// A bare rectangle uses its own x and y, and its width and height grow
							// by one, as in the array case.
							bimgBMP.drawRectangle(rect.x, rect.y, rect.width+1, rect.height+1);
							bimgBMP_HasToDraw=true;
							
						} else
							if(Label.class.isInstance(obj)) {
								
								Label label=(Label)obj;		
								
								
								if(JPanelDrawArea.DEBUG_DRAWING) {
									game.debugPrint("JPanelDrawArea","------ draw Label ");
								}
								
								drawLabelOnPosition( bimg,label,label.x, label.y);
								
							} else 
								if(AnimatedDrawable.class.isInstance(obj)) {
									
									AnimatedDrawable anim=(AnimatedDrawable)obj;
									drawAnimatedDrawableOnPosition(bimg,anim);
								
								}
				
				// Counts every element, drawn or not, and is used only in debug output.
				counter++;
			
			}
			
			//questa parte di codice pone l'animazione nello stage globale
			for (int i = 0; i < objectsToPlayAnimation.size(); i++) {

				Object obj = objectsToPlayAnimation.get(i);

				if (JPanelDrawArea.DEBUG_DRAWING) {
					game.debugPrint("JPanelDrawArea",counter+ " ------ object to play anim "+ obj.getClass().getName());
				}

				
				
				if (AnimatedDrawable.class.isInstance(obj)) {

					AnimatedDrawable anim = (AnimatedDrawable) obj;

					if (VideoGamePainter.DEBUG_LIBGDXANIM) {
						if (anim.getName() != null)
							System.out.println("JPanelDrawArea:Update: add actor " + anim.getName() + 
								" actions=" +anim.getActions().size);
					}

						
					
					// Only actors without a stage are added, so queuing the same actor again does
					// not add it twice.
					if (anim.getStage() == null) {									
						stageForAnimation.addActor(anim);
					}
																		
				}

			}
			
			// Clearing inside the layer loop means only pass k 0 sees queued actors; later passes
			// find the vector empty.
			objectsToPlayAnimation.clear();
			
			
			// The layer's shapes were rasterised into bimgBMP, which is drawn once here over the
			// layer's drawables, so a Rectangle listed before a Drawable still ends up above it.
			if(bimgBMP_HasToDraw==true) {
				
				bimgBMP_Drawable.draw(bimgBMP, 0, 0);
				drawDrawableOnPosition(bimg,bimgBMP_Drawable,0,0); //su bimgBMP_Drawable è stato fatto il comando draw bimgBMP
			}
			

			// Matches the begin() for non-empty layers; bimgBMP_HasToDraw can only be true when
			// that begin() ran.
			if(objectsDrawVector.size()>0) {
				bimg.end();
			}	
			
			// frameBuffer_1 opens only for a non-empty layer 1, so it closes under the same
			// condition; the main buffer closes after layer 5.
			if(k==0 && objectsDrawVector.size()>0) {
				if(JPanelDrawArea.DEBUG) {
					game.debugPrint("JPanelDrawArea","------ Closing Layer 1 frameBuffer");											
				}
				frameBuffer_1.end();
			} else if(k == 4) {
				if(JPanelDrawArea.DEBUG) {
					game.debugPrint("JPanelDrawArea","------ Closing Main Frame Buffer frameBuffer");											
				}
				frameBuffer.end();
			}
		}
		
		//fine ciclo disegno layer
			
		if(JPanelDrawArea.DEBUG) {
			if(JPanelDrawArea.DEBUG_ONLYFIRSTDRAW<0) {
				JPanelDrawArea.DEBUG=false;	
				JPanelDrawArea.DEBUG_DRAWING=false;	
			} else {
				JPanelDrawArea.DEBUG_ONLYFIRSTDRAW--;
			}
		}
	
		
		
		// Consumes the rebuild request, so the following frames reuse the buffers until a caller
		// raises it again.
		paintRequest_UpdateMainFrameBuffer=false;
		
		
	}

	@Override
	public void render (float delta) {
			
		try {
			
			// The delta is capped at 0.1 s and accumulated in milliseconds, so a long stall adds
			// at most 100 to time.
			float deltaTemp =Math.min(0.1f, delta);	//limita il delta massimo a 0.1 secondi
			time+=deltaTemp*1000;

			// While a rebuild is pending, the game paints this screen and the clock does not
			// advance that frame.
			if(this.paintRequest_UpdateMainFrameBuffer==true) {
				if (JPanelDrawArea.DEBUG) {
					game.debugPrint("JPanelDrawArea","---- render(Graphics g) FORCE DRAW FOR imageDrawNeedFullUpdate (paintRequestOnFrameBuffer) ");
				}
				game.paint(this);	
			} else {
				
				// At most one step fires per frame: game.clock() first, then animation cycles 1, 2
				// and 3 as time passes each threshold, then a reset once time reaches systemTick.
				// With thresholds 100, 200 and 300 and systemTick 400, the clock runs on the first
				// frame and cycle 1 on the next frame at or past 100 ms. The else-if chain lets
				// the reset come only after all three cycles have fired.
				if(!clockAndAnimCounter[0]) {					
					game.clock();
					clockAndAnimCounter[0]=true;
				} else {
					if(time>=systemTickDiv1 && !clockAndAnimCounter[1]) {
						game.clockAnimCycle(1);
						clockAndAnimCounter[1]=true;
					} else
					if(time>=systemTickDiv2 && !clockAndAnimCounter[2]) {						
						game.clockAnimCycle(2);
						clockAndAnimCounter[2]=true;
					} else
					if(time>=systemTickDiv3 && !clockAndAnimCounter[3]) {						
						game.clockAnimCycle(3);
						clockAndAnimCounter[3]=true;
					} else
					if(time>=systemTick) {
						time=0;
						
						for(int i=0;i<clockAndAnimCounter.length;i++) {
							clockAndAnimCounter[i]=false;
						}
						
					}
					
				}	
			}
			
			
			// Draws every frame, whether or not the clock advanced.
			this.onDraw(bimg,deltaTemp);
			
			fadeOutEffect();
								
			
		} catch (Exception e) {
			// Any exception in the frame goes to the game's error handler instead of leaving
			// render().
			game.onError(e);
		}
		
		return;
	}

	public void repaint() {
		
		
		if(paintingInProgress) {
		
		
		}
		
		
		
	}



	/**
	 * Returns the live layer vector rather than a copy, so callers add objects to it directly
	 * between paints.
	 */
	public Vector getObjectsToDraw() {
		return objectsToDraw;
	}


	public Vector getObjectsToDraw_SecondLayer() {
		return objectsToDraw_SecondLayer;
	}

	public Vector getObjectsToDraw_ThirdLayer() {
		return objectsToDraw_ThirdLayer;
	}
	public Vector getObjectsToDraw_FourthLayer() {
		return objectsToDraw_FourthLayer;
	}
	public Vector getObjectsToDraw_FifthLayer() {
		return objectsToDraw_FifthLayer;
	}

	

	@Override
	public void show () {
		super.show();
		// The thresholds come from the backend thread's tick by integer division: a systemTick of
		// 400 with CLOCKCYCLENUMFORANIMATION 3 gives 100, 200 and 300.
		systemTick=game.VGbackendThread.systemTick;

		systemTickDiv1=systemTick/(SimpleGameSession.CLOCKCYCLENUMFORANIMATION+1);
		systemTickDiv2=systemTickDiv1*2;
		systemTickDiv3=systemTickDiv1*3;
		
		if(DEBUG)
			game.debugPrint("JPanelDrawArea.show()","systemTick "+systemTick+" "+systemTickDiv1+" "+systemTickDiv2+" "+systemTickDiv3);
		
		// The test actor moves to (200,200) over 5 seconds and back to (20,20), forever; each call
		// to show() adds another such action.
		animTEST.addAction(Actions.sequence(   
			      Actions.forever( Actions.sequence(
			    		  							Actions.moveTo(200, 200, 5), 
			    		  							Actions.moveTo(20, 20, 5)
			    		) )
			    
			));

	}
	
	
	@Override
	public void onSizeChanged(int w, int h, int oldw,
			int oldh) {

		super.onSizeChanged(w, h, oldw,oldh);
		
		// The new size is kept so setImageDrawNeedFullUpdateAfterResize can restore width and
		// height.
		widthOrig=w;
		heightOrig=h;
		

		if (bimg != null)
			bimg.getProjectionMatrix().set(cam.combined);

		// A non-null frameBuffer means paint() already made both buffers and the bitmap objects,
		// so all four are disposed; nulling frameBuffer makes paint() recreate them at the new
		// size.
		if (frameBuffer != null) {
			frameBuffer.dispose();
			frameBuffer_1.dispose();
			bimgBMP.dispose();
			bimgBMP_Drawable.dispose();
		}
		frameBuffer=null;
		bimgBMP=null;
		bimgBMP_Drawable=null;

		if (JPanelDrawArea.DEBUG) {
			game.debugPrint("JPanelDrawArea.onSizeChanged","w h "+width+" "+height );
		}
		// Also drops bimg and requests a full repaint of every layer.
		setImageDrawNeedFullUpdateAfterResize();

	}

	/**
	 * se lo scale factor è diverso da 1 si ridimensiona in base alla risoluzione del dispositivo divisa per lo scale factor
	 */
	@Override
	public void resize(int widthParam, int heightParam) {
				        
		// With a scale factor other than 1, the passed size is ignored and the device resolution
		// is divided instead: 1920 by 1080 at factor 2 becomes 960 by 540.
		if(getScaleFactor()!=1) {			
			super.resize((int)(this.width_DeviceRes/scaleFactor),(int)(this.height_DeviceRes/scaleFactor));			
		} else {			
			super.resize(widthParam, heightParam);
		}
				
	}

	/**
	 * Forces a new drawing surface, a full rebuild and a layer 1 clear on the next paint.
	 */
	public void setImageDrawInit() {
		bimg = null;		
		setImageDrawNeedFullUpdate(true);	

		cleanRequestOnFirstLayer =true;

	}

	public void setImageDrawNeedFullUpdate(boolean b) {

		this.paintRequest_UpdateMainFrameBuffer = b;	

		if (JPanelDrawArea.DEBUG && this.paintRequest_UpdateMainFrameBuffer) {
			game.debugPrint("JPanelDrawArea","paintRequestOnFrameBuffer " + b);
		}
	}

	/**
	 * questo mi imposta il resize e quindi la relativa creazione della istanza del bimg che
	 * serve per ridimensionare
	 */
	public void setImageDrawNeedFullUpdateAfterResize() {
		
		if(JPanelDrawArea.DEBUG) {
			game.debugPrint("JPanelDrawArea.setImageDrawNeedFullUpdateAfterResize scaleFactor "+this.scaleFactor);
		}
		// Before the first onSizeChanged there is no size to restore, so nothing is requested.
		if(widthOrig==-1) {
			return;
		}
		
		

		bimg = null;
		cleanRequestOnFirstLayerBuffer(true);		
		setPaintRequestOnAllLayers();
		setImageDrawNeedFullUpdate(true);			

		width=widthOrig;
		height=heightOrig;
		
	}

	/**
	 * scateno un paint su tutti i layer
	 */
	public void setPaintRequestOnAllLayers() {
		this.paintRequestOnFirstLayer = true;		
		this.paintRequestOnSecondLayer = true;
		this.paintRequestOnThirdLayer = true;
		this.paintRequestOnFourthLayer = true;		
		this.paintRequestOnFifthLayer = true;
		
		setImageDrawNeedFullUpdate(true);
		
		
		// Every actor on the animation stage, the test actor included, is hidden.
		for(Actor act:stageForAnimation.getActors()) {
			act.setVisible(false);
		}


		if (JPanelDrawArea.DEBUG) {
			game.debugPrint("SimpleStrategyGameBL","onTouch() setPaintRequestOnAllLayers SET to TRUE");

			// Re-arms the debug countdown so that the next rebuilds are logged; this happens only
			// when DEBUG is already on.
			JPanelDrawArea.DEBUG_ONLYFIRSTDRAW=5;
			JPanelDrawArea.DEBUG=true;
		}

	}
	


	/**
	 * Like setPaintRequestOnAllLayers, but leaves layer 1's request and the animation actors as
	 * they are.
	 */
	public void setPaintRequestOnUserSelectionLayers() {
		this.paintRequestOnSecondLayer = true;
		this.paintRequestOnThirdLayer = true;
		this.paintRequestOnFourthLayer = true;		
		this.paintRequestOnFifthLayer = true;
		
		setImageDrawNeedFullUpdate(true);
		
		if (JPanelDrawArea.DEBUG) {
			game.debugPrint("SimpleStrategyGameBL","onTouch() setPaintRequestOnUserSelectionLayers SET to TRUE");

			JPanelDrawArea.DEBUG_ONLYFIRSTDRAW=5;
			JPanelDrawArea.DEBUG=true;
		}

	}
	
	/**
	 * Requests a repaint of layers 3 to 5 only, plus a rebuild.
	 */
	public void setPaintRequestOnAnimationLayers() {
		this.paintRequestOnThirdLayer = true;
		this.paintRequestOnFourthLayer = true;		
		this.paintRequestOnFifthLayer = true;
		
		setImageDrawNeedFullUpdate(true);
	}

	
	/**
	 * imposta la pulizia del frame buffer del layer 1
	 * @param b true per pulire il layer 1 al prossimo disegno
	 */
	public void cleanRequestOnFirstLayerBuffer(boolean b) {
		
		if(JPanelDrawArea.DEBUG) {
			game.debugPrint("JPanelDrawArea","cleanRequestOnFirstLayer " + b);
		}
		cleanRequestOnFirstLayer=b;
				
	}



	public Drawable getSingleObjectToDraw() {
		return singleObjectToDraw;
	}

	public void setSingleObjectToDraw(Drawable img) {
		setSingleObjectToDraw(img, 0, 0);
	}
	
	public void setSingleObjectToDraw(Drawable img,int posx,int posy) {
		this.singleObjectToDraw = img;
		
		singleObjectToDrawX=posx;
		singleObjectToDrawY=posy;
	}
	

	/**
	 * A half-open test: a square at x 10 with width 5 spans 10 to 14, so x 15 is outside, and a
	 * zero or negative width or height never matches.
	 */
	public static boolean isPositionInsideSquare(int posx,int posy,int squarex,int squarey,int squarew,int squareh) {
		
		if( ((posx>=squarex) && posx < (squarex + squarew)) && ((posy>=squarey) && posy < (squarey + squareh)) ) {
			return true;
		}
		
		return false;
		
	}
	
	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
	

	public int getOrientation() {		
		return 0;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}
	

	/**
	 * Takes effect at the next resize(), which reads it.
	 */
	public void setScaleFactor(float _scaleFactor) {
		
		scaleFactor=_scaleFactor;
		
	}


}
