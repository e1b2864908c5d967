package CalviNix;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * libGDX for tests, without a window: a headless application (files, natives, mock audio and
 * graphics) and a GL20 whose calls do nothing and return 0 / false / null, so textures can be
 * built. Shaders compile and link and frame buffers are complete, so sprite batches, stages and
 * frame buffers (the screens) can be built too. Started once per JVM; call start() from a
 * @BeforeClass.
 */
public class HeadlessGdx {
	private static HeadlessApplication application = null;

	public static synchronized void start() {
		if (application != null) return;
		application = new HeadlessApplication(new ApplicationAdapter() {
		}, new HeadlessApplicationConfiguration());
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					// ShaderProgram wants a shader and a program (not 0), compiled and linked
					if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
					if ((name.equals("glGetShaderiv") && (Integer) args[1] == GL20.GL_COMPILE_STATUS)
							|| (name.equals("glGetProgramiv") && (Integer) args[1] == GL20.GL_LINK_STATUS)) {
						((IntBuffer) args[2]).put(0, 1);
						return null;
					}
					if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == void.class || !type.isPrimitive()) return null;
					if (type == float.class) return 0f;
					if (type == long.class) return 0L;
					return 0;
				});
	}

	/** the first label under group, at any depth, showing this text (trimmed), or null */
	public static Label findLabel(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label && ((Label) actor).getText().toString().trim().equals(text)) return (Label) actor;
			if (actor instanceof Group) {
				Label label = findLabel((Group) actor, text);
				if (label != null) return label;
			}
		}
		return null;
	}

	/**
	 * a touch on the actor, as the stage hands it on: down to the actor, up to the listeners that
	 * took the touch focus on the way down (an actor out of a stage gets it itself)
	 */
	public static void tap(Actor actor) {
		if (actor == null) throw new AssertionError("no actor to tap");
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.touchDown);
		actor.fire(event);
		if (actor.getStage() != null) {
			actor.getStage().touchUp(0, 0, 0, 0);
			return;
		}
		event = new InputEvent();
		event.setType(InputEvent.Type.touchUp);
		actor.fire(event);
	}
}
