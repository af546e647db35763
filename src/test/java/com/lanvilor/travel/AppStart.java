package com.lanvilor.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start (not a test): `mvn -q test -Dtest=AppStart`. Starts the replacement server,
 * launches the app as the phone's launcher would, follows it to the screen it settles on,
 * prints that screen's name and texts, and draws it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		while (true) {
			Intent next = waitForNext(screen);
			if (next == null) {
				break;
			}
			screen = open(next);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		print(root);
		System.out.println("picture: " + draw(root, new File("target/start.png")));
	}

	/** The texts on the screen, in view order (pages scrolled off it left out). */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			System.out.println("  " + ((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The next screen the app starts by itself within four seconds, or null. */
	private static Intent waitForNext(Activity screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 4000;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static String draw(View root, File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
