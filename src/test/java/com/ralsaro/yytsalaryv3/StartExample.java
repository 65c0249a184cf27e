package com.ralsaro.yytsalaryv3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import testing.AppRun;

/**
 * The start: the backend stand-in, then the launcher as Android starts it. Prints the texts on
 * screen and saves a screenshot under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in at " + AppRun.server().baseUrl());
		Activity launcher = AppRun.launch();
		Activity screen = launcher.isFinishing() ? AppRun.next() : launcher;
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts: " + AppRun.texts(screen.getWindow().getDecorView()));
		System.out.println("Screenshot: " + AppRun.screenshot(screen, "start").getAbsolutePath());
	}
}
