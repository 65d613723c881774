package com.beldanix.bastatus.bastatus;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Fragment.ListFragment;
import com.beldanix.bastatus.stubs.BaApiStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app's launcher in Robolectric, with the BA API stand-in running and ba.api.url
 * pointing at it, and drives its screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static BaApiStub api;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startApi() throws Exception {
        api = BaApiStub.start(0);
        // Must be set before the app's first request, because the queue reads the property only
        // once, when it is built.
        System.setProperty(ApplicationController.API_URL_PROPERTY, api.url());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void startApp() {
        // setup runs create, start and resume. Window focus lets clicks behave as on a device.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        // As on a phone, the window in front is visible (Robolectric leaves it hidden) and focused.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs the work that was posted during start-up, such as the front page's fragment
        // transaction.
        ShadowLooper.idleMainLooper();
    }

    /** BaDbHelper keeps its instance in a static field, which would outlive this test's app. */
    @After
    public void forgetDatabaseHelper() throws Exception {
        // The name must match BaDbHelper's private field, or every test fails here.
        Field instance = BaDbHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        // 20000 ms gives 20 seconds before giving up.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Short sleep so the network and service threads can progress between looper runs.
            Thread.sleep(10);
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void selectTab(int position) {
        // Child 0 of a TabLayout is its strip, holding one view per tab. Clicking that view
        // selects the tab as a tap does.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the list of flights and gives each card's carrier and number, in order. */
    protected List<String> awaitCards() throws Exception {
        await("the list of flights", () -> screen() instanceof ListFragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listofairlines);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder for each row reads every card, not only the rows that are laid out on
            // screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            cards.add(((TextView) holder.itemView.findViewById(R.id.list_item_airline_number)).getText().toString());
        }
        return cards;
    }

    /** A tap on the card at that place in the list. */
    protected void tapCard(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listofairlines);
        View card = list.getLayoutManager().findViewByPosition(position);
        // The centre of the card, so findChildViewUnder finds it.
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        // A down and an up at the same point 10 ms apart count as a single tap for
        // RecyclerItemClickListener's GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
