package com.zenrelia.sfv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrelia.sfv.view.InitAppView;
import com.zenrelia.sfv.view.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@After
	public void tearDown() {
		App.stopServer();
	}

	@Test
	public void unlockedAndSyncedOpensHome() throws Exception {
		App.pronto();
		Main main = App.home();
		System.out.println("== Home ==\n" + Ui.texts(main.getWindow().getDecorView()));
	}

	@Test
	public void freshInstallOpensTheTermsScreen() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InitAppView.class.getName(), next.getComponent().getClassName());
	}
}
