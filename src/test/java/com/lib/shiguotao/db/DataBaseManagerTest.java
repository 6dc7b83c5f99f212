/*
 * Tests DataBaseManager's write, query, paging and delete helpers on SGTDao objects from
 * DaoManager, inside Robolectric's Android runtime. setUp installs a fresh AppHelper in AppManager
 * before DaoManager.init on every test. AppHelper.onCreate makes no tables, so each table comes
 * into being only through getDao. Tests that need rows call filled, which writes four Items: three
 * with progress 1 and one with progress 2. Each test uses its own table name, so the row counts
 * and title lists of one test never include rows from another.
 */
package com.lib.shiguotao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.lib.shiguotao.manager.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DaoManager and DataBaseManager over an app's helper. Each test uses its own table names. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    /** Stands for the app's helper; DaoManager makes the tables. */
    public static class AppHelper extends OrmLiteSqliteOpenHelper {
        public AppHelper(Context context) {
            super(context, "app.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    /** The app's data class, on the fixed columns. */
    public static class Item {
        /**
         * The database assigns the id on insert. writtenRowsComeBack expects a second addUpdate of
         * the same object to update its row rather than add one, and that relies on this id.
         */
        @DatabaseField(generatedId = true)
        int id;
        @DatabaseField
        String title;
        @DatabaseField
        int progress;

        /**
         * ORMLite needs a no-argument constructor to build an Item from each query row.
         */
        public Item() {
        }

        Item(String title, int progress) {
            this.title = title;
            this.progress = progress;
        }
    }

    /**
     * One singleton serves every table, because each call names its DAO or its table.
     */
    private final DataBaseManager db = DataBaseManager.getInstance();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // A new helper is installed for each test, ahead of DaoManager.init.
        AppManager.getInstance().setSqlHelper(new AppHelper(context));
        DaoManager.getInstance().init(context);
    }

    private static List<String> titles(List<Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    /**
     * Rows go in as a, b, c (progress 1) and then d (progress 2). The find and page tests expect
     * titles in this insertion order.
     */
    private SGTDao<Item> filled(String table) throws Exception {
        SGTDao<Item> dao = DaoManager.getInstance().getDao(table, Item.class);
        db.addUpdateList(dao, Arrays.asList(new Item("a", 1), new Item("b", 1), new Item("c", 1), new Item("d", 2)));
        return dao;
    }

    @Test
    public void getDaoMakesTheTableOnceAndKeepsTheDao() throws Exception {
        SGTDao<Item> one = DaoManager.getInstance().getDao("get_one", Item.class);
        // Asking again for the same name must return the very same DAO object, not a new one.
        assertSame(one, DaoManager.getInstance().getDao("get_one", Item.class));
        SGTDao<Item> two = DaoManager.getInstance().getDao("get_two", Item.class);
        // The row goes only into get_one. The counts that follow show that get_two is a separate,
        // empty table.
        db.addUpdate(one, new Item("only in one", 0));
        assertEquals(1, db.findAllList(one).size());
        assertEquals(0, db.findAllList(two).size());
    }

    @Test
    public void writtenRowsComeBack() throws Exception {
        SGTDao<Item> dao = DaoManager.getInstance().getDao("write", Item.class);
        Item item = new Item("first", 5);
        db.addUpdate(dao, item);
        item.progress = 6;
        // After the first write the id is set, so this write changes the row's progress from 5 to
        // 6 instead of adding a third row.
        db.addUpdate(dao, item);
        db.addUpdateList(dao, Arrays.asList(new Item("second", 7)));
        assertEquals(Arrays.asList("first", "second"), titles(db.findAllList(dao)));
        // The lookup by table name and class reads the same table as the DAO. Index 0 is the first
        // row inserted, which now has progress 6.
        assertEquals(6, db.findAllList("write", Item.class).get(0).progress);
    }

    @Test
    public void findByColumnAndByPairs() throws Exception {
        SGTDao<Item> dao = filled("find");
        // With one column-value pair, every matching row comes back in insertion order.
        assertEquals(Arrays.asList("a", "b", "c"), titles(db.findList(dao, "progress", 1)));
        // Several pairs must all match, so progress 1 together with title b leaves only b.
        assertEquals(Arrays.asList("b"), titles(db.findList(dao, "progress", 1, "title", "b")));
        assertEquals("d", db.find(dao, "progress", 2).title);
        assertEquals("c", db.find(dao, "title", "c", "progress", 1).title);
        // find returns null when no row matches every pair. Here c exists, but with progress 1,
        // not 2.
        assertNull(db.find(dao, "title", "c", "progress", 2));
    }

    @Test
    public void findLimitDataPages() throws Exception {
        SGTDao<Item> dao = filled("page");
        // Pages start at 1. Page 1 with size 2 gives a and b; page 2 holds only c, because just
        // three rows have progress 1.
        assertEquals(Arrays.asList("a", "b"), titles(db.findLimitData(dao, "progress", 1, 1, 2)));
        assertEquals(Arrays.asList("c"), titles(db.findLimitData(dao, "progress", 1, 2, 2)));
        // A page number of 0 or a page size of 0 gives null, not an empty list.
        assertNull(db.findLimitData(dao, "progress", 1, 0, 2));
        assertNull(db.findLimitData(dao, "progress", 1, 1, 0));
    }

    @Test
    public void deleteCountsRemovedRows() throws Exception {
        SGTDao<Item> dao = filled("remove");
        // The return value is the number of rows removed. The first delete removes a, and the
        // second then removes b and c.
        assertEquals(1, db.delete(dao, "title", "a", "progress", 1));
        assertEquals(2, db.delete(dao, "progress", 1));
        // When nothing matches, delete returns -1 rather than 0. Row d exists, but it does not
        // have progress 1.
        assertEquals(-1, db.delete(dao, "progress", 1));
        assertEquals(-1, db.delete(dao, "title", "d", "progress", 1));
        // deleteAll empties the table and leaves it in place, so findAllList still works and
        // returns a size of 0.
        db.deleteAll(dao);
        assertEquals(0, db.findAllList(dao).size());
    }

    @Test
    public void oddPairsThrowAndNullDaoGivesNull() throws Exception {
        SGTDao<Item> dao = filled("odd");
        try {
            // Three elements leave the last column without a value. The test expects
            // ArrayIndexOutOfBoundsException to escape rather than an empty result.
            db.findList(dao, new Object[] {"title", "a", "progress"});
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // The cast selects the DAO overload instead of the table-name overload. A null DAO gives
        // null from every lookup, not an empty list.
        assertNull(db.findAllList((SGTDao<Item>) null));
        assertNull(db.findList((SGTDao<Item>) null, "title", "a"));
        assertNull(db.find((SGTDao<Item>) null, "title", "a", "progress", 1));
        assertNull(db.findLimitData((SGTDao<Item>) null, "title", "a", 1, 1));
    }
}
