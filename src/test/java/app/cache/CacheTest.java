/*
 * Tests the caches under Robolectric: FileCache on disk with per-entry lifetimes, and
 * MemoryDiskCache, which answers from memory while writing to disk on the shared ThreadHelper
 * executor. It also tests ExpiringLruCache with its size limit and expiry, and a first test checks
 * that app resources load. Disk tests share one folder under the app cache directory.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.cache2.ExpiringLruCache;
import app.support.ThreadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import smo.edian.yulu.R;

/**
 * The caches that DataLoader pages, the config store and the favourites rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    private File dir;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        dir = new File(context.getCacheDir(), "test-data");
        // mkdirs leaves an existing folder as is, so files from earlier runs may still be there.
        dir.mkdirs();
    }

    private static void drainDiskQueue() throws Exception {
        // Submits an empty task and blocks on its future, so disk work queued earlier on the same
        // executor has been reached before the next assertion reads the disk.
        ThreadHelper.getInstance().executor.submit(() -> { }).get();
    }

    @Test
    public void appResourcesAreLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("语录", context.getString(R.string.app_name));
        assertEquals(0x7f0c002e, R.mipmap.ic_default_avatar);
        assertEquals(0x7f0c006d, R.mipmap.ic_add_image);
        // A positive intrinsic width shows the avatar drawable actually decodes, not just that its
        // id exists.
        assertTrue(context.getResources().getDrawable(R.mipmap.ic_default_avatar, null).getIntrinsicWidth() > 0);
    }

    @Test
    public void fileCacheExpiresEntriesAndEvictsOnlyExpiredUnlessForced() {
        FileCache cache = new FileCache(dir);
        // Three entries: one for an hour, one with lifetime 0, which the test expects never to
        // expire, and one that is about to be made stale.
        cache.put("fresh", "a", 3600);
        cache.put("forever", "b", 0);
        cache.put("stale", "c", 3600);
        assertEquals("a", cache.get("fresh"));

        // The test drives expiry through each file's last-modified time: stale is set one second
        // into the past, and forever is pushed fifty years ahead.
        cache.getFile("stale").setLastModified(System.currentTimeMillis() - 1000);
        cache.getFile("forever").setLastModified(System.currentTimeMillis() + 1000L * 3600 * 24 * 365 * 50);
        assertTrue(cache.size() > 0);
        // evict(false) removes only expired files, so stale goes while fresh and forever stay.
        cache.evict(false);
        assertFalse(cache.contains("stale"));
        assertTrue(cache.contains("fresh"));
        assertEquals("b", cache.get("forever"));

        cache.getFile("fresh").setLastModified(System.currentTimeMillis() - 1000);
        // An entry that expires after the last eviction reads as null, and the read itself deletes
        // its file.
        assertNull("an expired entry reads as missing", cache.get("fresh"));
        assertFalse("and its file is deleted", cache.contains("fresh"));

        // evict(true) removes every entry whatever its lifetime, leaving size 0.
        cache.evict(true);
        assertEquals(0, cache.size());
    }

    @Test
    public void memoryDiskCacheServesMemoryAtOnceAndKeepsDiskWhenMemoryIsCleared() throws Exception {
        FileCache disk = new FileCache(dir);
        MemoryDiskCache cache = new MemoryDiskCache(2, disk);
        // get answers from memory at once; the disk copy is written on the executor, so the disk
        // read waits for the queue first.
        cache.put("page:1", "first", 60);
        assertEquals("first", cache.get("page:1"));
        drainDiskQueue();
        assertEquals("first", disk.get("page:1"));

        cache.clear();
        // clear empties only the memory layer; the next get falls back to disk.
        assertEquals("disk entries survive clear", "first", cache.get("page:1"));

        // Putting null deletes the key from both layers once the queued disk task has run.
        cache.put("page:1", null, 60);
        drainDiskQueue();
        assertFalse(cache.contains("page:1"));

        cache.put("once", "x", 60);
        drainDiskQueue();
        // pop returns the value and removes it; after the queued removal, get finds nothing in
        // either layer.
        assertEquals("x", cache.pop("once"));
        drainDiskQueue();
        assertNull(cache.get("once"));

        cache.put("gone", "y", 60);
        drainDiskQueue();
        // The latch parks the executor, so the file deletion for gone cannot run yet; remove must
        // still hide the entry from get and contains at once, and countDown then frees the
        // executor.
        CountDownLatch hold = new CountDownLatch(1);
        ThreadHelper.getInstance().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        cache.remove("gone");
        assertNull("a removed entry is gone while its file waits to be deleted", cache.get("gone"));
        assertFalse(cache.contains("gone"));
        hold.countDown();
    }

    @Test
    public void expiringLruCacheDropsLeastRecentAndExpiredEntries() {
        // Capacity 2: reading a after b makes b the least recent, so adding c evicts b.
        ExpiringLruCache<String, String> cache = new ExpiringLruCache<>(2);
        cache.put("a", "1", 0);
        cache.put("b", "2", 60);
        cache.get("a");
        cache.put("c", "3", 60);
        assertNull("least recently used entry is evicted", cache.get("b"));
        assertEquals("1", cache.get("a"));

        // Backdates c's expiry through the cache's entry map; evict(false) then drops only c, and
        // a, put with lifetime 0, is the single entry left.
        cache.cache.get("c").expiresAt = System.currentTimeMillis() - 1;
        cache.evict(false);
        assertNull(cache.get("c"));
        assertEquals("1", cache.get("a"));
        assertEquals(1, cache.snapshot().size());
    }
}
