/*
 * Exercises the file helpers against the Robolectric application and a JUnit temporary folder.
 * CacheHelper saves named objects and reads them back either through a callback or directly.
 * FileUtils copies, hashes and deletes folder trees, and ZipUtil extracts an archive with two
 * routines. The TemporaryFolder rule gives each test a fresh root, which JUnit deletes afterwards,
 * and setUp supplies the application context the cache calls use.
 */
package com.uc108.gamecenter.commonutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Files: the object cache, copying and deleting folders, unzipping game packages. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cacheSavesOpensAndRemovesObjects() throws Exception {
        CacheHelper<List<String>> helper = new CacheHelper<>();
        helper.saveObject("hot_words", new ArrayList<>(Arrays.asList("斗地主", "掼蛋")));
        final List<List<String>> read = new ArrayList<>();
        // openObject hands the result to the callback on the main looper, which the callback
        // asserts.
        helper.openObject("hot_words", new CacheHelper.CacheListener<List<String>>() {
            @Override
            public void onRead(List<String> words) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                read.add(words);
            }
        });
        // Robolectric runs the main looper only when it is idled, so the test polls up to 100
        // times, about 2 s: it waits 20 ms for the read, then drains posted callbacks.
        for (int i = 0; i < 100 && read.isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("斗地主", "掼蛋"), read.get(0));

        // A new helper instance reads the same entry, so saved objects are found by name and not
        // held in the helper.
        assertEquals(Arrays.asList("斗地主", "掼蛋"), new CacheHelper<List<String>>().openObjectSync("hot_words"));
        helper.removeObject("hot_words");
        assertNull(helper.openObjectSync("hot_words"));
        // Something that cannot be serialized leaves no entry behind.
        CacheHelper<Object> any = new CacheHelper<>();
        // saveObjectSync reports a non-serializable object with false, and the failed save leaves
        // nothing to read back.
        assertFalse(any.saveObjectSync("bad", new Object()));
        assertNull(any.openObjectSync("bad"));

        // A string saved under a name reads back as written, and a name never written gives null.
        FileUtils.writeCacheByFileName("long_string", "value");
        assertEquals("value", FileUtils.readCacheByFileName("long_string"));
        assertNull(FileUtils.readCacheByFileName("missing"));
    }

    @Test
    public void copiesAndDeletesFolders() throws Exception {
        // The nested res/img subfolder makes the copy recurse.
        File game = temp.newFolder("ddz");
        write(new File(game, "AppConfig.json"), "{\"version\":\"1.0\"}");
        write(new File(game, "res/img/a.png"), "png");
        String copy = new File(temp.getRoot(), "ddz_temp").getAbsolutePath();

        // copyFolder creates the destination and copies bytes exactly, which the equal MD5 digests
        // confirm, and a missing source gives false.
        assertTrue(FileUtils.copyFolder(game.getAbsolutePath(), copy));
        assertEquals("png", FileUtils.readStrFromFile(new File(copy, "res/img/a.png")));
        assertEquals(FileUtils.getFileMD5(new File(game, "AppConfig.json")),
                FileUtils.getFileMD5(new File(copy, "AppConfig.json")));
        // Utils.md5 gives the lowercase hex MD5 digest of the string.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Utils.md5("hello"));
        assertFalse(FileUtils.copyFolder(new File(temp.getRoot(), "none").getAbsolutePath(), copy));

        // deleteDir removes non-empty subfolders and then the folder itself.
        assertTrue(FileUtils.deleteDir(new File(copy)));
        assertFalse(new File(copy).exists());
        assertTrue(FileUtils.deleteFile(new File(game, "AppConfig.json").getAbsolutePath()));
        assertFalse(FileUtils.isFileExists(new File(game, "AppConfig.json").getAbsolutePath()));
    }

    @Test
    public void unzipsGamePackagesBothWays() throws Exception {
        File zip = new File(temp.getRoot(), "game.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // putNextEntry closes the previous entry, so no closeEntry calls are needed, and close
        // finishes the archive.
        out.putNextEntry(new ZipEntry("ddz/"));
        out.putNextEntry(new ZipEntry("ddz/AppConfig.json"));
        out.write("{\"a\":1}".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("ddz/src/main.lua"));
        out.write("print(1)".getBytes("UTF-8"));
        out.close();

        File dest1 = new File(temp.getRoot(), "v1");
        // Entry paths are kept relative to the destination, so the ddz/ prefix and the nested src
        // folder appear under it.
        ZipUtil.unZipFiles(zip.getAbsolutePath(), dest1.getAbsolutePath());
        assertEquals("print(1)", FileUtils.readStrFromFile(new File(dest1, "ddz/src/main.lua")));

        File dest2 = new File(temp.getRoot(), "v2");
        ZipUtil.unZipFilesV2(zip.getAbsolutePath(), dest2.getAbsolutePath());
        assertEquals("{\"a\":1}", FileUtils.readStrFromFile(new File(dest2, "ddz/AppConfig.json")));

        // unZipFilesV2 throws IOException for a missing archive, so reaching the AssertionError
        // means it returned normally.
        try {
            ZipUtil.unZipFilesV2(new File(temp.getRoot(), "missing.zip").getAbsolutePath(), dest2.getAbsolutePath());
            throw new AssertionError("a missing package must fail");
        } catch (java.io.IOException expected) {
            // the caller deletes the temp folder and reports the failure
        }
    }

    /**
     * Parent folders are made first because FileOutputStream does not create directories.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
