import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts FireBall in MicroEmulator headless, under its MIDlet class loader as on a phone, presses
 * the phone's keys and reads or sets the game's fields by name. Sets and calls run on the event
 * thread, between paints and key events, as the game's own handlers do.
 */
class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5, NUM2 = '2',
			NUM5 = '5', NUM6 = '6', NUM8 = '8';
	static final int MAIN_MENU = 2, GAME_SCREEN = 4, SETTING_SCREEN = 5, HELP_SCREEN = 6,
			ABOUT_SCREEN = 7, CONTINUE_SCREEN = 8, SHOW_HIGH_SCORE_SCREEN = 9;
	static final int FONT = 0xF0F0F0;

	private static Phone last;

	final MIDlet midlet;
	final Display display;
	final Object canvas;

	/** Starts the MIDlet and waits for the main menu after the two splash screens. */
	Phone() throws Exception {
		if (last != null) {
			// the game loop of the previous test's MIDlet would run on beside this one
			field(last.canvas.getClass(), "threadStopped").set(last.canvas, Boolean.TRUE);
		}
		Headless.main(new String[] { "--quiet", "FireBall" });
		midlet = MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		sync();
		canvas = display.getCurrent();
		last = this;
		waitFor("screenState", MAIN_MENU);
		Thread.sleep(50); // for the splash thread to end, as it does before a player's first key
	}

	/** Runs a task on the event thread, after every event queued so far, and returns its result. */
	<T> T onEvents(final Callable<T> task) throws Exception {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		display.callSerially(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		done.await(5, TimeUnit.SECONDS); // a MIDlet that has exited runs no more events
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		}
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		}
		return (T) result[0];
	}

	/** Lets every event queued so far, and the repaint it asks for, run. */
	void sync() throws Exception {
		onEvents(() -> null);
		onEvents(() -> null);
	}

	/** Presses and releases each key in turn, then lets the game handle them and repaint. */
	void press(int... keys) throws Exception {
		for (int key : keys) {
			down(key);
			up(key);
		}
		sync();
	}

	void down(int key) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
	}

	void up(int key) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(key);
	}

	/** Pauses a running game with the right soft key; the game loop then leaves the ball alone. */
	void pause() throws Exception {
		press(RIGHT_SOFT);
		Thread.sleep(100); // for the game loop to finish the frame it was in
	}

	/** Makes every roll of the game's random numbers give k. */
	void roll(final int k) throws Exception {
		set("random", new Random() {
			public int nextInt() {
				return k;
			}
		});
	}

	/** Collects the colour at (x, y) of every frame the phone shows from now on. */
	Set<Integer> watch(final int x, final int y) throws Exception {
		final Set<Integer> seen = Collections.synchronizedSet(new HashSet<Integer>());
		EmulatorContext context = (EmulatorContext) field(J2SEDeviceDisplay.class, "context")
				.get(DeviceFactory.getDevice().getDeviceDisplay());
		context.getDisplayComponent().addDisplayRepaintListener(image -> seen
				.add(((BufferedImage) ((J2SEMutableImage) image).getImage()).getRGB(x, y) & 0xFFFFFF));
		return seen;
	}

	Displayable current() {
		return display.getCurrent();
	}

	Object get(String name) throws Exception {
		return field(canvas.getClass(), name).get(canvas);
	}

	long num(String name) throws Exception {
		Object v = get(name);
		return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).longValue();
	}

	boolean is(String name) throws Exception {
		return num(name) == 1;
	}

	void set(final String name, final Object value) throws Exception {
		onEvents(() -> {
			Field f = field(canvas.getClass(), name);
			Object v = value;
			if (v instanceof Integer && f.getType() == byte.class) {
				v = Byte.valueOf(((Integer) v).byteValue());
			} else if (v instanceof Integer && f.getType() == long.class) {
				v = Long.valueOf(((Integer) v).longValue());
			}
			f.set(canvas, v);
			return null;
		});
	}

	Object call(final String name, final Object... args) throws Exception {
		return onEvents(() -> invoke(canvas, name, args));
	}

	static Object invoke(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A new instance of one of the game's classes, as the MIDlet's class loader has it. */
	Object make(String className, Object... args) throws Exception {
		Class c = canvas.getClass().getClassLoader().loadClass(className);
		Constructor k = c.getDeclaredConstructors()[0];
		k.setAccessible(true);
		return k.newInstance(args);
	}

	static Object read(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	static Field field(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The colour at (x, y) of the screen that the game paints now. */
	int pixel(final int x, final int y) throws Exception {
		return onEvents(() -> {
			Image img = Image.createImage(176, 220);
			invoke(canvas, "paint", img.getGraphics());
			int[] rgb = new int[1];
			img.getRGB(rgb, 0, 1, x, y, 1, 1);
			return rgb[0] & 0xFFFFFF;
		});
	}

	/** Waits up to ten seconds for a field of the canvas to take a value. */
	void waitFor(String name, long value) throws Exception {
		waitFor(() -> num(name) == value);
		if (num(name) != value) {
			throw new AssertionError(name + " is " + num(name) + ", not " + value);
		}
	}

	/** Waits up to ten seconds for a condition; returns whether it came true. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		return condition.call();
	}
}
