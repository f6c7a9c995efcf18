package com.evvetra.symelix;

import static org.junit.Assert.assertArrayEquals;

import app.report.GlogFileFilter;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class GlogFileFilterTest {
    @Test
    public void listsOnlyDriveLogs() throws Exception {
        File dir = Files.createTempDirectory("glog").toFile();
        for (String n : new String[]{"20240101_0800.glog", ".glog", "a.glog.bak", "b.GLOG", "c.txt"}) {
            new File(dir, n).createNewFile();
        }
        String[] names = dir.list(new GlogFileFilter(0));
        Arrays.sort(names);
        assertArrayEquals(new String[]{"20240101_0800.glog"}, names);
    }
}
