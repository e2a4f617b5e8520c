package com.cyrinix.magazine.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cyrinix.magazine.MagazineTestBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class MainActivityTest extends MagazineTestBase {

	@Test
	public void startShowsPageOne() throws Exception {
		start();
		Bitmap page = render();
		idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals("Page 1", ((TextView) activity.findViewById(R.id.text_index)).getText().toString());
		// The cream page, with its text box (dark red) and audio player (slate) drawn into it.
		assertColor(0xF5F0DC, page.getPixel(160, 230));
		assertColor(0x8B0000, page.getPixel(150, 157));
		assertColor(0x353D48, page.getPixel(70, 390));
	}
}
