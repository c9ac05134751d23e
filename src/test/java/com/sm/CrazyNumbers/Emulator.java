package com.sm.CrazyNumbers;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import scoreserver.ScoreServer;

/**
 * Starts the game once per test run in the headless emulator, as the README's start command
 * does in a window, with the score-server stand-in as the JVM's HTTP proxy.
 */
public final class Emulator {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;
	public static ScoreServer server;

	/** The running MIDlet; the first call starts the emulator. */
	public static synchronized ApplicationMidlet start() throws Exception {
		if (server == null) {
			System.setProperty("java.awt.headless", "true");
			server = new ScoreServer(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "640", "480",
					"--rms", "memory", ApplicationMidlet.class.getName()});
		}
		waitUntil(() -> ApplicationMidlet.midlet != null && ApplicationMidlet.midlet.display != null
				&& ApplicationMidlet.midlet.display.getCurrent() != null);
		return ApplicationMidlet.midlet;
	}

	/** Gets past the splash, as a player does with a key, and waits for the images to load. */
	public static GameScreen gameScreen() throws Exception {
		ApplicationMidlet midlet = start();
		waitUntil(() -> {
			if (midlet.display.getCurrent() instanceof LogoCanvas) {
				((LogoCanvas) midlet.display.getCurrent()).keyPressed(FIRE);
			}
			return midlet.display.getCurrent() == midlet.frozenCanvas;
		});
		waitUntil(() -> (Boolean) get(midlet.frozenCanvas, "rendered") && (Boolean) get(midlet.frozenCanvas, "loaded"));
		return midlet.frozenCanvas;
	}

	/** A key pressed and let go, as on the phone. */
	public static void press(GameScreen screen, int key) {
		screen.keyPressed(key);
		screen.keyReleased(key);
	}

	public static Object get(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits up to ten seconds for the condition. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
