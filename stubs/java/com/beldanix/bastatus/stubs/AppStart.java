/*
 * Stand-in for the phone that starts the app: its host here is Robolectric. With the BA API
 * stand-in running and ba.api.url pointing at it, it starts the launcher (MainActivity), runs the
 * BAService that the app asks for (Robolectric does not run services by itself), waits until the
 * airports are stored and the front page's picture shows, and writes the screen to
 * target/screen.png. The README's start command runs it: mvn -q test -Dtest=AppStart
 */
package com.beldanix.bastatus.stubs;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.beldanix.bastatus.bastatus.ApplicationController;
import com.beldanix.bastatus.bastatus.Database.AirportsContract.AirportsEntry;
import com.beldanix.bastatus.bastatus.Database.DatabaseManager;
import com.beldanix.bastatus.bastatus.MainActivity;
import com.beldanix.bastatus.bastatus.R;
import com.beldanix.bastatus.bastatus.Service.BAService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BaApiStub api = BaApiStub.start(0);
        System.setProperty(ApplicationController.API_URL_PROPERTY, api.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent service = shadowOf(activity).getNextStartedService();
            Robolectric.buildIntentService(BAService.class, service).create().handleIntent();
            ImageView picture = (ImageView) activity.findViewById(R.id.full_screen);
            long deadline = System.currentTimeMillis() + 30000;
            while (airports() < api.airportCount() || picture.getDrawable() == null) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("the airports or the front page's picture did not arrive");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            View window = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(screen));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("App started: " + airports() + " airports stored, front page in target/screen.png");
        } finally {
            api.stop();
        }
    }

    /** The rows of the airports table. */
    public static long airports() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            return DatabaseUtils.queryNumEntries(databaseManager.openDatabase(), AirportsEntry.TABLE_NAME);
        } finally {
            databaseManager.closeDatabase();
        }
    }
}
