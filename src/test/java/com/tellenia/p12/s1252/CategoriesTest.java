package com.tellenia.p12.s1252;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.CategoryListActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.ProductListActivity;
import com.tellenia.p12.s1252.Service.CategoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreTestRunner.class)
public class CategoriesTest {

    @Test
    public void rootListOpensViewAllSubcategoriesAndLeafProducts() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // Drawer position 1 is the categories entry; the row view built by getView is what
        // performItemClick receives.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // Idles the main looper so the work posted by the drawer click runs before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Categorías", main.getSupportActionBar().getTitle());
        ListView list = rows(main, "Ver todo", "Ropa", "Calzado", "Accesorios");

        Intent all = click(main, list, 0);
        assertEquals(ProductListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(-1L, all.getLongExtra("category_id", 0));
        assertFalse(all.getBooleanExtra("start_with_offset", true));
        assertEquals("Tienda", all.getStringExtra("category_title"));

        // Calzado (id 2) has no subcategories, so its row opens the product list directly.
        Intent leaf = click(main, list, 2);
        assertEquals(ProductListActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals(2L, leaf.getLongExtra("category_id", 0));
        assertEquals("Calzado", leaf.getStringExtra("category_title"));

        // Ropa (id 1) has children, so its row opens another category list with its id under
        // "subcategory".
        Intent parent = click(main, list, 1);
        assertEquals(CategoryListActivity.class.getName(), parent.getComponent().getClassName());
        assertEquals(1L, parent.getLongExtra("subcategory", 0));
        ActivityController<CategoryListActivity> subController =
                Robolectric.buildActivity(CategoryListActivity.class, parent).setup();
        CategoryListActivity sub = subController.get();
        assertEquals("Ropa", sub.getSupportActionBar().getTitle());
        ListView subList = rows(sub, "Ver todo", "Poleras", "Pantalones");
        // "View all" here lists the parent's products under its title.
        Intent subAll = click(sub, subList, 0);
        assertEquals(1L, subAll.getLongExtra("category_id", 0));
        // This title is read as a CharSequence extra and compared through toString().
        assertEquals("Ropa", subAll.getCharSequenceExtra("category_title").toString());
        subController.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    @Test
    public void subcategoriesAnsweredWithNoBodyLeaveAnEmptyList() {
        CategoryService store = ImpulsoApplication.REST_CATEGORY_SERVICE;
        List<Callback<Object>> held = new ArrayList<>();
        // Waits.holding wraps the real service so that getSubcategories calls keep their callbacks
        // in held instead of being answered. The original service is put back in finally even if
        // setup throws.
        ImpulsoApplication.REST_CATEGORY_SERVICE = Waits.holding(CategoryService.class, store, "getSubcategories", held);
        CategoryListActivity sub;
        try {
            Intent intent = new Intent().putExtra("subcategory", 1L).putExtra("category_title", "Ropa");
            sub = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        } finally {
            ImpulsoApplication.REST_CATEGORY_SERVICE = store;
        }
        // A success with a null body hides the spinner and sets no adapter, so the list stays
        // empty.
        held.get(0).success(null, null);
        assertEquals(View.GONE, sub.findViewById(R.id.fragment_categories_spinner).getVisibility());
        assertNull(((ListView) sub.findViewById(R.id.category_list_view)).getAdapter());
    }

    private static ListView rows(Activity activity, String... names) {
        final ListView list = (ListView) activity.findViewById(R.id.category_list_view);
        // Categories arrive asynchronously from the store, so the adapter is awaited before its
        // rows are counted.
        Waits.until(() -> list.getAdapter() != null);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.adapter_category_name)).getText().toString());
        }
        return list;
    }

    private static Intent click(Activity activity, ListView list, int position) {
        // Clicks the row view itself, so the row's own listener handles it rather than the list's
        // item click.
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
