/*
 * Drives ExampleActivity end to end under Robolectric. It starts the activity with the URL
 * property as the extra and pumps the main looper until the progress dialog closes or forty
 * seconds pass. It then clicks the Response tab and prints the tabs, the selected tab and either
 * the latest toast or the page text.
 */
package com.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs ExampleActivity under Robolectric on the URL in -Dexample.url and prints what it shows:
 * mvn -q test -Dtest=ExampleRun -Dexample.url=http://127.0.0.1:8000/README.md
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class);
		intent.putExtra(ExampleActivity.EXTRA_URL, System.getProperty("example.url"));
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
		// HttpApp closes its dialog once the result is in.
		long end = System.currentTimeMillis() + 40000;
		// Each idle runs what the background request posted to the main looper; the sleep gives
		// the network thread time.
		while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		((ViewGroup) activity.indicator.getChildAt(0)).getChildAt(ExampleActivity.RESPONSE_PAGE).performClick();

		System.out.println("Tabs: " + String.join(" | ", activity.titles));
		System.out.println("Selected tab: " + activity.titles[activity.indicator.getPage()]);
		String toast = ShadowToast.getTextOfLatestToast();
		// A toast means HttpApp reported a failure, in which case the page text would be only its
		// title.
		System.out.println(toast != null ? "Toast: " + toast
				: "Page text:\n" + activity.pages[ExampleActivity.RESPONSE_PAGE].getText());
	}
}
