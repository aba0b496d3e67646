/*
 * Starts MainActivity at a fixed screen size and waits until every home section has content. It
 * then prints the title, the drawer entries, the promotion and product names, and the products in
 * the grid. Finally it draws the whole window into a PNG file.
 */
package com.tellenia.p12.s1252;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Adapter.NavDrawerItem;
import com.tellenia.p12.s1252.Model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start command (README): launches MainActivity against the store stand-in, prints what the
 * home screen shows and saves a screenshot to target/home.png. Run with -Dtest=AppLauncher.
 */
@RunWith(StoreTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout promotions = (LinearLayout) activity.findViewById(R.id.fragment_home_promotions_linear_layout);
        final LinearLayout mostViewed = (LinearLayout) activity.findViewById(R.id.most_viewed_linear_layout);
        final LinearLayout featured = (LinearLayout) activity.findViewById(R.id.featured_linear_layout);
        final GridView grid = (GridView) activity.findViewById(R.id.fragment_home_product_list);
        // If the grid wraps its adapter with a header row, its first getNumColumns() positions are
        // header cells. A count above that number then means at least one product has arrived.
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return promotions.getChildCount() > 0 && mostViewed.getChildCount() > 0
                        && featured.getChildCount() > 0 && grid.getAdapter() != null
                        && grid.getAdapter().getCount() > grid.getNumColumns();
            }
        });

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        List<String> drawerItems = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each drawer entry must be a NavDrawerItem, or this cast fails.
            drawerItems.add(((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        System.out.println("Drawer: " + drawerItems);
        System.out.println("Promotions: " + texts(promotions, R.id.adapter_promotion_title));
        System.out.println("Most viewed: " + texts(mostViewed, R.id.adapter_product_name));
        System.out.println("Featured: " + texts(featured, R.id.adapter_product_name));
        List<String> products = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The instanceof check skips every position whose item is not a Product, such as
            // header cells, which return null.
            if (grid.getAdapter().getItem(i) instanceof Product) {
                products.add(((Product) grid.getAdapter().getItem(i)).getName());
            }
        }
        System.out.println("Products: " + products);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view. NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * This collects the text of the view with the given id from each direct child, and skips
     * children that lack that view.
     */
    private static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = (TextView) group.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
