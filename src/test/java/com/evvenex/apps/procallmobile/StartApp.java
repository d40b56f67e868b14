/*
 * Runs by hand and starts the app as a device would. AppDriver brings up the server and the
 * service, and SplashScreen is launched and must lead to LoginActivity. The login screen's visible
 * text is then printed as an indented tree and, with native graphics, drawn into a PNG.
 */
package com.evvenex.apps.procallmobile;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.ui.LoginActivity;
import com.evvenex.apps.procallmobile.ui.SplashScreen;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches the
 * app from its launcher activity as a device would, prints what the screen shows and, where
 * Robolectric's native graphics run (-Drobolectric.graphicsMode=NATIVE), writes a PNG of it to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		System.out.println("Stand-in server: " + driver.http() + " and " + driver.https());
		// setup() runs the splash screen through resume, and driver.next then takes the
		// LoginActivity it starts.
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Fails if the splash screen opens any other activity.
		Activity screen = driver.next(LoginActivity.class);
		View root = screen.getWindow().getDecorView();
		print(root, "");
		// In other graphics modes only the text tree is printed, and the driver is still closed.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			System.out.println("Screen picture: only with -Drobolectric.graphicsMode=NATIVE");
			driver.close();
			return;
		}
		// Lays the view tree out at a fixed 480 by 800 pixels, the same size as the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// ARGB_8888 keeps full colour and alpha for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen picture: " + png.getAbsolutePath());
		driver.close();
	}

	private static void print(View view, String indent) {
		// Hidden and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text field shows its hint in brackets, so an empty field with hint H prints
			// "EditText: (H)".
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level of the tree adds two spaces of indent.
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
